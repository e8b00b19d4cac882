package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * Registers the isSelected setter first, then applies initBlock to the same component.
 */
class SelectedConnector6(
        private val initBlock: ViewModelToViewComponent.() -> Unit)
    : (ViewModelToViewComponent) -> Unit by { connectViewModelSelf: ViewModelToViewComponent ->
    connectViewModelSelf.viewSetter(SelectedSetter6)
    /**
     * Runs after viewSetter, so the setter is already in place.
     */
    initBlock(connectViewModelSelf)
}
