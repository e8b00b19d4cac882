/*
 * Creates an IjkVideoView as the whole fragment view. When the bundle holds a path under
 * path_list, it points the view at that local file and starts it. The view is stopped and released
 * each time the fragment's view is destroyed, and a new one is built each time the view is
 * recreated.
 */
package com.jieli.stream.dv.running2.ui.fragment.browse;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jieli.stream.dv.running2.ui.base.BaseFragment;
import com.jieli.stream.dv.running2.ui.widget.media.IjkVideoView;

/**
 * Plays a video saved on the phone (bundle "path_list": its path).
 */
public class VideoPlayerFragment extends BaseFragment {
    private IjkVideoView mVideoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVideoView = new IjkVideoView(inflater.getContext());
        Bundle bundle = getBundle();
        String path = bundle == null ? null : bundle.getString("path_list");
        if (path != null) {
            mVideoView.setVideoURI(Uri.fromFile(new java.io.File(path)));
            mVideoView.start();
        }
        return mVideoView;
    }

    @Override
    public void onDestroyView() {
        mVideoView.stopPlayback();
        mVideoView.release(true);
        super.onDestroyView();
    }
}
