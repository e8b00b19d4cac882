package com.talmedor.anetu.customer.data;

import java.io.Serializable;

/**
 * One car series; holds only an id and a display name.
 */
public class CarSeriesInfo implements Serializable,ICarInfo {
    public long id;
    public String seriesName;
}
