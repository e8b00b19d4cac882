package com.fenlenor.dataBinding

/**
 * Installs EnabledSetter on the component first, then runs the caller's block on it.
 */
class EnabledConnector(private val block: DataBindingComponent.ViewModelToViewComponent.() -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent) = connect.run {
        viewSetter(EnabledSetter)

        block()
    }
}
