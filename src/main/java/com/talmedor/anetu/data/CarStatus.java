/*
 * Maps a vehicle's numeric state code, or a display name when no code is given, to a status
 * constant that carries a drawable icon. The object-based overloads read iState from real-time
 * data and pass it to parse(Integer, String). That method returns unkown when nothing matches.
 */
package com.talmedor.anetu.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.talmedor.anetu.R;
import com.talmedor.anetu.common.data.RealData;
import com.talmedor.anetu.common.data.VehicleLastPosData;
import com.talmedor.anetu.common.interfaces.IVehicle;

import java.io.Serializable;

public enum CarStatus implements Serializable {
    offline(1, "离线", R.drawable.car_top_offline),
    stop(2, "停车", R.drawable.car_top_stop),
    warning(3, "报警", R.drawable.car_top_warning),
    unlocation(4, "未定位", R.drawable.car_top_unlocation),
    /**
     * Code -1 and an empty name make this the fallback for every unmatched code or name.
     */
    unkown(-1, "", R.drawable.car_top_online);

    public final int code;
    public final String name;
    public final int icon;

    CarStatus(int code, String name, @DrawableRes int icon) {
        this.code = code;
        this.name = name;
        this.icon = icon;
    }


    /**
     * A non-null code wins and the name is never checked, so parse(3, anything) yields warning; a
     * null code with a null name yields unkown.
     */
    public static CarStatus parse(Integer code, String name) {
        if (code != null) {
            for (CarStatus i : values()) {
                if (i.code == code) {
                    return i;
                }
            }
        } else {
            for (CarStatus i : values()) {
                if (i.name.equals(name)) {
                    return i;
                }
            }
        }
        return unkown;
    }

    public static CarStatus parse(@NonNull IVehicle vehicle) {
        RealData realdata = vehicle.getRealdata();
        // Missing real-time data passes a null code and a null name, which resolves to unkown.
        return parse(realdata != null ? realdata.iState : null, null);
    }

    public static CarStatus parse(@NonNull RealData data) {
        return parse(data.iState, null);
    }

    public static CarStatus parse(@NonNull VehicleLastPosData data) {
        if (data.getRealdata() != null) {
            return parse(data.getRealdata().iState, null);
        } else {
            return parse((Integer) null, null);
        }
    }
}
