/*
 * Gson model of a past device installation, exposed through IProdWithDate, with start and end
 * taken from the create and update dates as epoch milliseconds.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.data.prod.IProdWithDate;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class HistoryProd implements Serializable, IProdWithDate {
    @SerializedName("PRODNUM")
    public String prodnum;
    /** 有线 无线 */
    @SerializedName("PRODSPEC")
    public String prodSpec;
    @SerializedName("CREATEDATE")
    public Date start_date;
    @SerializedName("UPDATEDATE")
    public Date end_date;
    @SerializedName("ID")
    private int id;

    @Override
    public String getProdNum() {
        return prodnum;
    }

    /**
     * Exact match on the spec value 有线; null or any other value counts as not wired.
     */
    @Override
    public boolean isWired() {
        return prodSpec != null && prodSpec.equals("有线");
    }

    /**
     * Both dates must be set, since these getters dereference them directly; the result is boxed
     * to fit the interface.
     */
    @Override
    public Long getStartDate() {
        return start_date.getTime();
    }

    @Override
    public Long getEndDate() {
        return end_date.getTime();
    }

    /**
     * Identity is product number plus record id, e.g. "P1:7". Equality compares both.
     */
    @Override
    public int hashCode() {
        return (prodnum + ":" + id).hashCode();
    }

    /**
     * Agrees with hashCode: when ids are equal, two null product numbers also match through
     * Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof  HistoryProd && ((HistoryProd) o).id == id && Objects.equals(((HistoryProd) o).prodnum, prodnum);
    }
}
