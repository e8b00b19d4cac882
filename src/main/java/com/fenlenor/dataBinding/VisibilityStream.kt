/*
 * Streams a view's visibility, checked before each draw, starting from its current value.
 */
package com.fenlenor.dataBinding

import android.view.View

import com.jakewharton.rxbinding3.view.preDraws

import io.reactivex.Observable

object VisibilityStream : (View) -> Observable<Int> {
    override fun invoke(view: View): Observable<Int> {
        // Pre-draws fire often, so distinctUntilChanged passes on only the changes.
        return view.preDraws(PreDrawTrue)
            .map(VisibilityOnPreDraw(view))
            // 如果只挂载 preDraws 监听，组件直到第一次重绘(先测量，再绘制)才会收到值 但这时候组件已经在屏幕上了，所以会闪一下(比如整个 item 都不可见时)
            .startWith(view.visibility)
            .distinctUntilChanged()
    }
}
