package com.fenlenor.dataBinding

import android.view.View

import com.jakewharton.rxbinding3.view.preDraws

import io.reactivex.Observable

// Emits the view's selected state on every pre-draw, starting with the current one.
object SelectedViewToLiveDataObservable : (View) -> Observable<Boolean> by { view: View ->
    view.preDraws(SelectedViewToLiveDataPreDrawTrue)
            .map(SelectedViewToLiveDataMapper(view))
            .startWith(view.isSelected)
            .distinctUntilChanged()
}
