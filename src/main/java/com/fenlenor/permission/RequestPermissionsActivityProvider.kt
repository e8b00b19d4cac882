package com.fenlenor.permission

import androidx.fragment.app.FragmentActivity

private class RequestPermissionsActivityProvider(private val activity: FragmentActivity) :
    () -> FragmentActivity {
    /**
     * Returns the activity captured at construction, not one looked up later.
     */
    override fun invoke(): FragmentActivity = activity
}
