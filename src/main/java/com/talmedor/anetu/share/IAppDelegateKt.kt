/*
 * Exposes the IAppDelegate stored in SafeStatic; throws when none is stored.
 */
package com.talmedor.anetu.share

import com.garrolia.staticcontainer.SafeStatic

val appDelegate: IAppDelegate
    get() =
        SafeStatic<IAppDelegate>().value!!
