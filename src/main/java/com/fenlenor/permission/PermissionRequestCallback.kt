package com.fenlenor.permission

import com.fenlenor.android.Callback

private class PermissionRequestCallback(
    private val callback: Callback<List<Pair<String, Boolean>>>,
    private val grantedPermissions: Array<String>,
    private val alwaysDeniedPermissions: Array<String>
) : Callback<List<Pair<String, Boolean>>> {
    /**
     * Order is already granted, then always denied, then this request's results. Duplicates are
     * kept.
     */
    override fun invoke(result: List<Pair<String, Boolean>>) =
        callback(
            grantedPermissions.map { it to true }
                .plus(alwaysDeniedPermissions.map { it to false })
                .plus(result)
        )
}
