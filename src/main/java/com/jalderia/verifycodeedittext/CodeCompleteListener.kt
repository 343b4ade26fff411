package com.jalderia.verifycodeedittext

/**
 * A interface that for listening is verify code complete
 *
 */
interface CodeCompleteListener {

    fun complete(complete: Boolean)

}
