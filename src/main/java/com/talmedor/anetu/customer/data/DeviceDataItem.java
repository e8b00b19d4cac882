package com.talmedor.anetu.customer.data;

import java.io.Serializable;

public class DeviceDataItem implements Serializable {

    public String label;
    //标识控件是否实现
    public boolean shown;

    /**  车辆行程历史对象 */
    public static final class VehicleChart{
        /**
         * Per-day trip statistics for one vehicle. The eight tripsection fields split the day's
         * start count into three-hour slots, 00-03 through 21-24. They are held as strings, not
         * numbers.
         */
        public int id;
        /** 日期 */
        public String recdate;
        /** 日期类型 */
        public String datetype;
        /** 行驶里程数 */
        public int tripmile;
        /** 行驶时长 */
        public double tripduration;
        /** 停车时长 */
        public double stopduration;
        /** 行程次数 */
        public int tripcount;
        /** 1天的第一次启动时间 */
        public String firsttriptime;
        /** 1天的最后一次启动时间 */
        public String lasttriptime;
        /** 0-3点内的启动次数 */
        public String tripsection0003;
        /** 3--6 */
        public String tripsection0306;
        /** 6--9 */
        public String tripsection0609;
        /** 9--12 */
        public String tripsection0912;
        /** 12--15 */
        public String tripsection1215;
        /** 15--18*/
        public String tripsection1518;
        /** 18--21*/
        public String tripsection1821;
        /** 21--24*/
        public String tripsection2124;
        /** 平均速度 */
        public int avgspeed;
        public String prodnum;
        public int vehicleid;
    }
    
}
