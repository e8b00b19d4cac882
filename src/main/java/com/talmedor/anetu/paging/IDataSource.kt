/*
 * Lets the view model refresh or retry whatever paging source is current.
 */
package com.talmedor.anetu.paging

interface IDataSource {
    fun refresh()
    fun retry()
}
