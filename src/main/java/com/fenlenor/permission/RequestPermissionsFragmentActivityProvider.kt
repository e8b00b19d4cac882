package com.fenlenor.permission

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

private class RequestPermissionsFragmentActivityProvider(private val fragment: Fragment) :
    () -> FragmentActivity {
    /**
     * requireActivity() throws IllegalStateException when the fragment is not attached to an
     * activity.
     */
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
