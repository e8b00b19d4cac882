/*
 * Shows one full-screen media fragment, photo viewer or video player, chosen by an integer code in
 * the launching intent. onCreate applies immersive styling, inflates the container layout and
 * passes the code and an optional data bundle to switchFragmentByTag. That method reuses or
 * creates the fragment and installs it in the container. Back press closes the screen with
 * RESULT_OK.
 */
package com.jieli.stream.dv.running2.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenlenor.android.manager.ImmersiveManager;
import com.jieli.stream.dv.R;
import com.jieli.stream.dv.running2.ui.base.BaseActivity;
import com.jieli.stream.dv.running2.ui.base.BaseFragment;
import com.jieli.stream.dv.running2.ui.fragment.browse.PhotoViewFragment;
import com.jieli.stream.dv.running2.ui.fragment.browse.VideoPlayerFragment;

public class GenericActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK and finishes, bypassing the default back handling.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersiveManager.INSTANCE.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing code defaults to 0, which matches no case, so the container stays empty; 7
            // opens the photo viewer and 8 the video player.
            switchFragmentByTag(intent.getIntExtra("key_fragment_tag", 0), intent.getBundleExtra("key_data"));
        }
    }

    private void switchFragmentByTag(int fragmentTag, Bundle data) {
        BaseFragment fragment = null;
        String tag = null;
        switch (fragmentTag) {
            // Photo viewer
            case 7:
                // Looking up the class-name tag first reuses an instance the fragment manager
                // already holds instead of adding a second one.
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(PhotoViewFragment.class.getSimpleName());
                if (null == fragment) {
                    fragment = new PhotoViewFragment();
                }
                tag = PhotoViewFragment.class.getSimpleName();
                break;

            // Video player
            case 8:
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.class.getSimpleName());
                if (null == fragment) {
                    fragment = new VideoPlayerFragment();
                }
                tag = VideoPlayerFragment.class.getSimpleName();
                break;

            default:
                break;
        }
        if (null != fragment) {
            if (data != null) {
                // The bundle is handed over only when the intent carried one.
                fragment.setBundle(data);
            }
            if (!TextUtils.isEmpty(tag)) {
                changeFragment(R.id.generic_fragment_layout, fragment, tag);
            } else {
                changeFragment(R.id.generic_fragment_layout, fragment);
            }
        }
    }
}
