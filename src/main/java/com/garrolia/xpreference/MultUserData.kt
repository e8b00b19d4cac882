package com.garrolia.xpreference

/**
 * Marks a preference class kept once per user.
 */
interface MultUserData
