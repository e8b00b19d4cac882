package com.fenlenor.dataBinding

class FocusViewToViewModelConnector2(private val block: DataBindingComponent.ViewToViewModelComponent.() -> Unit)
    : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    /**
     * Installs FocusChangesObservable2 as the view source, then runs the caller's block on it.
     */
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent) = connect.run {
        viewObservable(FocusChangesObservable2)

        block()
    }
}
