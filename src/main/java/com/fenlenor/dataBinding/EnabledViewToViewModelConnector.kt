package com.fenlenor.dataBinding

class EnabledViewToViewModelConnector(private val block: DataBindingComponent.ViewToViewModelComponent.() -> Unit)
    : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    /**
     * Installs EnabledPreDrawObservable as the view source, then runs the caller's block on it.
     */
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent) = connect.run {
        viewObservable(EnabledPreDrawObservable)

        block()
    }
}
