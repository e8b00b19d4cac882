/*
 * Emits the TextView's text: the current text first, then each edited text as a String, with
 * consecutive duplicates dropped.
 */
package com.fenlenor.dataBinding

import android.widget.TextView

import com.jakewharton.rxbinding3.widget.afterTextChangeEvents

import io.reactivex.Observable

object TextViewToViewModelSelfObservable : (TextView) -> Observable<String> by { view: TextView ->
    view.afterTextChangeEvents()
            .map(TextViewToViewModelSelfMapper)
            .startWith(view.text.toString())
            .distinctUntilChanged()
}
