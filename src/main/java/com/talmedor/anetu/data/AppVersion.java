/*
 * Holds a version check answer mapped by Gson from JSON keys such as versioncode and forceupdate,
 * and compares the offered build against the fixed installed build code 486 to decide whether an
 * update exists. The nested Response wraps it as the data of a status envelope where code 0 means
 * success. Patch URL and size are not read from those keys but set afterwards through their
 * setters.
 */
package com.talmedor.anetu.data;

import com.garrolia.retrofitrxutil.IResponseStatus;
import com.garrolia.versionchecker.IVersion;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersion implements IVersion, Serializable
{
    private String url;

    private String message;

    @SerializedName("versioncode")
    private int versionCode;

    @SerializedName("versionname")
    private String versionName;

    @SerializedName("forceupdate")
    private int forceUpdate;

    @SerializedName("packagesize")
    public long size;

    @SerializedName("packagename")
    public String packageName;

    public String patchUrl;

    public long patchSize;

    @Override
    public boolean isForceUpdate()
    {
        // Only the exact value 1 forces the update, so 0, 2 or any other number yields false.
        return forceUpdate == 1;
    }

    @Override
    public long getSize()
    {
        return size;
    }

    @Override
    public String getUrl()
    {
        return url;
    }

    @Override
    public String getPatchUrl()
    {
        return patchUrl;
    }

    @Override
    public void setPatchUrl(String url)
    {
        patchUrl = url;
    }

    @Override
    public long getPatchSize()
    {
        return patchSize;
    }

    @Override
    public void setPatchSize(Long size)
    {
        // Auto-unboxing means a null size throws NullPointerException here.
        patchSize = size;
    }

    @Override
    public String getVersionName()
    {
        // A missing JSON name becomes an empty string, so callers can display it without a null
        // check.
        return versionName != null ? versionName : "";
    }

    @Override
    public int getNewVersionCode()
    {
        return versionCode;
    }

    /**
     * 486 is the version code of the installed build.
     */
    @Override
    public boolean isNew()
    {
        return versionCode > 486;
    }

    public void forceNew()
    {
        // 487 is one above the installed code, so isNew returns true after this call whatever the
        // server sent.
        versionCode = 487;
    }

    @Override
    public String getLog()
    {
        return message;
    }


    @Override
    public int getOldVersionCode()
    {
        return 486;
    }

    @Override
    public String getOldVersionName()
    {
        return "3.4.9";
    }


    public static final class Response implements Serializable, IResponseStatus
    {

        private int code;

        private String msg;

        public AppVersion data;

        @Override
        public boolean isSuccess()
        {
            // Success depends on the body code alone, since httpCode below always returns 0.
            return code == 0;
        }

        @Override
        public int getCode()
        {
            return code;
        }

        @Override
        public String getMessage()
        {
            return msg;
        }

        @Override
        public int httpCode()
        {
            return 0;
        }
    }
}
