package com.fenlenor.dataBinding

class EnabledConnector3(private val block: DataBindingComponent.ViewModelToViewComponent.() -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    /**
     * Installs EnabledSetter2 on the component first, then runs the caller's block on it.
     */
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent) = connect.run {
        viewSetter(EnabledSetter2)

        block()
    }
}
