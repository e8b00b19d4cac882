/*
 * Asks for runtime permissions from a fragment kept across configuration changes, and routes each
 * result to the callbacks registered for that exact permission array. Every request adds a
 * (permissions, callback) pair to an immutable list that is replaced on each change. When a result
 * arrives, the matching pairs are called with a name-to-granted list and then removed. When the
 * view is torn down and the activity is not changing configuration, each pending callback is told
 * that all of its permissions were denied.
 */
package com.fenlenor.permission

import android.content.pm.PackageManager
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.fenlenor.android.Callback
import com.fenlenor.util.RandomUtil

import java.util.Arrays

internal class PermissionFragment : Fragment() {
    /**
     * A random code per instance, so results for other requests are ignored.
     */
    private val REQUEST_CODE = RandomUtil.getRandomInt()
    private var mCallbackList: List<Pair<Array<String>, Callback<List<Pair<String, Boolean>>>>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    /**
     * 申请权限
     */
    fun requestPermissions(permissions: Array<String>, callback: Callback<List<Pair<String, Boolean>>>) {
        if (permissions.isEmpty()) {
            throw IllegalArgumentException("未输入待申请权限")
        }
        // The same array may be queued more than once, and each copy is called on the result.
        mCallbackList = mCallbackList + (permissions to callback)
        requestPermissions(permissions, REQUEST_CODE)
    }

    /**
     * 取消申请权限
     */
    fun cancelRequestPermissions(permissions: Array<String>) {
        // Matches by content and order, so the same permissions in another order stay queued.
        mCallbackList = mCallbackList.filter { !Arrays.equals(it.first, permissions) }
    }

    /**
     * 取消申请权限
     */
    fun cancelRequestPermissions(callback: Callback<List<Pair<String, Boolean>>>) {
        mCallbackList = mCallbackList.filter { it.second != callback }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        // For example, names [a, b] with results [GRANTED, DENIED] give [(a, true), (b, false)].
        val resultList = permissions.zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED })

        // The matched entries are called first and then removed together, so each callback fires
        // once per result.
        mCallbackList.filter { Arrays.equals(permissions, it.first) }
                .onEach { it.second(resultList) }.apply { mCallbackList = mCallbackList - this }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Retained across configuration changes, so pending callbacks stay for the real result.
        if (activity?.isChangingConfigurations == true) return
        // Pending callbacks get false for every permission, so none is left waiting.
        mCallbackList.forEach { it.second.invoke(it.first.map { name -> name to false }) }
        mCallbackList = emptyList()
    }

}
