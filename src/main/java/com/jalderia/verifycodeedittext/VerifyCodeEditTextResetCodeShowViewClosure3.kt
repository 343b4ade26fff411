package com.jalderia.verifycodeedittext

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to [VerifyCodeEditText.codeCompleteListener], used by [VerifyCodeEditText.resetCodeShowView].
 */
internal class VerifyCodeEditTextResetCodeShowViewClosure3(text: VerifyCodeEditText) : MutablePropertyReference0Impl(
    text,
    VerifyCodeEditText::class.java,
    "codeCompleteListener",
    "getCodeCompleteListener()Lcom/jalderia/verifycodeedittext/CodeCompleteListener;",
    0
) {
    override fun get(): Any? = (receiver as VerifyCodeEditText).codeCompleteListener

    override fun set(value: Any?) {
        (receiver as VerifyCodeEditText).codeCompleteListener = value as CodeCompleteListener
    }
}
