/*
 * Callback receiving an integer network state on each network change.
 */
package com.talmedor.sugar.checknetlibrary;

public interface NetEvevt {
    void onNetChange(int netWorkState);

}
