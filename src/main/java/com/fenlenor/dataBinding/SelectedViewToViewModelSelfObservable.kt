package com.fenlenor.dataBinding

import android.view.View

import com.jakewharton.rxbinding3.view.preDraws

import io.reactivex.Observable

// Emits the view's selected state on every pre-draw, starting with the current one.
object SelectedViewToViewModelSelfObservable : (View) -> Observable<Boolean> by { view: View ->
    view.preDraws(SelectedViewToViewModelSelfPreDrawTrue)
            .map(SelectedViewToViewModelSelfMapper(view))
            .startWith(view.isSelected)
            .distinctUntilChanged()
}
