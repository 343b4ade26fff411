/*
 * Wraps one view's codeCompleteListener as a Kotlin property reference built from the receiver
 * view, owner class, property name and getter signature; get and set go straight to the field.
 */
package com.jalderia.verifycodeedittext

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to [VerifyCodeEditText.codeCompleteListener], used by [VerifyCodeEditText.resetCodeShowView].
 */
internal class VerifyCodeEditTextResetCodeShowViewCodeCompleteListenerClosure(view: VerifyCodeEditText) : MutablePropertyReference0Impl(
    view,
    VerifyCodeEditText::class.java,
    "codeCompleteListener",
    "getCodeCompleteListener()Lcom/jalderia/verifycodeedittext/CodeCompleteListener;",
    0
) {
    /**
     * Reading an unset lateinit listener throws UninitializedPropertyAccessException, which isSet
     * turns into false.
     */
    override fun get(): Any? = (receiver as VerifyCodeEditText).codeCompleteListener

    override fun set(value: Any?) {
        (receiver as VerifyCodeEditText).codeCompleteListener = value as CodeCompleteListener
    }
}
