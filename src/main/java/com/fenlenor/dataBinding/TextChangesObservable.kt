package com.fenlenor.dataBinding

import android.widget.TextView
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import io.reactivex.Observable

// Emits the current text first, then each distinct text after a change.
object TextChangesObservable : (TextView) -> Observable<String> {

    override fun invoke(view: TextView): Observable<String> {

        // The start value is read when invoke runs, not on subscribe; repeats such as "ab","ab"
        // emit once.
        return view
            .afterTextChangeEvents()
            .map(TextChangeEventMapper)
            .startWith(view.text.toString())
            .distinctUntilChanged()
    }

}
