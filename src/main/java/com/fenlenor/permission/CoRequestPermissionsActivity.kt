package com.fenlenor.permission

import androidx.fragment.app.FragmentActivity
import com.fenlenor.android.Callback
import com.fenlenor.android.Disposable

private class CoRequestPermissionsActivity(
    private val activity: FragmentActivity,
    private val permissions: Array<String>
) : (Callback<List<Pair<String, Boolean>>>) -> Disposable {
    /**
     * Spreads the array into the vararg, so callback must be passed by name after it.
     */
    override fun invoke(callback: Callback<List<Pair<String, Boolean>>>) =
        PermissionHelper.requestPermissions(activity, *permissions, callback = callback)
}
