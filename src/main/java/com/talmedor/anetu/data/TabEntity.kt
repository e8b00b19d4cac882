package com.talmedor.anetu.data

import com.flyco.tablayout.listener.CustomTabEntity

/** A tab that shows its title alone. */
class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = 0

    override fun getTabUnselectedIcon() = 0
}
