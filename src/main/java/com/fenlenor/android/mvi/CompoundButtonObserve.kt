/*
 * Exposes a button's checked changes as one lazily built, shared Observable; the listener is
 * attached on first subscription and removed once every subscriber has gone.
 */
package com.fenlenor.android.mvi

import android.widget.CompoundButton
import io.reactivex.Observable

class CompoundButtonObserve<V: CompoundButton> constructor(realView: V): ViewObserve<CompoundButton>(realView) {

    val checked by lazy{
        Observable.create<CheckedChangeEvent> { emitter ->
            CheckedChangeListener.addListener(realView, emitter)
            emitter.setCancellable{
                CheckedChangeListener.removeListener(realView)
            }
        }.share()
    }
}
