/*
 * Track query and result for one vehicle: a day-long time window, the product it belongs to and
 * the points loaded for it. A new instance covers today from 00:00:00 to 23:59:59 in the default
 * time zone, and setDate moves the window to the day holding a given instant. getDateCondition and
 * getVehicleIdProdNum render the window and identity as text, and updatePoints replaces the loaded
 * points.
 */
package com.talmedor.anetu.common.data;

import com.talmedor.anetu.common.data.prod.IProdWithDate;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrajectoryInfo<P extends ITrajectoryPoint> implements Serializable {
    public final List<P> points = new ArrayList<>();
    public List<P> rawDatas;
    /**
     * 开始时间
     */
    public long startTime;
    /**
     * 结束时间
     */
    public long endTime;

    /**
     * Transient, so it is null after Java deserialization; getProdNum needs it set.
     */
    public transient IProdWithDate prod;

    public long vehicleId;

    private final SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public TrajectoryInfo() {
        initAsFullDay(Calendar.getInstance());
    }

    /**
     * points is refilled in place so any holder of that list sees the new content, while rawDatas
     * keeps a reference to the caller's own list.
     */
    public  <T extends P> void updatePoints(List<T> p) {
        points.clear();
        points.addAll(p);
        rawDatas= (List<P>) p;
    }
    public String getProdNum() {
        return prod.getProdNum();
    }
    public String getVehicleIdProdNum() {
        // E.g. vehicleId 12 and product number A1 give "12,A1".
        return vehicleId + "," + getProdNum();
    }
    public String getDateCondition() {

        // Both ends use the pattern yyyy/MM/dd HH:mm:ss, joined by a vertical bar.
        return f.format(startTime) + "|" + f.format(endTime);
    }

    /**
     * One Calendar serves both ends, so the date stays the same and only the clock time moves from
     * start to end of day.
     */
    private void initAsFullDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        endTime = calendar.getTimeInMillis();
    }

    /**
     * Any instant within a day yields the same window, covering that whole day.
     */
    public void setDate(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        initAsFullDay(c);
    }
}
