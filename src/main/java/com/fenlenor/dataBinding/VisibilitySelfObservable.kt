package com.fenlenor.dataBinding

import android.view.View
import com.jakewharton.rxbinding3.view.preDraws
import io.reactivex.Observable

// Emits the current visibility, then re-reads it before every draw pass and drops repeats
internal object VisibilitySelfObservable : (View) -> Observable<Int> by { view -> view.run { this.preDraws(VisibilitySelfPreDraw).map(VisibilitySelfMapper(this)).startWith(visibility).distinctUntilChanged() } }
