package com.talmedor.anetu.share.interfaces;

/**
 * Marker interface with no members.
 */
public interface XPref {
}
