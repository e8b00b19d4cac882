/*
 * Lets the view model reload or retry whichever paging source is current.
 */
package com.talmedor.anetu.customer.paging

interface IDataSource {
    fun refresh()
    fun retry()
}
