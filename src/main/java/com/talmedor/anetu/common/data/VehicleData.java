/*
 * Groups the real-time, basic and product data of one vehicle into one serializable object.
 * Identity follows the product number, and the object can be turned into a VehicleLastPosData or a
 * Vehicle.
 */
package com.talmedor.anetu.common.data;

import com.talmedor.anetu.common.interfaces.IVehicleId;

import java.io.Serializable;
import java.util.Collections;

public class VehicleData implements Serializable, IVehicleId {

    private RealData realdata;
    private BasicData basicdata;
    private ProdData proddata;

    public VehicleData() {

    }


    public RealData getRealdata() {
        return realdata;
    }

    public void setRealdata(RealData realdata) {
        this.realdata = realdata;
    }

    public BasicData getBasicdata() {
        return basicdata;
    }

    public void setBasicdata(BasicData basicdata) {
        this.basicdata = basicdata;
    }

    public ProdData getProddata() {
        return proddata;
    }

    @Override
    public long getVehicleId() {
        // Returns 0 when there is no basic data.
        return basicdata != null ? basicdata.getVehicleId() : 0;
    }

    private ProductStatus status;

    public ProductStatus getStatus() {
        // Parsed from realdata on the first call and kept after that, so later calls return the
        // same result.
        if (status == null)
            status = ProductStatus.parse(realdata);

        return status;
    }

    @Override
    public int hashCode() {
        // Hash follows the product number when a product number is present, so two instances with the
        // same prodnum compare equal.
        if (proddata != null && proddata.getProdnum() != null)
            return proddata.getProdnum().hashCode();
        // Without a product number, this falls back to the identity hash, which agrees with equals
        // accepting only the same instance.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal product numbers make equal instances; without a product number only the same
        // instance is equal.
        if (obj == this) return true;
        if (!(obj instanceof VehicleData) || proddata == null || proddata.getProdnum() == null) return false;
        ProdData other = ((VehicleData) obj).proddata;
        return other != null && proddata.getProdnum().equals(other.getProdnum());
    }

    public VehicleLastPosData toVehicleLastPosData(boolean isFromProdDetail) {
        VehicleLastPosData lastPosData = new VehicleLastPosData();
        lastPosData.basicData = basicdata;
        lastPosData.realData = realdata;
        // Wraps proddata in a one-element list even when proddata is null.
        lastPosData.prodData = Collections.singletonList(proddata);
        lastPosData.isFromProdDetail = isFromProdDetail;
        return lastPosData;
    }

    public boolean isEmpty() {
        // Returns true only when all three parts are absent or blank: no real data, no basic data
        // or a vehicle id of 0, and no product data or no product number.
        return realdata == null
                && (basicdata == null || basicdata.getVehicleId() == 0)
                && (proddata == null || proddata.getProdnum() == null);
    }

    public Vehicle toVehicle() {
        Vehicle vehicle = new Vehicle();
        // Requires basicdata to be non-null. The vehicle type is set to -1 here and is not read
        // from the data.
        vehicle.id = basicdata.getVehicleId();
        vehicle.plateNumber = basicdata.plateNumber;
        vehicle.ownerName = basicdata.ownerName;
        vehicle.vin = basicdata.vin;
        vehicle.setVehicleType(-1);
        return vehicle;
    }
}
