/* Stand-in for the vehicle licence result of the Yunmai OCR SDK (not served): the result held in com.ym.vehicle.vo.VehicleInfo, passed in intents. */
package com.ym.cc.vehicle.vo;

import java.io.Serializable;

public class VehicleInfo extends com.ym.vehicle.vo.VehicleInfo implements Serializable {
}
