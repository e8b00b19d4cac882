// Part of the KF5 customer-service SDK stand-in (not served): the screens below it show only their
// title, their label in AndroidManifest.xml.
package com.kf5.sdk.system.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class TitleScreen extends Activity {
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
