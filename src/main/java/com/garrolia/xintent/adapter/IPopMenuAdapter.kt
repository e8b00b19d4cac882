package com.garrolia.xintent.adapter

/** The items of a pop menu: the text each shows and what picking one does. */
abstract class IPopMenuAdapter<T>(val datas: List<T>) {
    val count get() = datas.size

    fun getItemData(position: Int): T = datas[position]

    abstract fun getItemText(position: Int): String?

    abstract fun onItemSelected(itemData: T, position: Int)
}
