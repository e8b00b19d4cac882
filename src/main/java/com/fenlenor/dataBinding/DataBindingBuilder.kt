package com.fenlenor.dataBinding

import android.view.View

/** Билдер декларативного биндинга */
class DataBindingBuilder<V : View, VM : Any>(
    view: V,
    private val vmClass: Class<VM>,
    private val viewModel: VM?
) {

    private val dataBindingComponent = DataBindingComponent(view)

    /** Прикрепляет компонент к диспоузу */
    fun addComponent(component: DataBindingComponent.Component<V, VM>) {
        when (viewModel) {
            // Without a view model instance the component is added without one.
            null -> dataBindingComponent.addComponent(component)
            else -> dataBindingComponent.addComponent(viewModel, component)
        }
    }

    /** Привязывает view к заданной view model */
    fun toViewModel(init: ViewToViewModelComponentBuilder<V, VM>.() -> Unit) {
        // The builder gets this builder so its components go through addComponent.
        ViewToViewModelComponentBuilder<V, VM>(this, vmClass).init()
    }

    /** Привязывает view model к заданной view */
    fun toView(init: ViewModelToViewComponentBuilder<V, VM>.() -> Unit) {
        ViewModelToViewComponentBuilder<V, VM>(this, vmClass).init()
    }

    /** Описывает команду, бинд которой нельзя выполнить сразу */
    fun toCommand(init: DataBindingComponent.CommandComponent<V, VM>.() -> Unit) {
        val component = DataBindingComponent.CommandComponent<V, VM>(vmClass)
        // Configured before adding, so the component is registered complete.
        component.init()
        addComponent(component)
    }
}
