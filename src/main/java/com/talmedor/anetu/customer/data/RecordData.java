package com.talmedor.anetu.customer.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RecordData implements Serializable {
    public int RecordDuration;
    public String MediaUrl;
    @SerializedName("MediaID")
    public int id;
    @SerializedName("MediaTime")
    public Date date;
    /**
     * transient, so Java serialization and Gson both skip the play state.
     */
    public transient boolean isPlay;
    public String MediaType;
    public String Mediastate;
    public String Prodnum;

    public boolean hasVoiceFile() {
        return !TextUtils.isEmpty(MediaUrl);
    }

    /**
     * Example: id 42 gives 42.wav.
     */
    public String getFileName() {
        return id + ".wav";
    }

    /**
     * Identity is MediaID alone, so records with the same id are equal whatever their other fields
     * hold.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RecordData
                && obj.hashCode() == hashCode();
    }
}
