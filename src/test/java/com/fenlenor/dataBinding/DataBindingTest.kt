/*
 * Checks that DataBindingBuilder binds MutableLiveData to an EditText in both directions. toView
 * pushes model values into the field and toViewModel writes typed text back. It also checks that
 * binding text the field already holds leaves the selection where it was.
 */
package com.fenlenor.dataBinding

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataBindingTest {

    /**
     * name only feeds the view and typed only receives from it, so each direction is checked on
     * its own LiveData.
     */
    class Form {
        val name = MutableLiveData("Ann")
        val typed = MutableLiveData("")
    }

    /** An EditText as an activity's whole content, drawn. */
    private fun editTextOnScreen(): EditText {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val edit = EditText(activity)
        activity.setContentView(edit)
        shadowOf(Looper.getMainLooper()).idle()
        return edit
    }

    @Test
    fun bindsTheModelToTheViewAndTheViewInputBackToTheModel() {
        val edit = editTextOnScreen()
        val form = Form()

        DataBindingBuilder(edit, Form::class.java, form).apply {
            toView { text(form.name) }
            toViewModel { text(form.typed) }
        }
        // Idling runs the pending main-thread work so that the first value, "Ann", reaches the
        // field before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ann", edit.text.toString())

        form.name.value = "Bob"
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bob", edit.text.toString())

        // The view side reaches the model on a background thread, through postValue.
        edit.setText("Carl")
        // postValue delivers on the main thread, so this loop idles the main looper every 20 ms
        // for up to five seconds. A timeout shows up as a failed assertion below.
        val deadline = System.currentTimeMillis() + 5000
        while (form.typed.value != "Carl" && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Carl", form.typed.value)
    }

    @Test
    fun bindingTheTextTheFieldAlreadyHoldsKeepsItsCursor() {
        val edit = editTextOnScreen()
        val name = MutableLiveData("Ann")

        // Here the MutableLiveData itself is the bound model, and text() is called without an
        // argument.
        DataBindingBuilder(edit, MutableLiveData::class.java, name).apply {
            toView { text() }
        }
        shadowOf(Looper.getMainLooper()).idle()
        edit.setText("Bob")
        // The cursor is set at 1 after "Bob" is in the field. Binding the same "Bob" must not
        // rewrite the text, or the selection would move and the check for 1 would fail.
        edit.setSelection(1)

        name.value = "Bob"
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bob", edit.text.toString())
        assertEquals(1, edit.selectionStart)
    }
}
