// Stand-in for com.kf5.sdk.ticket.ui.FeedBackActivity (KF5 customer-service SDK, not served):
// the SDK's feedback form, an empty screen that shows its title, its label in AndroidManifest.xml.
package com.kf5.sdk.ticket.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FeedBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getTitle());
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 32, 0, 32);
        setContentView(title);
    }
}
