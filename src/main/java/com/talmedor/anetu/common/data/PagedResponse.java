/*
 * Paged server reply; empty when data is missing or holds no records.
 */
package com.talmedor.anetu.common.data;

public class PagedResponse<ITEM> extends ResponseStatus {

    public PagedResponseData<ITEM> data;

    public boolean isEmpty() {
        return data == null || !data.hasData();
    }
}
