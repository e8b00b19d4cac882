/*
 * Pairs a product number with its location work mode.
 */
package com.talmedor.anetu.customer.data

data class ProdLocationMode(
    val prodNum: String,
    val mode: LocationWorkMode
)
