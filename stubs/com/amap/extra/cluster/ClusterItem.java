// Stand-in for com.amap.extra.cluster.ClusterItem (AMap's marker clustering demo, not served):
// a point that ClusterOverlay groups.
package com.amap.extra.cluster;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    Cluster getCluster();

    void setCluster(Cluster cluster);
}
