package com.fenlenor.permission

import io.reactivex.functions.Function

private object RxAllPermissionsGranted1 : Function<List<Pair<String, Boolean>>, Boolean> {
    /**
     * Maps request results to true only if all were granted. Empty gives true.
     */
    override fun apply(result: List<Pair<String, Boolean>>): Boolean = result.all { it.second }
}
