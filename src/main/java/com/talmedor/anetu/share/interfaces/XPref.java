package com.talmedor.anetu.share.interfaces;

/**
 * Marker interface with no members: the app's name for the preference library's XPref.
 */
public interface XPref extends com.garrolia.xpreference.XPref {
}
