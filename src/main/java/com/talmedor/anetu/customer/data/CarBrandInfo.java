package com.talmedor.anetu.customer.data;

import java.io.Serializable;

/**
 * One car brand; implements the ICarInfo marker, as series and type do.
 */
public class CarBrandInfo implements Serializable,ICarInfo {
    public String alphabetCode;
    public long id;
    public String brandName;
    public int dataType;

}
