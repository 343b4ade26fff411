package com.jalderia.verifycodeedittext

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VerifyCodeEditTextTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = VerifyCodeEditText(activity, null).also { activity.setContentView(it) }

    private fun press(vararg keys: Int) = keys.forEach {
        shadowOf(Looper.getMainLooper()).idle()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
    }

    private fun boxes() = view.viewList.joinToString("|") { it.text.toString() }

    @Test
    fun keysFillTheBoxesDeleteGoesBackAndTheListenerFiresWhenFull() {
        val completes = mutableListOf<Boolean>()
        view.codeCompleteListener = object : CodeCompleteListener {
            override fun complete(complete: Boolean) { completes.add(complete) }
        }
        view.requestFocus()
        press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3)
        assertEquals("1|2|3|", boxes())
        press(KeyEvent.KEYCODE_DEL)
        assertEquals("1|2||", boxes())
        assertEquals("12", view.text)
        press(KeyEvent.KEYCODE_7)
        assertEquals(emptyList<Boolean>(), completes)
        press(KeyEvent.KEYCODE_9)
        assertEquals("1|2|7|9", boxes())
        assertEquals("1279", view.text)
        assertEquals(listOf(true), completes)
    }

    @Test
    fun extraDigitsAndEmptyDeletesAreIgnoredOtherKeysPassAndNoListenerIsNeeded() {
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
        view.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        "123456".forEach { view.onKeyDown(KeyEvent.KEYCODE_0 + (it - '0'), KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0)) }
        assertEquals("1234", view.text)
        assertEquals("1|2|3|4", boxes())
    }
}
