/*
 * Declares a callback that removes products from a map, given their product numbers.
 */
package com.talmedor.anetu.adapter

interface IRemoveProduct {
    fun removeAllProductFromMap(prodNums: List<String>)
}
