/*
 * Holds a shell run's exit code with its stdout and stderr text, each joined by line separators.
 */
package com.fenlenor.util

data class ShellResult(val code:Int,val successMsg: String,val errorMsg: String)
