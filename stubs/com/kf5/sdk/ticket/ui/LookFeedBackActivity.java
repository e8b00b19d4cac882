// Stand-in for com.kf5.sdk.ticket.ui.LookFeedBackActivity (KF5 customer-service SDK, not served):
// the SDK's list of the user's feedback, an empty screen that shows its title, its label in AndroidManifest.xml.
package com.kf5.sdk.ticket.ui;

import com.kf5.sdk.system.base.TitleScreen;

public class LookFeedBackActivity extends TitleScreen {
}
