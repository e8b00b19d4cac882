package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * Registers the isSelected setter, then applies initBlock to the same component.
 */
class SelectedConnector2(
        private val initBlock: ViewModelToViewComponent.() -> Unit)
    : (ViewModelToViewComponent) -> Unit by { _connect: ViewModelToViewComponent ->
    _connect.viewSetter(SelectedSetter2)
    /**
     * Runs after viewSetter, so the setter is already in place.
     */
    initBlock(_connect)
}
