/*
 * Serializable vehicle contract that joins the id from IVehicleId with accessors for RealData,
 * BasicData and a list of ProdData.
 */
package com.talmedor.anetu.common.interfaces;

import com.talmedor.anetu.common.data.BasicData;
import com.talmedor.anetu.common.data.ProdData;
import com.talmedor.anetu.common.data.RealData;

import java.io.Serializable;
import java.util.List;

public interface IVehicle extends IVehicleId, Serializable {

    RealData getRealData();

    BasicData getBasicData();

    List<ProdData> getProdData();

}
