/*
 * Shared contract for privacy states: one readable and writable flag.
 */
package com.talmedor.anetu.login.privacy

interface PrivacyStateWrapper {
    var agree: Boolean
}
