/*
 * A horizontal row of CODE_LENGTH display-only boxes that takes digit and delete keys itself.
 * stringBuilder holds the typed code and viewList the boxes; after each handled key
 * resetCodeShowView copies one character into each box and, once the code is full, calls
 * codeCompleteListener. A touch opens the soft keyboard on this view, and its input connection
 * turns the keyboard's deletes into DEL key events. The lateinit fields are read only after a
 * bound property reference confirms they are set, so a listener never assigned is skipped.
 */
package com.jalderia.verifycodeedittext

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import java.util.ArrayList
import kotlin.reflect.KProperty0

/**
 * A code entry view: one display-only box a digit, filled by the digit keys, emptied back by delete.
 */
class VerifyCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var stringBuilder: StringBuilder
    lateinit var viewList: ArrayList<AppCompatEditText>
    lateinit var codeCompleteListener: CodeCompleteListener

    /** The code typed so far. */
    val text: String
        get() = if (VerifyCodeEditTextTextClosure(this).isSet()) stringBuilder.toString() else ""

    init {
        orientation = HORIZONTAL
        // Fixed left to right, so the first digit sits in the leftmost box even in a right-to-left
        // locale.
        layoutDirection = LAYOUT_DIRECTION_LTR
        isFocusable = true
        isFocusableInTouchMode = true
        // Both fields are still unset at this point, so these checks assign a fresh builder and
        // list.
        if (!VerifyCodeEditTextStringBuilderClosure(this).isSet()) stringBuilder = StringBuilder(CODE_LENGTH)
        if (!VerifyCodeEditTextViewListClosure(this).isSet()) viewList = ArrayList(CODE_LENGTH)
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        repeat(CODE_LENGTH) {
            val box = AppCompatEditText(context)
            // Non-focusable boxes leave focus and key events with this view.
            box.isFocusable = false
            box.isCursorVisible = false
            box.gravity = Gravity.CENTER
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            // Width 0 with weight 1 splits the row evenly between the boxes, with 4 dp on each
            // side.
            addView(box, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(margin, 0, margin, 0) })
            viewList.add(box)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!VerifyCodeEditTextOnKeyDownClosure(this).isSet()) return super.onKeyDown(keyCode, event)
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                // A fifth digit on a full code is consumed but ignored, without a redraw.
                if (stringBuilder.length == CODE_LENGTH) return true
                // Maps the key to its digit, e.g. KEYCODE_5 gives '0' + 5 = '5'.
                stringBuilder.append('0' + (keyCode - KeyEvent.KEYCODE_0))
            }
            // DEL on an empty code removes nothing but still redraws.
            KeyEvent.KEYCODE_DEL -> if (stringBuilder.isNotEmpty()) stringBuilder.deleteCharAt(stringBuilder.length - 1)
            else -> return super.onKeyDown(keyCode, event)
        }
        resetCodeShowView()
        return true
    }

    private fun resetCodeShowView() {
        if (!VerifyCodeEditTextResetCodeShowViewStringBuilderClosure(this).isSet() ||
            !VerifyCodeEditTextResetCodeShowViewViewListClosure(this).isSet()
        ) return
        // Box i shows character i or is cleared, e.g. code "12" fills the first two boxes and
        // empties the last two.
        viewList.forEachIndexed { i, box -> box.setText(if (i < stringBuilder.length) stringBuilder.substring(i, i + 1) else "") }
        // A full code can only follow an added digit, so the listener is called when the last
        // digit arrives.
        if (stringBuilder.length == CODE_LENGTH && VerifyCodeEditTextResetCodeShowViewCodeCompleteListenerClosure(this).isSet()) {
            codeCompleteListener.complete(true)
        }
    }

    // The boxes only show the code: a tap on any of them reaches this view, which takes the keys.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 0)
        }
        // Returning true for every event keeps the whole gesture here, so only its release focuses
        // the view and opens the keyboard.
        return true
    }

    /**
     * Tells the input method that this view edits text, so the soft keyboard can attach to it.
     */
    override fun onCheckIsTextEditor(): Boolean = true

    // The soft keyboard's digits come back as key events to onKeyDown.
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER
        return object : BaseInputConnection(this, false) {
            /**
             * A delete request of any length becomes one DEL key press, removing a single digit.
             */
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean =
                sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        }
    }

    /** Whether a lateinit property, read through its bound reference, has been set. */
    private fun KProperty0<*>.isSet(): Boolean = try {
        get()
        // Reaching this line means the read didn't throw, so the property holds a value.
        true
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    companion object {
        private const val CODE_LENGTH = 4
    }
}
