/*
 * Predicate that accepts a TextViewClickType only when it equals COMPOUND_DRAWABLE_TOP and rejects
 * every other type.
 */
package com.fenlenor.dataBinding

import com.fenlenor.extensions.TextViewClickType

import io.reactivex.functions.Predicate

internal object ClickTopTypeFilter : Predicate<TextViewClickType> {
    override fun test(type: TextViewClickType) = type == TextViewClickType.COMPOUND_DRAWABLE_TOP
}
