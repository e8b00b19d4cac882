package com.fenlenor.dataBinding

/**
 * Installs CheckedSetCheckedFromProperty as the view setter before init receives the component.
 */
class CheckedConnectPropertyToView<V : android.widget.CompoundButton, VM : Any>(val init: (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewModelToViewComponent<V, VM>) {
        component.viewSetter(CheckedSetCheckedFromProperty)
        init(component)
    }
}
