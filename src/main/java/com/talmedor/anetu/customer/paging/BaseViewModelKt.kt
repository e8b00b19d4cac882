/*
 * Gives a RecyclerView a vertical LinearLayoutManager whose predictive item animations are
 * switched off, for use by the paging screens.
 */
@file:JvmName("BaseViewModelKt")

package com.talmedor.anetu.customer.paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.layoutManagerOfLinearVNotPredictive() {
    this.layoutManager = object : LinearLayoutManager(context) {
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }
}
