package com.talmedor.anetu.common.data;

import java.io.Serializable;

/**
 * Entity for table "VEHICLE" (see VehicleDao); the JSON names are the ones the vehicle lists send.
 */
public class Vehicle implements Serializable, IVehicle4Group {
    private static final long serialVersionUID = Vehicle.class.getName().hashCode();
    /** Customer devices are stored with this vehicle type (see VehicleData.toVehicle). */
    public static final int TYPE_CUSTOMER_DEVICE = -1;

    public Long id;
    public int corporateId;
    public Integer tagId;
    public String plateNumber;
    public String vin;
    public String ownerName;
    public int vehicleType;
    public String platFlag;

    /** The last position, when one has been fetched; not stored. */
    public transient VehicleLastPosData detail;
    public transient VehicleTagDueMark tagDueMark;
    /** A customer device's product number; not stored. */
    public transient String prodNum;

    public Vehicle() {
    }

    /**
     * The argument order matches the column order that VehicleDao.readEntity reads.
     */
    public Vehicle(Long id, int corporateId, Integer tagId, String plateNumber, String vin, String ownerName,
                   int vehicleType, String platFlag) {
        this.id = id;
        this.corporateId = corporateId;
        this.tagId = tagId;
        this.plateNumber = plateNumber;
        this.vin = vin;
        this.ownerName = ownerName;
        this.vehicleType = vehicleType;
        this.platFlag = platFlag;
    }

    public boolean isCustomerDevice() {
        return vehicleType == TYPE_CUSTOMER_DEVICE;
    }

    /** The plate number, else the VIN. */
    public String showName() {
        return plateNumber != null && !plateNumber.isEmpty() ? plateNumber : (vin == null ? "" : vin);
    }

    /** The label of the navigation bar: the name and the owner. */
    public String getNaviLabel() {
        return ownerName == null || ownerName.isEmpty() ? showName() : showName() + "/" + ownerName;
    }

    @Override
    public Long getVehicleId() {
        return id;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public int getCorporateId() {
        return corporateId;
    }
    public void setCorporateId(int corporateId) {
        this.corporateId = corporateId;
    }

    public Integer getTagId() {
        return tagId;
    }
    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    @Override
    public String getPlateNumber() {
        return plateNumber;
    }
    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getVin() {
        return vin;
    }
    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String getOwnerName() {
        return ownerName;
    }
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getVehicleType() {
        return vehicleType;
    }
    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getPlatFlag() {
        return platFlag;
    }
    public void setPlatFlag(String platFlag) {
        this.platFlag = platFlag;
    }
}
