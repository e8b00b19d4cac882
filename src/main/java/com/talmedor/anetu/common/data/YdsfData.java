/*
 * Data for the geofence request, with a user, a vehicle, a centre point and a radius. Request
 * wraps it together with the mode code taken from YdssfModel.
 */
package com.talmedor.anetu.common.data;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.util.MqttUtil;

import java.io.Serializable;

/**
 * 电子围栏请求数据
 */
public class YdsfData implements Serializable{

	private int userid;
	private long vehicleid;
	private String lnglat;

	private String radius;

	public void setVehicleid(long vehicleid) {
		this.vehicleid = vehicleid;
	}

	public void setLnglat(LatLng lnglat) {
		// Longitude comes first, so latitude 30.5 and longitude 114.3 give "114.3,30.5".
		this.lnglat = lnglat.longitude + "," + lnglat.latitude;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	/** 电子围栏请求 */
	public static class Request implements MqttUtil.MqttRequest{

		@SerializedName("topicmodel")
		private int topicModel;

		private YdsfData data;

		public Request(YdsfData data){
			this.data = data;
		}

		public void setTopicModel(YdssfModel ydssfModel) {
			// Only the numeric code is stored, for example update gives 1002.
			this.topicModel = ydssfModel.code;
		}
	}

}
