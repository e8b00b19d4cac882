/*
 * Alarm message carrying nested basic, real-time and alarm data.
 */
package com.talmedor.anetu.common.data;

import java.io.Serializable;

public class AlarmMessageMQ implements Serializable {

    public static class Data implements  Serializable {
        public BasicData basicdata;
        public RealData realdata;
        public AlarmInfo alarminfo;
    }

    public Data data;

    /**
     * Equality uses only the alarm type code, so messages about different vehicles with the same
     * code compare equal; data and alarminfo must be set before hashing.
     */
    @Override
    public int hashCode() {
        return data.alarminfo.typeCode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlarmMessageMQ && o.hashCode() == hashCode();
    }
}
