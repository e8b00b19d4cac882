package com.jieli.stream.dv.running2.ui.activity;

import com.jieli.stream.dv.running2.ui.base.BaseActivity;

/**
 * The full-screen live view.
 */
public class PlaybackActivity extends BaseActivity {
}
