/*
 * A mutable holder for recognized card fields, a raw byte array and a timing value, with two
 * plain-text renderings. getIDText lists the stored fields under Chinese labels, while toJson
 * ignores those fields and formats values parsed from a JSON string argument under English labels,
 * adding only the stored rt. No setter validates its input, so any field left unset renders as the
 * text "null".
 */
package com.torvilio.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class JiazInfo {

	/**
	 * The array reference is stored and returned as is, so the caller and this object share the
	 * same array.
	 */
	private byte[] charInfo;
	public byte[] getCharInfo() {
		return charInfo;
	}

	public void setCharInfo(byte[] charInfo) {
		this.charInfo = charInfo;
	}

	/**
	 * Starts at 0 and is printed only by toJson under a milliseconds label, so the output shows 0
	 * unless setRt was called before it.
	 */
	private long rt = 0;

	public long getRt() {
		return rt;
	}

	public void setRt(long rt) {
		this.rt = rt;
	}
	/**
	 * Neither text method reads this state value; it travels only through its getter and setter.
	 */
	private int YMrecognState;  //状态
	private String YMname;     //姓名
	private String YMcardNo;   //证件或护照号码
	private String YMsex;      //性别
	private String YMbirthday; //出生日期
	private String YMaddress;  //住址
	private String YMissuaedate;   //初次领证日期
	private String YMvalidperiod;  //有效期限
	private String YMnation;   //国籍
	private String YMdrivingType; //准驾车型 
	private String YMregisterDate;  //有效起始日期
	private String YMfileNo;   //档案编号
	private String YMrecord;       //记录
	
	public int getYMrecognState() {
		return YMrecognState;
	}
	public void setYMrecognState(int yMrecognState) {
		YMrecognState = yMrecognState;
	}
	public String getYMname() {
		return YMname;
	}
	public void setYMname(String yMname) {
		YMname = yMname;
	}
	public String getYMcardNo() {
		return YMcardNo;
	}
	public void setYMcardNo(String yMcardNo) {
		YMcardNo = yMcardNo;
	}
	public String getYMsex() {
		return YMsex;
	}
	public void setYMsex(String yMsex) {
		YMsex = yMsex;
	}
	public String getYMbirthday() {
		return YMbirthday;
	}
	public void setYMbirthday(String yMbirthday) {
		YMbirthday = yMbirthday;
	}
	public String getYMaddress() {
		return YMaddress;
	}
	public void setYMaddress(String yMaddress) {
		YMaddress = yMaddress;
	}
	public String getYMissuaedate() {
		return YMissuaedate;
	}
	public void setYMissuaedate(String yMissuaedate) {
		YMissuaedate = yMissuaedate;
	}
	public String getYMvalidperiod() {
		return YMvalidperiod;
	}
	public void setYMvalidperiod(String yMvalidperiod) {
		YMvalidperiod = yMvalidperiod;
	}
	public String getYMnation() {
		return YMnation;
	}
	public void setYMnation(String yMnation) {
		YMnation = yMnation;
	}
	public String getYMdrivingType() {
		return YMdrivingType;
	}
	public void setYMdrivingType(String yMdrivingType) {
		YMdrivingType = yMdrivingType;
	}
	public String getYMregisterDate() {
		return YMregisterDate;
	}
	public void setYMregisterDate(String yMregisterDate) {
		YMregisterDate = yMregisterDate;
	}
	public String getYMfileNo() {
		return YMfileNo;
	}
	public void setYMfileNo(String yMfileNo) {
		YMfileNo = yMfileNo;
	}
	public String getYMrecord() {
		return YMrecord;
	}
	public void setYMrecord(String yMrecord) {
		YMrecord = yMrecord;
	}

	/**
	 * Each line is "label：value" ending in "\n", including the last, in an order that differs from
	 * the field order. String concatenation turns an unset field into "null", so a fresh object
	 * yields twelve "：null" lines.
	 */
	public String getIDText(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("证号："+YMcardNo+"\n");
		buffer.append("姓名："+YMname+"\n");
		buffer.append("性别："+YMsex+"\n");
		buffer.append("国籍："+YMnation+"\n");
		buffer.append("住址："+YMaddress+"\n");
		buffer.append("出生日期："+YMbirthday+"\n");
		buffer.append("初次领证日期："+YMissuaedate+"\n");
		buffer.append("准驾车型："+YMdrivingType+"\n");
		buffer.append("有效起始日期："+YMregisterDate+"\n");
		buffer.append("有效期限："+YMvalidperiod+"\n");
		buffer.append("档案编号："+YMfileNo+"\n");
		buffer.append("记录："+YMrecord+"\n");
		return  buffer.toString();
	}
	
	/**
	 * Returns CRLF-separated label lines rather than JSON, and reads only rt from this object. For
	 * example, scan {"Name":"Li"} with rt unset gives "Name：Li", then "CardNo：null" and the other
	 * missing keys as null, ending with "Time(ms)：0".
	 */
	public String toJson(String scan){
		StringBuffer buffer = new StringBuffer();
		// Appending an empty string leaves the buffer empty, which is what the method returns when
		// parsing fails.
		buffer.append("");
		try {
			// Text that does not parse as a JSON object throws here, so control jumps to the catch
			// with nothing appended.
			JSONObject object = new JSONObject(scan);
			String Name = null;
			// Keys are looked up among the parsed keys, so a name that appears only inside some
			// value or inside another key leaves its field null.
			if (object.has("Name")) {
				Name = object.getString("Name");
			}
			String CardNo = null;
			if (object.has("CardNo")) {
				CardNo = object.getString("CardNo");
			}
			String Sex = null;
			if (object.has("Sex")) {
				Sex = object.getString("Sex");
			}
			String Birthday = null;
			if (object.has("Birthday")) {
				Birthday = object.getString("Birthday");
			}
			String Address = null;
			if (object.has("Address")) {
				Address = object.getString("Address");
			}
			String IssueDate = null;
			if (object.has("IssueDate")) {
				IssueDate = object.getString("IssueDate");
			}
			String ValidPeriod = null;
			if (object.has("ValidPeriod")) {
				ValidPeriod = object.getString("ValidPeriod");
			}
			String Nation = null;
			if (object.has("Nation")) {
				Nation = object.getString("Nation");
			}
			String DrivingType = null;
			if (object.has("DrivingType")) {
				DrivingType = object.getString("DrivingType");
			}
			String RegisterDate = null;
			if (object.has("RegisterDate")) {
				RegisterDate = object.getString("RegisterDate");
			}
			String FileNo = null;
			if (object.has("FileNo")) {
				FileNo = object.getString("FileNo");
			}
			String Record = null;
			if (object.has("Record")) {
				Record = object.getString("Record");
			}
			// All lookups finish before the first append, so an exception during any lookup leaves
			// no partial output behind.
			buffer.append("Name：" + Name);
			buffer.append("\r\nCardNo：" + CardNo);
			buffer.append("\r\nSex：" + Sex);
			buffer.append("\r\nBirthday ：" + Birthday);
			buffer.append("\r\nAddress：" + Address);
			buffer.append("\r\nIssueDate：" + IssueDate);
			buffer.append("\r\nValidPeriod：" + ValidPeriod);
			buffer.append("\r\nNation：" + Nation);
			buffer.append("\r\nDrivingType：" + DrivingType);
			buffer.append("\r\nRegisterDate：" + RegisterDate);
			buffer.append("\r\nFileNo：" + FileNo);
			buffer.append("\r\nRecord：" + Record);
			// Unlike the other values, this one comes from the object's own state, not from scan.
			buffer.append("\r\nTime(ms)：" + rt);
		} catch (JSONException e) {
			// The exception is only printed and not rethrown, so callers cannot tell a failure
			// from an empty result except by the returned text being empty.
			e.printStackTrace();
		}
		return buffer.toString();
	}
	
}
