// Stand-in for the Jieli DV SDK's Constants (com.jieli.lib.dv.control), which no registry serves:
// the control-connection states that DeviceClient reports.
package com.jieli.lib.dv.control.utils;

public class Constants {
    public static String getConnectDescription(int state) {
        switch (state) {
            case -1: return "connect failed";
            case 0: return "connected";
            case 1: return "disconnected";
            case 2: return "connecting";
            case 3: return "connection lost";
            default: return "unknown state " + state;
        }
    }
}
