/*
 * Paged v3 reply; isEmpty is true for null data or a page without records.
 */
package com.talmedor.anetu.share.net.data.v3;

/**
 * 分页的全部数据
 *
 * @param <ITEM> 每页的数据类型
 */
public class PagedResponse3<ITEM> extends ResponseStatus3 {
    public PagedResponseData3<ITEM> data;

    public boolean isEmpty() {
        return data == null || !data.hasData();
    }
}
