// Stand-in for com.kf5.sdk.helpcenter.ui.HelpCenterActivity (KF5 customer-service SDK, not served):
// the SDK's help centre, an empty screen that shows its title, its label in AndroidManifest.xml.
package com.kf5.sdk.helpcenter.ui;

import com.kf5.sdk.system.base.TitleScreen;

public class HelpCenterActivity extends TitleScreen {
}
