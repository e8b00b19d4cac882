// Stand-in for the Jieli DV SDK's OnConnectStateListener (com.jieli.lib.dv.control), which no
// registry serves: told each control-connection state (see Constants).
package com.jieli.lib.dv.control.connect.listener;

public interface OnConnectStateListener {
    void onStateChanged(Integer state);
}
