package com.fenlenor.dataBinding

/**
 * Installs CheckedSetCheckedFromViewModelSelf as the view setter before init receives the component.
 */
class CheckedConnectViewModelSelfToView<V : android.widget.CompoundButton, VM : Any>(val init: (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewModelToViewComponent<V, VM>) {
        component.viewSetter(CheckedSetCheckedFromViewModelSelf)
        init(component)
    }
}
