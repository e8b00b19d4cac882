/*
 * Page data in the v3 format, read from pages, current and records. hasMoreData compares current
 * with pages, treating zero pages as no more. hasData and isEmpty are exact opposites over
 * records. getDatas replaces null with a stored empty list.
 */
package com.talmedor.anetu.share.net.data.v3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 *
 *
 * 分页的data数据
 * @param <ITEM>
 */
public class PagedResponseData3<ITEM> implements Serializable {
    @SerializedName("pages")
    private int totalPage;
    @SerializedName("current")
    private int currentPage;
    private List<ITEM> records;

    public boolean hasMoreData() {
        if (totalPage == 0) {
            return false;
        }
        return currentPage < totalPage;
    }

    public List<ITEM> getDatas() {
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }

    public boolean hasData() {
        return records != null && !records.isEmpty();
    }

    public boolean isEmpty() {
        return records == null || records.isEmpty();
    }

}
