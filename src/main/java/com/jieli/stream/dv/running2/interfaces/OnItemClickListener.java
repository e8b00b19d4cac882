/*
 * Reports a tap or a long press on the item at a position.
 */
package com.jieli.stream.dv.running2.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);
}
