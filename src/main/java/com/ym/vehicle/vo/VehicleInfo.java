/*
 * Holds a recognition result for a vehicle document: a timing value, raw character bytes and a
 * recognition state, set and read through plain accessors. toJson takes a JSON string of
 * recognized fields and renders it as a plain-text report of labelled lines, not as JSON, with the
 * stored timing value appended last.
 */
package com.ym.vehicle.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleInfo {
	
	/**
	 * Starts at 0 until setRt is called, and is printed as the final "Time(ms)" line of every
	 * report.
	 */
	private long rt = 0;
	
	private byte[] charInfo;
	
	private int recognState;

	public long getRt() {
		return rt;
	}

	public void setRt(long rt) {
		this.rt = rt;
	}

	public byte[] getCharInfo() {
		return charInfo;
	}

	public void setCharInfo(byte[] charInfo) {
		this.charInfo = charInfo;
	}

	public int getYMRecognState() {
		return recognState;
	}

	public void setRecognState(int recognState) {
		this.recognState = recognState;
	}
	
	/**
	 * Builds nineteen "label：value" lines from the parsed keys, joined by CRLF, then adds the
	 * timing line; for example, input {"Name":"A"} with rt 15 starts with "Name：A" and ends with
	 * "Time(ms)：15".
	 */
	public String toJson(String jsonstr){
		StringBuffer jsontext=new StringBuffer("");
		try {
			JSONObject json = new JSONObject(jsonstr);		
			// Each field is read only when its key exists in the parsed object.
			String vehicleName = json.has("Name")?json.getString("Name"):null;
			String vehicleCardNumber = json.has("CardNo.")?json.getString("CardNo."):null;
			String vehicleAddress = json.has("Address")?json.getString("Address"):null;
			String vehicleDate = json.has("IssueDate")?json.getString("IssueDate"):null;
		    String vehicleType = json.has("VehicleType")?json.getString("VehicleType"):null;
		    String vehicleTypeCharacte = json.has("UseCharacte")?json.getString("UseCharacte"):null;
		    String vehiclePattern = json.has("Model")?json.getString("Model"):null;
		    String vehicleVin = json.has("Vin")?json.getString("Vin"):null;
		    String vehicleEnginePN = json.has("EnginePN")?json.getString("EnginePN"):null;
		    String vehicleregisterDate = json.has("RegisterDate")?json.getString("RegisterDate"):null;
		    String vehicleFileNo = json.has("FileNo.")?json.getString("FileNo."):null;
		    String vehicleApprovedNo = json.has("ApprovedNo.")?json.getString("ApprovedNo."):null;
		    String vehicleTotalQuality = json.has("TotalQuality")?json.getString("TotalQuality"):null;
		    String vehicleCurbWeight = json.has("CurbWeight")?json.getString("CurbWeight"):null;
		    String vehicleApprovedQuality = json.has("ApprovedQuality")?json.getString("ApprovedQuality"):null;
		    String vehicleSize = json.has("Size")?json.getString("Size"):null;
		    String vehicleTractQuality = json.has("TractQuality")?json.getString("TractQuality"):null;
		    String vehicleNote = json.has("Note")?json.getString("Note"):null;
		    String vehicleRecord = json.has("Record")?json.getString("Record"):null;
			// All reads finish before the first append, so a failed parse or read leaves the
			// buffer empty and the method returns "" rather than a partial report; a missing key
			// shows as the text "null" through string concatenation.
			jsontext.append("Name："+vehicleName);
			jsontext.append("\r\nCardNo.："+vehicleCardNumber);
			jsontext.append("\r\nAddress："+vehicleAddress);
			jsontext.append("\r\nIssueDate："+vehicleDate);
			jsontext.append("\r\nvehicleType："+vehicleType);
			jsontext.append("\r\nuseCharacte："+vehicleTypeCharacte);
			jsontext.append("\r\nmodel："+vehiclePattern);
			jsontext.append("\r\nvin："+vehicleVin);
			jsontext.append("\r\nenginePN："+vehicleEnginePN);
			jsontext.append("\r\nregisterDate："+vehicleregisterDate);
			jsontext.append("\r\nFileNo.："+vehicleFileNo);
			jsontext.append("\r\nApprovedNo. ："+vehicleApprovedNo);			
			jsontext.append("\r\nTotalQuality："+vehicleTotalQuality);
			jsontext.append("\r\nCurbWeight："+vehicleCurbWeight);
			jsontext.append("\r\nApprovedQuality："+vehicleApprovedQuality);
			jsontext.append("\r\nSize："+vehicleSize);
			jsontext.append("\r\nTractQuality："+vehicleTractQuality);
			jsontext.append("\r\nNote："+vehicleNote);
			jsontext.append("\r\nRecord："+vehicleRecord);
			jsontext.append("\r\nTime(ms)："+rt);
		} catch (JSONException e) {

			// The exception is only printed, so callers can detect failure solely by receiving an
			// empty string.
			e.printStackTrace();
		}
		return jsontext.toString();
	}

}
