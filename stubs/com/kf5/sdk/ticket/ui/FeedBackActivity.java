// Stand-in for com.kf5.sdk.ticket.ui.FeedBackActivity (KF5 customer-service SDK, not served):
// the SDK's feedback form, an empty screen titled by its label in AndroidManifest.xml.
package com.kf5.sdk.ticket.ui;

import android.app.Activity;

public class FeedBackActivity extends Activity {
}
