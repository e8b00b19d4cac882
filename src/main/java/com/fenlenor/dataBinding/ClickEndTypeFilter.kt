/*
 * Predicate that accepts a TextViewClickType only when it equals COMPOUND_DRAWABLE_END and rejects
 * every other type.
 */
package com.fenlenor.dataBinding

import com.fenlenor.extensions.TextViewClickType

import io.reactivex.functions.Predicate

internal object ClickEndTypeFilter : Predicate<TextViewClickType> {
    override fun test(type: TextViewClickType) = type == TextViewClickType.COMPOUND_DRAWABLE_END
}
