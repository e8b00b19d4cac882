/*
 * Returns the app delegate's current userSettings each time it is invoked.
 */
package com.talmedor.anetu.customer.activity

import com.talmedor.anetu.share.appDelegate
import com.talmedor.anetu.share.data.IUserSettings

object UserSettingsProvider : () -> IUserSettings{
    override fun invoke(): IUserSettings {
        return appDelegate.userSettings
    }
}
