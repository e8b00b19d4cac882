/*
 * Version-check response mapped by Gson. Annotated fields take the server's lowercase keys, while
 * message and url keep their own names.
 */
package com.talmedor.anetu.common.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersion implements Serializable {
    @SerializedName("versioncode")
    public int versionCode;
    @SerializedName("versionname")
    private String versionName;
    @SerializedName("packagename")
    public String packageName;
    @SerializedName("forceupdate")
    private int forceUpdate;
    @SerializedName("versiontype")
    public int type;
    /** 文件大小 */
    @SerializedName("packagesize")
    public long size;
    private String message;
    private String url;
    @SerializedName("errorcode")
    private int error_code;

    public boolean haseNew(int localVersionCode){
        // Local 5 with server 6 gives true. A server code of 0 or less never counts as newer.
        return localVersionCode < versionCode && versionCode>0;
    }

    public boolean isForceUpdate() {
        // Only the value 1 forces an update; every other value leaves it optional.
        return forceUpdate == 1;
    }

    public String getUrl() {
        return url;
    }

    @NonNull
    public String getVersionName() {
        return versionName!=null?versionName:"";
    }

    @NonNull
    public String getUpdateInfo(){
        return TextUtils.isEmpty(message)?"":message;
    }

    /** 得到文件大小 */
    public float getFileSize(){
        // The long size is widened to float, so very large sizes lose precision.
        return size;
    }

    public boolean isSuccess(){
        // A response with no errorcode leaves the field at 0, so it counts as success.
        return error_code==0;
    }
}
