/*
 * Maps each after-text-change event to its text as a String.
 */
package com.fenlenor.dataBinding

import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent
import io.reactivex.functions.Function

object TextChangeEventMapper : Function<TextViewAfterTextChangeEvent, String> {

    override fun apply(event: TextViewAfterTextChangeEvent): String {

        // A null editable maps to an empty string.
        return event.editable?.toString() ?: ""

    }

}
