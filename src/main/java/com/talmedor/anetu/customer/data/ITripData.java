package com.talmedor.anetu.customer.data;

import com.amap.api.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class ITripData {
    /**
     * SimpleDateFormat is not thread-safe, and this static instance is shared by every trip
     * object.
     */
    private static final SimpleDateFormat costTimeFormat = new SimpleDateFormat("H时mm分ss秒");

    static {
        // UTC keeps the formatted duration free of a time-zone offset.
        costTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public abstract String getCostTime();

    public abstract LatLng getStartPoint();

    public abstract LatLng getEndPoint();

    /**
     * Example: 125,000 ms formats as 0时02分05秒 and is returned as 02分05秒. Both dates must be
     * non-null.
     */
    String getCostTime(Date tripstarttime, Date tripendtime) {
        long cl = tripendtime.getTime() - tripstarttime.getTime();
        String formatCostTime = costTimeFormat.format(cl);
        return formatCostTime.startsWith("0时") ? formatCostTime.substring("0时".length()) : formatCostTime;
    }

    public String startRoad;

    public String endRoad;
}
