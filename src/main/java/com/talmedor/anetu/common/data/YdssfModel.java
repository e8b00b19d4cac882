/*
 * Geofence operation modes, each holding the numeric code a request carries.
 */
package com.talmedor.anetu.common.data;

/** 电子围栏模式 */
public enum YdssfModel {

	/** 电子围栏模式-新增 */
	add(1000),
	/** 电子围栏模式-删除 */
	delete(1001),
	/** 电子围栏模式-更新 */
	update(1002);

	public final int code;

	YdssfModel(int code) {
		this.code = code;
	}
}
