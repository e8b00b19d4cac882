/*
 * Builds view-to-view-model binding components. Each method creates a ViewToViewModelComponent for
 * vmClass and binds it to one source: a MutableLiveData, a property reference or the view model
 * itself. It then runs the caller's lambda with the component as receiver and adds the component
 * to dataBindingBuilder.
 */
package com.fenlenor.dataBinding

import android.view.View
import androidx.lifecycle.MutableLiveData
import kotlin.reflect.KProperty

class ViewToViewModelComponentBuilder<V : View, VM : Any>(private val dataBindingBuilder: DataBindingBuilder<V, VM>, private val vmClass: Class<VM>) {
    fun <Property> connect(
        liveData: MutableLiveData<Property>, handlerWrapper: (DataBindingComponent.ViewToViewModelComponent<V, VM>.() -> Unit)
    ) {
        val comp = DataBindingComponent.ViewToViewModelComponent<V, VM>(vmClass)
        comp.connect(liveData)
        // The lambda runs after the source is bound and before addComponent, so the builder gets
        // the component already configured.
        handlerWrapper.invoke(comp)
        dataBindingBuilder.addComponent(comp)
    }

    fun <Property> connect(
        propertyRef: KProperty<*>, handlerWrapper: (DataBindingComponent.ViewToViewModelComponent<V, VM>.() -> Unit)
    ) {
        val comp = DataBindingComponent.ViewToViewModelComponent<V, VM>(vmClass)
        // Property cannot be inferred from a KProperty<*>, so callers must give it explicitly.
        comp.connect<Property>(propertyRef)
        handlerWrapper.invoke(comp)
        dataBindingBuilder.addComponent(comp)
    }

    fun connectViewModelSelf(handlerWrapper: (DataBindingComponent.ViewToViewModelComponent<V, VM>.() -> Unit)) {
        val comp = DataBindingComponent.ViewToViewModelComponent<V, VM>(vmClass)
        comp.connectViewModelSelf()
        handlerWrapper.invoke(comp)
        dataBindingBuilder.addComponent(comp)
    }
}
