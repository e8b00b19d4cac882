/*
 * Single-method callback contract that receives one string through update.
 */
package com.talmedor.anetu.share.net;

public interface IApiUpdater {
    void update(String s);
}
