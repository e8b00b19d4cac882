package com.fenlenor.dataBinding

class FocusConnector2(private val block: DataBindingComponent.ViewModelToViewComponent.() -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    /**
     * Installs FocusSetter2 on the component first, then runs the caller's block on it.
     */
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent) = connect.run {
        viewSetter(FocusSetter2)

        block()
    }
}
