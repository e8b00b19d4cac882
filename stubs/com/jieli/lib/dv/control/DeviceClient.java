// Stand-in for the Jieli DV SDK's DeviceClient (com.jieli.lib.dv.control), which no registry
// serves: the app's control connection to the dash cam. It connects over TCP and sends each
// command as a text line "TOPIC k=v&k=v"; the device's answers and notices come back as lines
// "TOPIC errorType k=v&k=v" and reach the notify listeners on the main thread, as do the
// connection states (Constants) and send results (1 = sent).
// Setting: the system property jieli.dv.port.<port> (e.g. jieli.dv.port.3333=40123) redirects a
// device port, so a test reaches a local device on a port it picked.
package com.jieli.lib.dv.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final List<OnNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private final List<OnConnectStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private volatile Socket socket;
    private volatile Writer out;
    private volatile boolean closing;
    private String address;

    public DeviceClient(Context context, int mode) {
    }

    public void create(String ip, int port) {
        address = ip;
        closing = false;
        new Thread(() -> {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(ip, Integer.getInteger("jieli.dv.port." + port, port)), 5000);
            } catch (IOException e) {
                state(-1);
                return;
            }
            try {
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                socket = s;
                state(0);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    NotifyInfo info = parse(line);
                    synchronized (this) { // after the send result of the command it answers
                        main.post(() -> {
                            for (OnNotifyListener l : notifyListeners) l.onNotify(info);
                        });
                    }
                }
            } catch (IOException ignored) {
            }
            socket = null;
            try {
                s.close();
            } catch (IOException ignored) {
            }
            state(closing ? 1 : 3);
        }, "DeviceClient").start();
    }

    private static NotifyInfo parse(String line) throws IOException {
        String[] parts = line.split(" ", 3);
        NotifyInfo info = new NotifyInfo();
        info.setTopic(parts[0]);
        info.setErrorType(parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        if (parts.length > 2) {
            for (String kv : parts[2].split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) info.setParams(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return info;
    }

    private void state(int state) {
        main.post(() -> {
            for (OnConnectStateListener l : stateListeners) l.onStateChanged(state);
        });
    }

    private void send(SendResponse response, String topic, String... keyValues) {
        sender.execute(() -> {
            try {
                StringBuilder line = new StringBuilder(topic).append(' ');
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    line.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
                }
                Writer w = out;
                if (socket == null || w == null) throw new IOException("not connected");
                synchronized (this) {
                    w.write(line.append('\n').toString());
                    w.flush();
                    if (response != null) main.post(() -> response.onResponse(1));
                }
            } catch (IOException e) {
                if (response != null) main.post(() -> response.onResponse(-1));
            }
        });
    }

    public boolean isConnected() {
        return socket != null;
    }

    public String getAddress() {
        return address;
    }

    public void close() {
        closing = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void disconnect() {
        close();
    }

    public void release() {
        close();
        sender.shutdown();
        notifyListeners.clear();
        stateListeners.clear();
    }

    public void registerNotifyListener(OnNotifyListener listener) {
        if (!notifyListeners.contains(listener)) notifyListeners.add(listener);
    }

    public void unregisterNotifyListener(OnNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    public void registerConnectStateListener(OnConnectStateListener listener) {
        if (!stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void unregisterConnectStateListener(OnConnectStateListener listener) {
        stateListeners.remove(listener);
    }

    public void tryToAccessDevice(String version, SendResponse response) {
        send(response, "APP_ACCESS", "ver", version);
    }

    public void tryToSyncDevDate(String date, SendResponse response) {
        send(response, "DATE_TIME", "date", date);
    }

    public void tryToRequestDevUUID(SendResponse response) {
        send(response, "UUID");
    }

    public void tryToKeepAlive(SendResponse response) {
        send(response, "CTP_KEEP_ALIVE");
    }

    public void tryToRequestMediaFiles(int cameraType, SendResponse response) {
        send(response, cameraType == 2 ? "BEHIND_MEDIA_FILES_LIST" : "FORWARD_MEDIA_FILES_LIST");
    }

    public void tryToRequestVideoCover(List<String> paths, SendResponse response) {
        send(response, "MULTI_COVER_FIGURE", "path", String.join(",", paths));
    }

    public void tryToTakePhoto(SendResponse response) {
        send(response, "PHOTO_CTRL");
    }

    public void tryToRecordVideo(boolean start, SendResponse response) {
        send(response, "VIDEO_CTRL", "status", start ? "1" : "0");
    }

    public void tryToOpenRTStream(int camera, int format, int width, int height, int fps, SendResponse response) {
        send(response, camera == 2 ? "OPEN_PULL_RT_STREAM" : "OPEN_RT_STREAM",
                "format", String.valueOf(format), "w", String.valueOf(width), "h", String.valueOf(height), "fps", String.valueOf(fps));
    }

    public void tryToCloseRTStream(int camera, SendResponse response) {
        send(response, camera == 2 ? "CLOSE_PULL_RT_STREAM" : "CLOSE_RT_STREAM");
    }
}
