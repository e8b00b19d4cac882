/*
 * Keeps one process-wide list of the device's media entries, parsed with Gson and held in a
 * CopyOnWriteArrayList so readers can iterate while it changes. parseJSonData replaces the whole
 * list and addNewFileInfo puts single entries at the front; both give each entry a thumbnail path
 * from AppUtils. Lookups and the video and picture views read the same list, and convertJson
 * writes a list back in the shape that parseJSonData reads.
 */
package com.jieli.stream.dv.running2.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jieli.stream.dv.running2.bean.FileInfo;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.json.listener.OnCompletedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the device's media list, parsed from its JSON form {"file_list":[FileInfo...]}, newest
 * first. Each device file's cache path is its thumbnail file.
 */
public class JSonManager {
    private static final JSonManager instance = new JSonManager();
    private static final Gson gson = new Gson();
    private final List<FileInfo> infoList = new CopyOnWriteArrayList<>();

    public static JSonManager getInstance() {
        return instance;
    }

    public static FileInfo parseFileInfo(String json) {
        try {
            // Malformed JSON gives null instead of throwing.
            return gson.fromJson(json, FileInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String convertJson(List<FileInfo> list) {
        JsonObject root = new JsonObject();
        root.add("file_list", gson.toJsonTree(list));
        return root.toString();
    }

    /** Replaces the list with the one in json; the listener (may be null) hears whether it parsed. */
    public void parseJSonData(String json, OnCompletedListener<Boolean> listener) {
        List<FileInfo> list = null;
        try {
            JsonObject root = gson.fromJson(json, JsonObject.class);
            // A missing "file_list" key leaves list null, and any runtime error while parsing is
            // swallowed; either way the old list stays and the listener hears false.
            list = gson.fromJson(root.get("file_list"), new TypeToken<List<FileInfo>>() {}.getType());
        } catch (RuntimeException ignored) {
        }
        if (list != null) {
            // Paths are set before the entries are published, so no reader sees an entry without
            // one.
            for (FileInfo info : list) {
                info.setCachePath(AppUtils.getCacheThumbPath(info));
            }
            infoList.clear();
            infoList.addAll(list);
        }
        if (listener != null) {
            listener.onCompleted(list != null);
        }
    }

    public void addNewFileInfo(FileInfo fileInfo) {
        // contains uses FileInfo.equals; an entry already held is neither moved nor updated.
        if (infoList.contains(fileInfo)) return;
        if (fileInfo.getCachePath() == null) {
            fileInfo.setCachePath(AppUtils.getCacheThumbPath(fileInfo));
        }
        // Each insert copies the backing array, as every CopyOnWriteArrayList write does.
        infoList.add(0, fileInfo);
    }

    public FileInfo findFileInfo(String path) {
        for (FileInfo info : infoList) {
            // Entries with a null path never match, and a null argument matches nothing.
            if (info.getPath() != null && info.getPath().equals(path)) return info;
        }
        return null;
    }

    public List<FileInfo> getInfoList() {
        // The live list is returned, not a copy, so changes made by callers reach the manager.
        return infoList;
    }

    public List<FileInfo> getVideoInfoList() {
        return AppUtils.selectTypeList(infoList, 2);
    }

    public List<FileInfo> getPictureInfoList() {
        return AppUtils.selectTypeList(infoList, 1);
    }
}
