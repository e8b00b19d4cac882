// Stand-in for the Jieli DV SDK's OnSendStateListener (com.jieli.lib.dv.control), which no
// registry serves.
package com.jieli.lib.dv.control.projection;

public interface OnSendStateListener {
    void onState(int errorCode, String errorMsg);
}
