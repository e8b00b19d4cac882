/*
 * Static helpers shared by the screens: the live-view size table and the choice of level, format
 * and camera from DeviceSettingInfo; building device URLs and local folders; reading and writing
 * local files; listing saved media under a folder name; and a shared click debounce. The file
 * helpers report failure by returning false or null instead of throwing.
 */
package com.jieli.stream.dv.running2.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.DeviceDesc;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.bean.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    /** Live-view sizes by resolution level: 0 VGA, 1 HD, 2 full HD. */
    private static final int[][] RTS_RESOLUTIONS = {{640, 480}, {1280, 720}, {1920, 1080}};
    /**
     * There is one timestamp for the whole app, so a click on one button can mark a click on
     * another within the window as a double click.
     */
    private static long lastClickTime;

    /** The resolution level whose height is nearest to h. */
    public static int adjustRtsResolution(int w, int h) {
        // Only the height decides, and the strict < keeps the lower level on a tie. For example, h
        // 900 is 180 from both 720 and 1080 and gives level 1, while h 1000 gives level 2.
        int level = 0;
        for (int i = 1; i < RTS_RESOLUTIONS.length; i++) {
            if (Math.abs(RTS_RESOLUTIONS[i][1] - h) < Math.abs(RTS_RESOLUTIONS[level][1] - h)) level = i;
        }
        return level;
    }

    public static int[] getRtsResolution(int level) {
        // Clamps the level, e.g. -1 gives 640x480 and 5 gives 1920x1080. The returned array is the
        // table's own row, so writing into it changes the table.
        return RTS_RESOLUTIONS[Math.max(0, Math.min(level, RTS_RESOLUTIONS.length - 1))];
    }

    public static int getStreamResolutionLevel() {
        return DeviceSettingInfo.cameraType == 2 ? DeviceSettingInfo.rearLevel : DeviceSettingInfo.frontLevel;
    }

    /** The live-view format of the camera shown: 0 JPEG, 1 H.264. */
    public static int getRtsFormat() {
        return DeviceSettingInfo.cameraType == 2 ? DeviceSettingInfo.rearFormat : DeviceSettingInfo.frontFormat;
    }

    /** The camera of a device path: 2 for the rear camera's folder (RMedia), otherwise 1. */
    public static int getCameraType(String path) {
        return path != null && path.contains("RMedia") ? 2 : 1;
    }

    public static String getAutoRearCameraKey(String uuid) {
        return "auto_rear_camera_" + uuid;
    }

    /**
     * http://ip:port/path. A device port may be redirected with the system property
     * jieli.dv.port.&lt;port&gt; (tests point it at a local device).
     */
    public static String formatUrl(String ip, int port, String path) {
        if (TextUtils.isEmpty(ip) || path == null) return null;
        // Integer.getInteger returns the port unchanged when the property is absent or not a
        // number. Only one leading slash is removed from the path, e.g. /DCIM/a.mov is appended
        // after the port as DCIM/a.mov.
        int p = Integer.getInteger("jieli.dv.port." + port, port);
        return "http://" + ip + ":" + p + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The app's folder on external storage, then each given non-empty part: root/app/uuid/camera/type. */
    public static String splicingFilePath(String appName, String uuid, String cameraDir, String type) {
        File dir = new File(Environment.getExternalStorageDirectory(), appName);
        for (String part : new String[]{uuid, cameraDir, type}) {
            // Null or empty parts are skipped, so a missing uuid puts the camera folder straight
            // under the app folder.
            if (!TextUtils.isEmpty(part)) dir = new File(dir, part);
        }
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getCacheThumbPath(FileInfo fileInfo) {
        String dir = splicingFilePath(Recorder.getAppName(), DeviceSettingInfo.UUID, Recorder.getCameraDir(), "Thumb");
        // The thumbnail is named after the device file plus .jpg, e.g. a.mov becomes a.mov.jpg in
        // the Thumb folder, which the call also creates.
        return dir + File.separator + new File(fileInfo.getPath()).getName() + ".jpg";
    }

    public static String getLocalPhotoName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + ".jpg";
    }

    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean bytesToFile(byte[] data, String path) {
        if (data == null || TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        file.getParentFile().mkdirs();
        // An existing file is overwritten. On a write error false is returned, and whatever was
        // written so far stays on disk.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readTxtFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static DeviceDesc parseDeviceDescTxt(String text) {
        try {
            // Gson returns null for null or empty text, and malformed JSON throws
            // JsonSyntaxException, a RuntimeException, so every failure yields null.
            return new Gson().fromJson(text, DeviceDesc.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Every file in a folder named dirName anywhere under root, newest first; null when root is
     * not a folder.
     */
    public static List<FileInfo> queryAllLocalFileList(String root, String dirName) {
        File dir = new File(root);
        if (!dir.isDirectory()) return null;
        List<File> found = new ArrayList<>();
        // Starts with inside false, so files lying directly in root are not taken, even if root
        // itself is named dirName.
        collect(dir, dirName, false, found);
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        List<FileInfo> list = new ArrayList<>();
        for (File file : found) {
            String name = file.getName().toLowerCase(Locale.US);
            // Names are compared in lower case. jpg, jpeg and png give type 1, and every other
            // file gives type 2, videos included.
            int type = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") ? 1 : 2;
            list.add(new FileInfo(file.getPath(), format.format(new Date(file.lastModified())), type, true));
        }
        return list;
    }

    /**
     * Once a folder named dirName is entered, inside stays true for every folder below it, e.g.
     * with dirName Video, root/a/Video/sub/x.mp4 is taken.
     */
    private static void collect(File dir, String dirName, boolean inside, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, dirName, inside || child.getName().equals(dirName), out);
            } else if (inside) {
                out.add(child);
            }
        }
    }

    public static List<FileInfo> selectTypeList(List<FileInfo> list, int type) {
        List<FileInfo> result = new ArrayList<>();
        for (FileInfo info : list) {
            if (info.getType() == type) result.add(info);
        }
        return result;
    }

    /** Asks the media scanner to add the file to the gallery. */
    @SuppressWarnings("deprecation")
    public static void saveToMediaStore(String path) {
        if (!checkFileExist(path)) return;
        Recorder.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** True when called again within ms of the last call that returned false. */
    public static boolean isFastDoubleClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        // A call inside the window returns true without moving the timestamp. For example, with ms
        // 500, calls at 1000, 1300 and 1600 return false, true and false.
        if (now - lastClickTime < ms) return true;
        lastClickTime = now;
        return false;
    }
}
