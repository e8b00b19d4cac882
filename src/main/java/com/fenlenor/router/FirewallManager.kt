/*
 * Chains firewalls into one function that isBlock calls with a Nav's stored route path, class,
 * intent and bundle; it returns true as soon as any firewall does, and false when none is added.
 */
package com.fenlenor.router

object FirewallManager {

    private var firewall: Firewall = { _, _, _, _ -> false }

    @Synchronized
    fun addFirewall(firewall: Firewall) {
        val curFirewall = this.firewall
        // The newest firewall runs first, and earlier ones run only when it returns false.
        this.firewall = { route, clazz, intent, bundle ->
            val booleanValue = firewall(route, clazz, intent, bundle)
            if (!booleanValue) {
                curFirewall(route, clazz, intent, bundle)
            } else {
                booleanValue
            }
        }
    }

    fun isBlock(nav: Nav): Boolean {
        val path: String = nav.bundle.getString(Router.EXTRAS_KEY_PATH, "")
        return firewall(path, nav.clazz, nav.getIntent(), nav.bundle)
    }
}
