/*
 * Callbacks for a two-way choice: onConfirm to accept, onCancel to decline.
 */
package com.jieli.stream.dv.running2.interfaces;

public interface OnClickStateListener {
    void onConfirm();

    void onCancel();
}
