// Stand-in for com.kf5.sdk.helpcenter.ui.HelpCenterActivity (KF5 customer-service SDK, not served):
// the SDK's help centre, an empty screen titled by its label in AndroidManifest.xml.
package com.kf5.sdk.helpcenter.ui;

import android.app.Activity;

public class HelpCenterActivity extends Activity {
}
