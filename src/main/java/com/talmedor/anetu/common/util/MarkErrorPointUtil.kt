/*
 * Flags each trajectory point as right or wrong by measuring its distance and implied speed from
 * the last trusted point. markErrorPoints first picks a starting point. For wired devices this is
 * the first point that most later points agree with. Otherwise it is index 0. The method then
 * walks the list, moving the trusted point forward only on consistent points that are actually
 * moving. isErrorPoint also writes eventContent on the points it rejects, even during the start
 * search.
 */
package com.talmedor.anetu.common.util

import com.amap.api.maps.AMapUtils
import com.talmedor.anetu.common.data.ITrajectoryPoint

object MarkErrorPointUtil {

	fun markErrorPoints(isWired: Boolean,
	                    rawPoints: List<ITrajectoryPoint>) {
		if (rawPoints.isEmpty()) return
		val firstTrueIndex = findTruePointIndex(isWired, rawPoints)
		var trustedPoint = rawPoints[firstTrueIndex]
		for (index in rawPoints.indices) {
			val currentPoint = rawPoints[index]
			when {
				// Points before the start are marked wrong, except a point at the same position as
				// the point before it, whose flags are left as they are.
				index < firstTrueIndex -> {
					if (index == 0) {
						currentPoint.isRightPoint = false
						currentPoint.eventContent = "该段行驶速度超过200km/h"
					} else if (currentPoint.latLngC != rawPoints[index - 1].latLngC) {
						currentPoint.isRightPoint = false
						currentPoint.eventContent = "该段行驶速度超过200km/h"
					}
				}
				index == firstTrueIndex -> {
					currentPoint.isRightPoint = true
				}
				else -> {
					val lastPoint = rawPoints[index - 1]
					if (currentPoint.latLngC != lastPoint.latLngC) {
						currentPoint.isRightPoint =
								!currentPoint.isErrorPoint(trustedPoint)
						if (currentPoint.isRightPoint
								&& currentPoint.gpsTime != currentPoint.receiveTime
								&& currentPoint.speed > 0) {
							// A point becomes the new reference only if it passed the check, its
							// gpsTime differs from its receiveTime, and its speed is above zero.
							trustedPoint = currentPoint
						}
					} else {
						// A point that has not moved copies the verdict of the point before it.
						currentPoint.isRightPoint = lastPoint.isRightPoint
					}
				}
			}
		}
	}

	/**
	 * 遍历最近的算法
	 */
	private fun findTruePointIndex(isWired: Boolean,
	                               rawPoints: List<ITrajectoryPoint>,
	                               startIndex: Int = 0): Int {
		if (!isWired) return 0
		val left = rawPoints.size - startIndex
		val totalSize: Int  // 总的可验证点数目
		val breakPoint: Int  // 正确点判断阈值
		// With 30 points left, the 19 points after the start are checked and 15 must agree. With
		// 10 left, 9 are checked and 5 must agree.
		if (left < 20) {
			// 20个点以下
			breakPoint = left / 2
			totalSize = left
		} else {
            // 20个点以上
            totalSize = 20
            breakPoint = 15
        }
		var rightPointCount = 0
		val originPoint = rawPoints[startIndex]
		(startIndex + totalSize).let {
			val pointsToCheck = rawPoints.subList(startIndex + 1, it)
			for (point in pointsToCheck) {
				if (!point.isErrorPoint(originPoint)) rightPointCount++
			}
		}
		return if (rightPointCount < breakPoint) {
			// 与起点吻合的点不足阈值，从下一个点继续查找
			return if (left - 1 == 1) {
				0
			} else {
				findTruePointIndex(isWired, rawPoints, startIndex + 1)
			}
		} else startIndex
	}


	private fun ITrajectoryPoint.isErrorPoint(truePoint: ITrajectoryPoint): Boolean {
		// Distance is in kilometres. The gpsTime difference, in milliseconds, is divided by 3.6E6
		// to give hours. For example, 10 km in 180000 ms is 0.05 h, which is 200 km/h and is not
		// flagged.
		val dis = AMapUtils.calculateLineDistance(
				truePoint.latLngC,
				this.latLngC
		) / 1000
		if (dis > 100) {
			eventContent = "距离上一点超过100千米"
			return true
		}
		val disGps = this.gpsTime - truePoint.gpsTime
		// 毫秒换算为小时
		val time = disGps / 3.6E6F
		val trueSpeed = dis / time
		if (trueSpeed > 200) eventContent = "该段行驶速度超过200km/h"
		return trueSpeed > 200
	}

}
