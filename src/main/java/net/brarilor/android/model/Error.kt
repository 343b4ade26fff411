/*
 * Holds an error message in one string; two instances are equal when their strings are.
 */
package net.brarilor.android.model

data class Error(val error: String)
