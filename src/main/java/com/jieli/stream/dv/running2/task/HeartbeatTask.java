/*
 * Counts the ticks since the last answer, sends a keep-alive on each tick, and broadcasts a
 * timeout once the count passes the limit.
 */
package com.jieli.stream.dv.running2.task;

import android.content.Context;
import android.content.Intent;

import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.IActions;

/**
 * Sends a keep-alive every period seconds. Each one the device does not answer (resetTimeoutCount)
 * counts; past timeout of them the connection is given up with ACTION_CONNECTION_TIMEOUT.
 */
public class HeartbeatTask extends Thread {
    private final Context context;
    private volatile boolean running = true;
    private volatile int period = 5, timeout = 6, timeoutCount;

    public HeartbeatTask(Context context) {
        super("HeartbeatTask");
        // Holds the application context, so the long-lived thread holds no activity.
        this.context = context.getApplicationContext();
    }

    public void setPeriodAndTimeout(int period, int timeout) {
        // The period is at least one second; the timeout is taken as given, so 0 times out on the
        // first tick.
        this.period = Math.max(1, period);
        this.timeout = timeout;
    }

    public void resetTimeoutCount() {
        timeoutCount = 0;
    }

    public boolean isHeartbeatTaskRunning() {
        return running && isAlive();
    }

    public void stopRunning() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(period * 1000L);
            } catch (InterruptedException e) {
                break;
            }
            if (!running) break;
            // The count rises before the check. With timeout 6 and period 5, six keep-alives go
            // out, and the seventh unanswered tick, about 35 s in, broadcasts.
            if (++timeoutCount > timeout) {
                context.sendBroadcast(new Intent(IActions.ACTION_CONNECTION_TIMEOUT));
                break;
            }
            ClientManager.getClient().tryToKeepAlive(null);
        }
        running = false;
    }
}
