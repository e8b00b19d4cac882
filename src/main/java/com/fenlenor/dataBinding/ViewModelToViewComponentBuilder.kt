/*
 * Creates view-model-to-view components for one view-model class and hands each finished one to
 * the owning DataBindingBuilder. Each connect call makes a fresh component and wires it to its
 * sources: LiveData, properties, or the view model itself. It then lets the caller's block
 * configure the component and adds it.
 */
package com.fenlenor.dataBinding

import android.view.View

import androidx.lifecycle.LiveData

import kotlin.reflect.KProperty

class ViewModelToViewComponentBuilder<V : View, VM : Any>(
    private val dataBindingBuilder: DataBindingBuilder<V, VM>,
    private val vmClass: Class<VM>,
) {

    fun connect(
        liveData: LiveData<*>,
        vararg moreLiveData: LiveData<*>,
        handlerWrapper: DataBindingComponent.ViewModelToViewComponent<V, VM>.() -> Unit,
    ) {
        // Sources are connected before handlerWrapper runs, so the block sees an already-wired
        // component. The component is added only after it has been configured.
        DataBindingComponent.ViewModelToViewComponent<V, VM>(vmClass).apply {
            connect(liveData, *moreLiveData)
            handlerWrapper(this)
            dataBindingBuilder.addComponent(this)
        }
    }

    fun connect(
        propertyRef: KProperty<*>,
        vararg moreKProperties: KProperty<*>,
        handlerWrapper: DataBindingComponent.ViewModelToViewComponent<V, VM>.() -> Unit,
    ) {
        DataBindingComponent.ViewModelToViewComponent<V, VM>(vmClass).apply {
            connect(propertyRef, *moreKProperties)
            handlerWrapper(this)
            dataBindingBuilder.addComponent(this)
        }
    }

    fun connectViewModelSelf(handlerWrapper: DataBindingComponent.ViewModelToViewComponent<V, VM>.() -> Unit) {
        DataBindingComponent.ViewModelToViewComponent<V, VM>(vmClass).apply {
            connectViewModelSelf()
            handlerWrapper(this)
            dataBindingBuilder.addComponent(this)
        }
    }
}
