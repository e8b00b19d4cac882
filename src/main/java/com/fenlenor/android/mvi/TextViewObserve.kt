/*
 * Turns edits on a TextView into a shared stream of TextChangedEvent, emitting one after each
 * change.
 */
package com.fenlenor.android.mvi

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import io.reactivex.Observable

class TextViewObserve<V : TextView>(realView: V) : ViewObserve<TextView>(realView) {

    /**
     * Text
     */
    val text: Observable<TextChangedEvent> by lazy {
        // The watcher is added when subscribing starts; share() lets later subscribers reuse it,
        // and the cancellable removes it when the shared subscription ends.
        Observable.create<TextChangedEvent> { emitter ->

            val textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    emitter.onNext(TextChangedEvent.create(realView, s))
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // nop
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // nop
                }
            }

            realView.addTextChangedListener(textWatcher)

            emitter.setCancellable { realView.removeTextChangedListener(textWatcher) }
        }.share()
    }

}
