// Stand-in for com.kf5.sdk.ticket.ui.LookFeedBackActivity (KF5 customer-service SDK, not served):
// the SDK's list of the user's feedback, an empty screen titled by its label in AndroidManifest.xml.
package com.kf5.sdk.ticket.ui;

import android.app.Activity;

public class LookFeedBackActivity extends Activity {
}
