package com.garrolia.xpreference

/**
 * Marks a class whose objects are kept through XPreferences.
 */
interface XPref
