package com.fenlenor.dataBinding

import android.view.View
import com.jakewharton.rxbinding3.view.preDraws
import io.reactivex.Observable

// Emits the current visibility, then re-reads it before every draw pass and drops repeats
internal object VisibilityObservable : (View) -> Observable<Int> by { view -> view.run { this.preDraws(VisibilityPreDraw).map(VisibilityMapper(this)).startWith(visibility).distinctUntilChanged() } }
