/*
 * Describes one warning type read by Gson from the ID, ParamName and Syslevel keys, with a local
 * checked flag. A nested response holds the ids read from the warnningtypeshow key.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WarnningType implements Serializable {

    @SerializedName("ID")
    public int id;

    @SerializedName("ParamName")
    public String name;

    @SerializedName("Syslevel")
    private int level;

    public boolean isChecked;

    public boolean valid() {
        // Valid only when Syslevel equals 1.
        return level == 1;
    }

    public static class SettingResponse implements Serializable {
        /**
         * All the ids arrive together as one string.
         */
        @SerializedName("warnningtypeshow")
        public String ids;
    }
}
