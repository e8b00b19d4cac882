/*
 * Observes a view's selected flag by sampling it during drawing, and emits a value only when the
 * flag changes.
 */
package com.fenlenor.dataBinding

import android.view.View


import com.jakewharton.rxbinding3.view.preDraws
import io.reactivex.Observable

// Re-reads the selection state on every pre-draw pass
internal object SelectedObservable :
    (View) -> Observable<Boolean> {

    /**
     * startWith emits the current state at once, and distinctUntilChanged drops repeats, so false,
     * false, true yields false, true.
     */
    override fun invoke(view: View): Observable<Boolean> =
        view.preDraws(SelectedAlwaysTrue)
            .map(SelectedViewMapper(view))
            .startWith(view.isSelected)
            .distinctUntilChanged()
}
