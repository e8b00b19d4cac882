package com.jieli.stream.dv.running2.task;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The local SDP relay of the live view: on 127.0.0.1:port it hands each player that connects the
 * session description of the stream that RealtimeStream relays to the RTP ports. The port may be
 * redirected with the system property jieli.dv.port.&lt;port&gt;.
 */
public class SDPServer extends Thread {
    private final int port;
    private final int format;
    private int frameRate = 30, sampleRate = 8000, rtpVideoPort, rtpAudioPort;
    private volatile ServerSocket serverSocket;

    public SDPServer(int port, int format) {
        super("SDPServer");
        this.port = Integer.getInteger("jieli.dv.port." + port, port);
        this.format = format;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setRtpVideoPort(int rtpVideoPort) {
        this.rtpVideoPort = rtpVideoPort;
    }

    public void setRtpAudioPort(int rtpAudioPort) {
        this.rtpAudioPort = rtpAudioPort;
    }

    /** format 1 is H.264, any other JPEG; the audio is 16-bit PCM. */
    private String description() {
        String video = format == 1 ? "96\r\na=rtpmap:96 H264/90000" : "26\r\na=rtpmap:26 JPEG/90000";
        return "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=live\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
                + "m=video " + rtpVideoPort + " RTP/AVP " + video + "\r\na=framerate:" + frameRate + "\r\n"
                + "m=audio " + rtpAudioPort + " RTP/AVP 97\r\na=rtpmap:97 L16/" + sampleRate + "/1\r\n";
    }

    @Override
    public void run() {
        try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
            serverSocket = server;
            if (isInterrupted()) return;
            while (!server.isClosed()) {
                try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                    try {
                        out.write(description().getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    public void stopRunning() {
        ServerSocket server = serverSocket;
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        interrupt();
    }
}
