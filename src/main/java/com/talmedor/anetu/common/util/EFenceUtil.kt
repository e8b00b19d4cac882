/*
 * Draws electronic fences on an AMap map as polygon and circle overlays and removes the ones drawn
 * by the previous call. drawEFence first clears every overlay recorded in drawBuffer, then draws
 * polygon fences, circle fences and district fences in that order. District fences come from an
 * asynchronous district search, and each boundary in the reply is drawn as a polygon. A generation
 * counter makes late replies from an earlier drawEFence call be ignored.
 */
package com.talmedor.anetu.common.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.talmedor.anetu.common.R
import com.talmedor.anetu.common.data.efence.EFence
import com.talmedor.anetu.common.data.efence.EFenceType

class EFenceUtil(private val context: Context,
                 private val amap: AMap) {

	/**
	 * Holds each Polygon and Circle added to the map, so that the next clearEFence can remove
	 * them. It is typed Any so both kinds of overlay fit in one list.
	 */
	private val drawBuffer = mutableListOf<Any>()

	/**
	 * Goes up by one on each drawEFence call. District search callbacks compare it with the value
	 * they captured.
	 */
	private var drawGeneration = 0

	fun drawEFence(fences: Array<EFence>?) {
		// The old overlays are cleared even when fences is null or empty, so passing nothing
		// removes every drawn fence.
		clearEFence()
		drawGeneration++
		if (fences.isNullOrEmpty()) return
		fences.filter { it.type == EFenceType.POLYGON }.forEach { drawPolygonEFence(it) }
		fences.filter { it.type == EFenceType.CIRCLE }.forEach { drawCircleEFence(it) }
		// Polygon and circle fences appear at once. District fences appear only when their search
		// callback runs.
		fences.filter { it.type == EFenceType.DISTRICT }.forEach { drawDistrictEFence(it) }
	}

	private fun clearEFence() {
		// Removing through the iterator empties the list during the loop without a
		// ConcurrentModificationException. Each entry is also taken off the map.
		with(drawBuffer.iterator()) {
			while (hasNext()) {
				val next = next()
				if (next is Polygon) next.remove()
				else if (next is Circle) next.remove()
				remove()
			}
		}
	}

	private fun drawPolygonEFence(fence: EFence) {
		val polygonPoints = fence.polygon.map { LatLng(it.lat, it.lng) }
		// The fence's lat and lng values are passed straight into LatLng with no coordinate
		// conversion.
		drawPolygonEFence(polygonPoints)
	}

	private fun drawPolygonEFence(polygonPoints: List<LatLng>) {
		val polygonOptions = PolygonOptions()
		polygonOptions.addAll(polygonPoints)
				.strokeWidth(context.resources.getDimension(R.dimen.efence_stroke_width))
				.strokeColor(ContextCompat.getColor(context, R.color.efence_stroke_color))
				.fillColor(ContextCompat.getColor(context, R.color.efence_fill_color))
		// The overlay is recorded so that clearEFence can remove it later.
		amap.addPolygon(polygonOptions).also { drawBuffer.add(it) }
	}

	private fun drawCircleEFence(fence: EFence) {
		val circle = fence.circle
		val circleOptions = CircleOptions()
		circleOptions.center(LatLng(circle.point.lat, circle.point.lng))
				.radius(circle.radius.toDouble())
				.strokeWidth(context.resources.getDimension(R.dimen.efence_stroke_width))
				.strokeColor(ContextCompat.getColor(context, R.color.efence_stroke_color))
				.fillColor(ContextCompat.getColor(context, R.color.efence_fill_color))
		amap.addCircle(circleOptions).also { drawBuffer.add(it) }
	}

	private fun drawDistrictEFence(fence: EFence) {
		// Holds the generation at the moment the search is sent. If drawEFence runs again before
		// the reply arrives, the counter moves on and this reply is dropped.
		val generation = drawGeneration
		val locationSearch = DistrictSearch(context.applicationContext)
		val build = DistrictSearchQuery().apply {
			keywords = fence.districtCode
			isShowBoundary = true
			// The boundary is requested so that districtBoundary() returns data. Child districts
			// are left out.
			isShowChild = false
		}
		locationSearch.query = build
		locationSearch.setOnDistrictSearchListener {
			if (generation != drawGeneration) return@setOnDistrictSearchListener
			// Only the first matched district is used, and each of its boundary strings becomes a
			// separate polygon.
			val boundaries = it?.district?.firstOrNull()?.districtBoundary()
			if (boundaries.isNullOrEmpty()) return@setOnDistrictSearchListener
			boundaries.forEach {
				drawPolygonEFence(parsePolygonPoints(it))
			}
		}
		locationSearch.searchDistrictAsyn()
	}

	/**
	 * Splits on ';' into points and on ',' into longitude then latitude. For example,
	 * "116.3,39.9;116.4,39.8" gives LatLng(39.9,116.3) and LatLng(39.8,116.4).
	 */
	private fun parsePolygonPoints(polyStr: String) =
			polyStr.split(';')
					.map { it.split(',').run { LatLng(get(1).toDouble(), get(0).toDouble()) } }

}
