package com.fenlenor.android.mvi

import android.util.ArrayMap

import androidx.lifecycle.LifecycleOwner

import java.lang.reflect.Method

/**
 * 一个泛型 [WidgetGroup] 类
 * 在其基础上，增加了对子 Widget 渲染状态的管控。
 * 具体而言开发者可以直接为 RenderableWidgetGroup 对象设置指定类型的State，然后所有继承自 Renderable 的那些具备相同 State 类型的子 Widget 直接调用 render(State) 方法，将自动完成渲染展示。不需要开发者重复调用。( PS: 所以本质上就是对子 Widget 操作的批处理方式。然而其定义作用范围仅限于 [childrenWidget])
 * @see childrenWidget
 * @see Renderable
 */
abstract class RenderableWidgetGroup<State : Any>(owner: LifecycleOwner) :
    WidgetGroup(owner), Renderable<State> {

    /**
     * Keyed by child widget class and parent state class. A stored null records that no converter
     * exists; containsKey keeps that miss from being searched again.
     */
    private val childWidgetStateConvertMap = ArrayMap<Pair<Class<*>, Class<*>>, Method?>()
    private val childWidgetStateTypeMap = ArrayMap<Class<*>, Class<*>>()
    private fun getChildWidgetStateConvert(
        widgetClass: Class<*>,
        stateClass: Class<*>,
        parentStateClass: Class<*>
    ): Method? {
        val key = widgetClass to parentStateClass
        return if (childWidgetStateConvertMap.containsKey(key)) {
            childWidgetStateConvertMap[key]
        } else {
            // Searches only methods declared on the widget class itself. The parameter must equal
            // the parent state's runtime class exactly, and isAccessible allows private
            // converters.
            widgetClass.declaredMethods
                .find {
                    it.returnType == stateClass
                            && it.parameterTypes.size == 1
                            && it.parameterTypes[0] == parentStateClass
                }?.apply { isAccessible = true }
                .apply { childWidgetStateConvertMap[key] = this }
        }
    }

    /**
     * 渲染子Widget
     * 本方法遍历查找所有的子Widget，如果这个 Widget 期望的类型为父 Widget 的状态类型，那么调用它，并且传入获取到的 State 值；
     * 否则在子 Widget 中查找将父状态转换为其状态的方法，并以转换结果进行渲染。
     * 使用者通常不会直接调用本方法，而是由父 Widget.renderAll 方法间接调用。
     * @see WidgetGroup.renderAll
     */
    override fun render(state: State) {
        getChildrenWidget().forEach {
            if (it is Renderable<*>) {
                val widgetClass = it::class.java
                // stateType walks reflection, so it is computed once per widget class.
                val type = childWidgetStateTypeMap[widgetClass]
                    ?: run {
                        it.stateType.apply { childWidgetStateTypeMap[widgetClass] = this }
                    }
                val curState: Any? =
                    if (type.isInstance(state)) {
                        state
                    } else {
                        getChildWidgetStateConvert(
                            it::class.java,
                            type,
                            state::class.java
                        )?.invoke(it, state)
                    }

                // A missing converter or a null result skips that child's render.
                curState?.let { s -> (it as Renderable<Any?>).render(s) }
            }
        }
    }
}
