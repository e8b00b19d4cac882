/*
 * Declares how a State value is rendered and finds that State class at runtime by reflection,
 * which RenderableWidgetGroup uses to choose what each child receives.
 */
package com.fenlenor.android.mvi

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

interface Renderable<State> {
    /**
     * 本方法用于处理如何展示指定的State业务对象
     * 此方法将被 [WidgetGroup.renderAll] 等方法间接调用。然而为了更加统一的调整渲染的方式（例如跳过某些渲染直接执行动画等），不建议直接调用本方法
     * @see Widget
     * @see WidgetGroup.renderAll
     */
    fun render(state: State)

    /**
     * 沿继承链向上查找 Renderable 的 State 泛型参数类型
     */
    val stateType: Class<*>
        get() {
            // Walks up from the runtime class: a directly implemented Renderable<T> gives T,
            // otherwise the first generic superclass gives its first type argument, whatever class
            // that is.
            var clazz: Type? = this::class.java
            while (clazz != null) {
                if (clazz is Class<*>) {
                    if (clazz == RenderableWidget::class.java ||
                        clazz == RenderableWidgetGroup::class.java
                    ) {
                        // Reached only when a subclass extends these raw; their type parameter is
                        // bounded only by Any, which yields Object.
                        return (clazz.typeParameters[0].bounds[0] as Class<*>)
                    }
                    clazz.genericInterfaces
                        .find { (it as? ParameterizedType)?.rawType == Renderable::class.java }
                        ?.let { it as? ParameterizedType }
                        ?.let { return it.actualTypeArguments[0] as Class<*> }

                    clazz = clazz.genericSuperclass
                } else {
                    if (clazz is ParameterizedType) {
                        return (clazz.actualTypeArguments[0] as Class<*>)
                    }
                }
            }
            error("未获取到 State 泛型参数类型")
        }
}
