/*
 * Binds the view's viewList to a Kotlin property reference; get reads the lateinit field, throwing
 * UninitializedPropertyAccessException while it is unset, and set writes it.
 */
package com.jalderia.verifycodeedittext

import androidx.appcompat.widget.AppCompatEditText
import java.util.ArrayList

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to [VerifyCodeEditText.viewList], used by [VerifyCodeEditText.resetCodeShowView].
 */
internal class VerifyCodeEditTextResetCodeShowViewViewListClosure(view: VerifyCodeEditText) : MutablePropertyReference0Impl(
    view,
    VerifyCodeEditText::class.java,
    "viewList",
    "getViewList()Ljava/util/ArrayList;",
    0
) {
    override fun get(): Any? = (receiver as VerifyCodeEditText).viewList

    /**
     * At runtime the cast checks only ArrayList, not its element type, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (receiver as VerifyCodeEditText).viewList = value as ArrayList<AppCompatEditText>
    }
}
