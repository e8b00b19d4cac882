package com.fenlenor.dataBinding

class FocusConnector(private val block: DataBindingComponent.ViewModelToViewComponent.() -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    /**
     * Installs FocusSetter on the component first, then runs the caller's block on it.
     */
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent) = connect.run {
        viewSetter(FocusSetter)

        block()
    }
}
