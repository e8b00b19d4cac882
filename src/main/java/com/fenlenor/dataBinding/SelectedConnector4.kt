package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * Registers the isSelected setter, then applies initBlock to the same component.
 */
class SelectedConnector4(
        private val initBlock: ViewModelToViewComponent.() -> Unit)
    : (ViewModelToViewComponent) -> Unit by { connect: ViewModelToViewComponent ->
    connect.viewSetter(SelectedSetter4)
    /**
     * Runs after viewSetter, so the setter is already in place.
     */
    initBlock(connect)
}
