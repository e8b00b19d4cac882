/*
 * Settings record with three privacy flags, each false until it is set.
 */
package com.talmedor.anetu.login.privacy

import com.talmedor.anetu.share.data.IAppSettings

class PrivacyState : IAppSettings {
    var firstPrivacyAgreement = false
    var loginPrivacyState = false
    var registerPrivacyState = false
}
