/*
 * Lists the vehicle states, each with a display label, a car icon, a point icon and the status
 * codes it matches. parse turns a status code into a state.
 */
package com.talmedor.anetu.common.data;

import com.talmedor.anetu.common.R;

import org.apache.commons.lang3.ArrayUtils;

public enum VehicleState {
    /**
     * offline matches codes 1 and 6. online and running have no codes, so parse never picks them
     * through a code match.
     */
    offline("离线", R.drawable.car_top_offline, -1, 1, 6), // 离线
    stop("停车", R.drawable.car_top_stop, R.drawable.point_stop, 2), // 停车
    warning("报警", R.drawable.car_top_warning, R.drawable.point_warning, 3), // 报警
    unlocation("未定位", R.drawable.car_top_unlocation, -1, 4), // 未定位
    online("在线", R.drawable.car_top_online, -1), // 在线
    running("行驶", R.drawable.car_top_online, -1), // 行驶
    ;

    public final String label;
    private final int[] codes;
    public final int carIcon;
    public final int pointIcon;

    public boolean isStopOrWarning() {
        return this == stop || this == warning;
    }

    public boolean isStop() {
        return this == stop;
    }

    public boolean isWarning() {
        return this == warning;
    }

    /**
     * The varargs codes array may be empty, as it is for online and running.
     */
    VehicleState(String label, int carIcon, int pointIcon, int... codes) {
        this.label = label;
        this.codes = codes;
        this.carIcon = carIcon;
        this.pointIcon = pointIcon;
    }

    public static VehicleState parse(int code) {
        // States are checked in declaration order, and the first whose codes contain the value is
        // returned.
        for (VehicleState state : VehicleState.values()) {
            if (ArrayUtils.contains(state.codes, code)) {
                return state;
            }
        }
        // Any code that matches no state becomes online. For example, parse(6) gives offline and
        // parse(5) gives online, so running is never returned.
        return VehicleState.online;
    }
}
