/*
 * Abstract trajectory point that subclasses fill with raw WGS coordinates, time, speed, direction
 * and a state code. It derives and caches the GCJ position through Rectification, uses that
 * position for map clustering, stores an address string set from outside, and builds a "lng,lat"
 * text. The vehicle state comes lazily from IVehicleState through the subclass's state code.
 */
package com.talmedor.anetu.common.data;

import com.amap.api.maps.model.LatLng;
import com.amap.extra.cluster.Cluster;
import com.amap.extra.cluster.ClusterItem;
import com.talmedor.anetu.common.interfaces.ICorrectedLatLng;

import java.io.Serializable;

@SuppressWarnings("unused")
public abstract class ITrajectoryPoint extends IVehicleState implements IGpsPoint, Serializable, ICorrectedLatLng, IAddress, ClusterItem {
    /**
     * Transient caches; a deserialized point rebuilds the GCJ position and point text on first use
     * and comes back with no cluster.
     */
    private transient LatLng correctedLatLng;
    private transient Cluster cluster;
    public String formatedAddress;
    public String eventContent;
    public int carState;

    public abstract LocationMode getLocationMode();

    public abstract int getVehicleId();

    public abstract long getTime();

    public abstract int getSpeed();

    public abstract int getDirect();

    public abstract boolean isRightPoint();

    public abstract void setRightPoint(boolean rightPoint);

    public abstract String getIStateLabel();

    /**
     * Only (0, 0) means no fix: a point with lat 0 and lng 5 still counts as having data.
     */
    public boolean hasGpsData() {
        return getLat() != 0 || getLng() != 0;
    }

    /**
     * Clusters are placed by the corrected position, the same one getGcjLatLng returns.
     */
    @Override
    public LatLng getPosition() {
        return getLatLngC();
    }

    @Override
    public Cluster getCluster() {
        return cluster;
    }

    @Override
    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    @Override
    public LatLng getLatLngC() {
        if (correctedLatLng == null) {
            correctedLatLng = Rectification.transformWGStoGCJ(this);
        }
        return correctedLatLng;
    }

    @Override
    public LatLng getGcjLatLng() {
        return getLatLngC();
    }

    @Override
    public void setAddress(String address) {
        formatedAddress = address;
    }

    private transient String point;

    @Override
    public String getAddress() {
        return formatedAddress;
    }

    /**
     * Longitude comes first, e.g. "120.1,30.2"; the string is built once and then reused.
     */
    @Override
    public String getPoint() {
        if (point != null) {
            return point;
        }
        LatLng latLng = getLatLngC();
        point = latLng.longitude + "," + latLng.latitude;
        return point;
    }
}
