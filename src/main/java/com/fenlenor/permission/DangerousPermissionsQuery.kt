package com.fenlenor.permission

import com.fenlenor.util.Shell

/**
 * 查询当前所有危险权限
 */
private object DangerousPermissionsQuery : () -> Array<String> {
    override fun invoke(): Array<String> {
        val result = Shell.exec(arrayOf("pm list permissions -d -g"), wantSTDERR = true)
        if (result.code == 0) {
            // Group header lines lack the "permission:" prefix and are dropped. Any nonzero exit
            // code returns an empty array.
            return  result
                .successMsg
                .split(System.lineSeparator())
                .map(String::trim)
                .filter { it.startsWith("permission:") }
                .map { it.removePrefix("permission:") }
                .sorted()
                .toTypedArray()
        }
        return emptyArray()
    }
}
