/*
 * Emits the TextView's text as a String: the current text first, then the text after each edit,
 * with consecutive repeats dropped.
 */
package com.fenlenor.dataBinding

import android.widget.TextView

import com.jakewharton.rxbinding3.widget.afterTextChangeEvents

import io.reactivex.Observable

object TextViewToPropertyObservable : (TextView) -> Observable<String> by { view: TextView ->
    view.afterTextChangeEvents()
            .map(TextViewToPropertyMapper)
            .startWith(view.text.toString())
            .distinctUntilChanged()
}
