/*
 * Status plus one page of items; isEmpty is true when data is null or has no records.
 */
package com.talmedor.anetu.share.net.data;

public class PagedResponse<ITEM> extends ResponseStatus {
    public PagedResponseData<ITEM> data;

    public boolean isEmpty() {
        return data == null || !data.hasData();
    }
}
