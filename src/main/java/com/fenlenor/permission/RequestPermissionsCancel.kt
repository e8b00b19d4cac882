package com.fenlenor.permission

private class RequestPermissionsCancel(
    private val permissionFragment: PermissionFragment,
    private val mCallback: PermissionRequestCallback
) : () -> Unit {
    /**
     * Hands the stored callback to the fragment to cancel that pending request.
     */
    override fun invoke() = permissionFragment.cancelRequestPermissions(mCallback)
}
