package com.fenlenor.dataBinding

class VisibilityConnector(
    private val configure: (DataBindingComponent.ViewToViewModelComponent) -> Unit,
) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {

    /**
     * Adds the visibility stream before the caller's configuration runs.
     */
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent) {
        connect.viewObservable(VisibilityStream)
        configure(connect)
    }

}
