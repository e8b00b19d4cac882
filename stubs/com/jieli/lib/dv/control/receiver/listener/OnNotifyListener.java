// Stand-in for the Jieli DV SDK's OnNotifyListener (com.jieli.lib.dv.control), which no registry
// serves: receives every answer and notice of the device.
package com.jieli.lib.dv.control.receiver.listener;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;

public interface OnNotifyListener {
    void onNotify(NotifyInfo info);
}
