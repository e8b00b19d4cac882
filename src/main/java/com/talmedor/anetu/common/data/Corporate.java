package com.talmedor.anetu.common.data;

import com.garrolia.xintent.data.Node;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Entity for table "CORPORATE" (see CorporateDao), as the corporate detail list sends it.
 * Corporates sort by their show order.
 */
public class Corporate implements Serializable, Comparable<Corporate> {
    private static final long serialVersionUID = Corporate.class.getName().hashCode();

    @SerializedName("id")
    public Long id;

    @SerializedName("corpname")
    public String name;

    @SerializedName("showorder")
    public int showOrder;

    /** The online statistic and the selected tag of the group list; not stored. */
    public transient CorpOnlineVehicleStatistic statistic;
    public transient Node<Tag> tag;

    public Corporate() {
    }

    /**
     * The argument order matches the column order that CorporateDao.readEntity reads.
     */
    public Corporate(Long id, String name, int showOrder) {
        this.id = id;
        this.name = name;
        this.showOrder = showOrder;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getShowOrder() {
        return showOrder;
    }
    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    @Override
    public int compareTo(Corporate o) {
        return Integer.compare(showOrder, o.showOrder);
    }
}
