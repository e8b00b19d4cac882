package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * The setter is registered first, then the supplied block runs.
 */
internal class TextColorStateListBinder(private val block: ViewModelToViewComponent.() -> Unit) :
        ViewModelToViewComponent.() -> Unit by ({
            viewSetter(TextColorStateListBinderSetter)
            block()
        })
