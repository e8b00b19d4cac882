/*
 * Model of one media file, equal by path, with an optional local cache copy and a timestamp parsed
 * on demand.
 */
package com.jieli.stream.dv.running2.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One media file, on the device (path is the device path) or on the phone (isLocalFile).
 * Two FileInfo are equal when they name the same path.
 */
public class FileInfo {
    /**
     * path is the only field that equals and hashCode use.
     */
    private String path;
    private String cachePath;
    /** yyyyMMddHHmmss */
    private String createTime;
    /** "0": front camera, "1": rear camera */
    private String cameraType;
    /** 1: photo, 2: video */
    private int type;
    private boolean localFile;

    public FileInfo() {
    }

    public FileInfo(String path, String createTime, int type, boolean localFile) {
        this.path = path;
        // A local file is its own cache; a device file has none until setCachePath.
        this.cachePath = localFile ? path : null;
        this.createTime = createTime;
        this.type = type;
        this.localFile = localFile;
    }

    public String getPath() {
        return path;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCameraType() {
        return cameraType;
    }

    public int getType() {
        return type;
    }

    public boolean isVideo() {
        // Only type 2 is video; type 1 and any other value are not.
        return type == 2;
    }

    public boolean isLocalFile() {
        return localFile;
    }

    public Calendar getStartTime() {
        Calendar calendar = Calendar.getInstance();
        try {
            // A null or badly formed createTime is caught, which leaves the calendar at the
            // current time.
            calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(createTime));
        } catch (ParseException | NullPointerException ignored) {
        }
        return calendar;
    }

    @Override
    public boolean equals(Object o) {
        // A FileInfo with a null path equals nothing, not even itself, and its hashCode is 0.
        return o instanceof FileInfo && path != null && path.equals(((FileInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
