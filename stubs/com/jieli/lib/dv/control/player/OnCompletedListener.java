// Stand-in for the Jieli DV SDK's OnCompletedListener (com.jieli.lib.dv.control), which no
// registry serves: the end of a thumbnail stream.
package com.jieli.lib.dv.control.player;

public interface OnCompletedListener {
    void onCompleted();
}
