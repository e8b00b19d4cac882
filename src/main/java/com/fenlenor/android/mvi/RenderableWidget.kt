package com.fenlenor.android.mvi

import androidx.lifecycle.LifecycleOwner

/**
 * 一个泛型 [Widget] 类
 */
abstract class RenderableWidget<State>(owner: LifecycleOwner) : Widget(owner), Renderable<State>
