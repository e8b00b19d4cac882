/*
 * Turns each after-change event into its editable's text, or an empty string when the editable is
 * null.
 */
package com.fenlenor.dataBinding

import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent

import io.reactivex.functions.Function

object TextViewToViewModelSelfMapper : Function<TextViewAfterTextChangeEvent, String> by Function<TextViewAfterTextChangeEvent, String>({ t -> t.editable?.toString() ?: "" })
