/*
 * One page of a paged list with its counters and records. hasMoreData and isStartPage answer
 * paging questions from the counters alone. getDatas never returns null, while hasData reads the
 * field directly.
 */
package com.talmedor.anetu.share.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagedResponseData<ITEM> implements Serializable {
    @SerializedName("totalResult")
    private int totalCount;
    public int firstIndex;
    private int totalPage;
    private int currentPage;
    private int showCount;
    private List<ITEM> records;

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean hasMoreData() {
        // A zero page count means nothing more; current 2 of 3 pages gives true, 3 of 3 gives
        // false.
        if (totalPage == 0) {
            return false;
        }
        return currentPage < totalPage;
    }

    public boolean isStartPage() {
        // currentPage 0 or 1 both count as the first page.
        return currentPage <= 1;
    }

    public void setDatas(List<ITEM> datas) {
        records = datas;
    }

    /**
     * Replaces null with a new empty list and stores it, so later calls return that same list.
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
