package com.fenlenor.dataBinding

class FocusViewToViewModelConnector(private val block: DataBindingComponent.ViewToViewModelComponent.() -> Unit)
    : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    /**
     * Installs FocusChangesObservable as the view source, then runs the caller's block on it.
     */
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent) = connect.run {
        viewObservable(FocusChangesObservable)

        block()
    }
}
