/*
 * One page of records with paging counters, where totalCount comes from totalResult.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagedResponseData<ITEM> implements Serializable {
    @SerializedName("totalResult")
    private int totalCount;
    private int totalPage;
    private int currentPage;
    private List<ITEM> records;
    private int showCount;
    public int firstIndex;

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * A totalPage of 0 means no paging info, so no more data; e.g. page 2 of 3 has more, page 3 of
     * 3 does not.
     */
    public boolean hasMoreData() {
        return totalPage != 0 && currentPage < totalPage;
    }

    /**
     * Page 0 or 1 counts as the start.
     */
    public boolean isStartPage() {
        return currentPage <= 1;
    }


    public void setDatas(List<ITEM> datas) {
        records = datas;
    }

    /**
     * Creates and keeps an empty list when none was parsed, so items added to the result stay in
     * this page.
     */
    public List<ITEM> getDatas() {
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }

    public boolean hasData() {
        return records != null && !records.isEmpty();
    }
}
