// Stand-in for com.amap.extra.cluster (AMap's marker clustering demo, not served): ClusterOverlay
// groups the items that lie closer than the radius (in screen pixels at the current camera) to a
// cluster's first item into that cluster, and has each cluster drawn by the ClusterRender.
package com.amap.extra.cluster

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker

class Cluster(val center: ClusterItem) {
    val items = mutableListOf(center)
    val centerLatLng: LatLng get() = center.position
    val clusterCount get() = items.size
    var marker: Marker? = null
}

interface ClusterRender {
    fun createMarker(map: AMap, cluster: Cluster): Marker
    fun onDestroy()
}

class ClusterOverlay(private val amap: AMap, private val radius: Int) {
    private var render: ClusterRender? = null
    private var items: List<ClusterItem> = emptyList()
    private val clusters = mutableListOf<Cluster>()

    fun setClusterRenderer(render: ClusterRender) { this.render = render }

    fun setClusterItems(items: List<ClusterItem>) { this.items = items }

    fun assignClusters() {
        clusters.forEach { it.marker?.remove() }
        clusters.clear()
        val projection = amap.projection
        for (item in items) {
            val p = projection.toScreenLocation(item.position)
            val cluster = clusters.firstOrNull {
                val c = projection.toScreenLocation(it.centerLatLng)
                Math.hypot((p.x - c.x).toDouble(), (p.y - c.y).toDouble()) < radius
            }
            if (cluster == null) clusters.add(Cluster(item)) else cluster.items.add(item)
        }
        for (cluster in clusters) {
            cluster.items.forEach { it.cluster = cluster }
            cluster.marker = render?.createMarker(amap, cluster)
        }
    }

    fun onDestroy() {
        clusters.forEach { it.marker?.remove() }
        clusters.clear()
        render?.onDestroy()
    }
}
