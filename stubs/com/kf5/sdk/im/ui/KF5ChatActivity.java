// Stand-in for com.kf5.sdk.im.ui.KF5ChatActivity (KF5 customer-service SDK, not served):
// the SDK's chat screen, an empty screen that shows its title, its label in AndroidManifest.xml.
package com.kf5.sdk.im.ui;

import com.kf5.sdk.system.base.TitleScreen;

public class KF5ChatActivity extends TitleScreen {
}
