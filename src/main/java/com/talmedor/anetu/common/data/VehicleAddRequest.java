/*
 * Request body for adding a vehicle: plate, product numbers, corporation id, owner and vehicle
 * details, sent under the field names as written.
 */
package com.talmedor.anetu.common.data;

import java.io.Serializable;
import java.util.List;

public class VehicleAddRequest implements Serializable {
    public String licenseplatenum;

    public List<String> produList;
    public int corpid;
    public String ownername;

    public String model;
    public String number;
    public String vin;
    public String mobile;
}
