/*
 * Gives the view's stringBuilder a Kotlin property reference bound to one view; get reads the
 * lateinit field, so an unset builder makes get throw UninitializedPropertyAccessException.
 */
package com.jalderia.verifycodeedittext

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to [VerifyCodeEditText.stringBuilder], used by [VerifyCodeEditText.resetCodeShowView].
 */
internal class VerifyCodeEditTextResetCodeShowViewStringBuilderClosure(view: VerifyCodeEditText) : MutablePropertyReference0Impl(
    view,
    VerifyCodeEditText::class.java,
    "stringBuilder",
    "getStringBuilder()Ljava/lang/StringBuilder;",
    0
) {
    override fun get(): Any? = (receiver as VerifyCodeEditText).stringBuilder

    /**
     * A null or non-StringBuilder value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as VerifyCodeEditText).stringBuilder = value as StringBuilder
    }
}
