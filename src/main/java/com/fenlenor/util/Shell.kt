/*
 * Runs a list of command lines in one sh or su child process and returns its exit code and output.
 * Each command is written to the child's stdin, then exit. Stderr is drained on a separate thread
 * while stdout is read here, so a full pipe cannot stall the child.
 */
package com.fenlenor.util

import kotlin.concurrent.thread

object Shell {
    private val CMD_SU = "su"//获得root权限
    private val CMD_SH = "sh"

    private val CMD_EXIT = "exit\n".toByteArray()
    private val CMD_LINE_END = "\n".toByteArray()

    fun exec(cmds: Array<String>, isRoot: Boolean = false, isNeedResult: Boolean = true): ShellResult {
        // An empty list returns code -1 without starting a process.
        if (cmds.isEmpty()) {
            return ShellResult(-1,"","")
        }
        val process = Runtime.getRuntime().exec(if (isRoot) CMD_SU else CMD_SH)

        // Closing stdin after exit lets the shell see the end of input.
        process.outputStream.use { os ->
            for (cmd in cmds) {
                os.write(cmd.toByteArray())
                os.write(CMD_LINE_END)
                os.flush()
            }
            os.write(CMD_EXIT)
            os.flush()
        }
        var successMsg = ""
        var errorMsg = ""
        val errorReader = thread { errorMsg = process.errorStream.bufferedReader().use { it.readLines().joinToString(System.lineSeparator()) } }
        successMsg = process.inputStream.bufferedReader().use { it.readLines().joinToString(System.lineSeparator()) }
        errorReader.join()
        val code = process.waitFor()
        process.destroy()
        // Output is always read in full, and only blanked here.
        if (!isNeedResult) {
            successMsg = ""
            errorMsg = ""
        }
        return ShellResult(code,successMsg,errorMsg)
    }

}
