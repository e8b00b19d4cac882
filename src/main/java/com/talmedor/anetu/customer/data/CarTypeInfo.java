package com.talmedor.anetu.customer.data;

import java.io.Serializable;

public class CarTypeInfo implements Serializable,ICarInfo {
    public String brandName;
    public String name;
    public String seriesName;

    /**
     * Brand, series and type name joined by spaces; nulls print as "null".
     */
    public String getInfo(){
        return brandName + " "+ seriesName + " "+ name;
    }
}
