// Stand-in for com.kf5.sdk.im.ui.KF5ChatActivity (KF5 customer-service SDK, not served):
// the SDK's chat screen, an empty screen titled by its label in AndroidManifest.xml.
package com.kf5.sdk.im.ui;

import android.app.Activity;

public class KF5ChatActivity extends Activity {
}
