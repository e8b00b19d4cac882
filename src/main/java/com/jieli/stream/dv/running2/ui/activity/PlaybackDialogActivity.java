package com.jieli.stream.dv.running2.ui.activity;

import com.jieli.stream.dv.running2.ui.base.BaseActivity;

/**
 * Plays back a video stored on the device (extras video_path, video_create_time, video_offset).
 */
public class PlaybackDialogActivity extends BaseActivity {
}
