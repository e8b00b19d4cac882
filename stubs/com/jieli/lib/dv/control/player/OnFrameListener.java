// Stand-in for the Jieli DV SDK's OnFrameListener (com.jieli.lib.dv.control), which no registry
// serves: one thumbnail frame.
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.PictureInfo;

public interface OnFrameListener {
    void onFrame(byte[] frameData, PictureInfo pictureInfo);
}
