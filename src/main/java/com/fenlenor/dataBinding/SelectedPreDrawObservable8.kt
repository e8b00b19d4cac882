package com.fenlenor.dataBinding

import android.view.View

import com.jakewharton.rxbinding3.view.preDraws

import io.reactivex.Observable

// Emits the view's selected state on every pre-draw, starting with the current one.
object SelectedPreDrawObservable8 : (View) -> Observable<Boolean> by { view: View ->
    view.preDraws(SelectedPreDrawTrue8)
            .map(SelectedIsSelectedMapper8(view))
            .startWith(view.isSelected)
            .distinctUntilChanged()
}
