/*
 * Decides whether a stack trace may be reported now and keeps the report history as a string set
 * in SharedPreferences. Construction hashes the trace, loads the records, finds the one with the
 * same hash, then prunes records older than 30 days in memory. save replaces that record with a
 * fresh timestamp and writes the whole list back, which also persists the pruning.
 */
package com.tx.crash

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

class OnError constructor(context: Context, e: Throwable) {
    private val pref = context.getSharedPreferences("ErrorHistory", Context.MODE_PRIVATE)
    private val error = Log.getStackTraceString(e)
    private val md5 = md5(error)

    private val mutableList: MutableList<ErrorRecord> = pref
        .getStringSet(keyData, emptySet())!!
        .mapNotNull(ErrorRecord::parse) // skip entries that fail to parse
        .toMutableList()

    // looked up before expired records are cleared
    private val old = mutableList.firstOrNull { it.md5 == md5 }

    /**
     * Initializers run in declaration order, so this runs after old is found; an expired old is
     * removed here, and the remove in save then finds nothing.
     */
    init {
        clearExpiredErrors(mutableList)
    }

    /**
     * The resource is in seconds, so "600" becomes 600000 ms; a missing or non-numeric value falls
     * back to one hour.
     */
    private val reportGap = try {
        context.getString(R.string.crash_report_gap_seconds).toLong() * 1000
    } catch (e: Exception) {
        1000 * 60 * 60L // 1小时
    }

    val list: List<ErrorRecord> = mutableList

    fun canReport(): Boolean {
        return old == null || System.currentTimeMillis() - old!!.date >= reportGap
    }

    fun save() {
        old?.let { mutableList.remove(it) }
        mutableList.add(ErrorRecord(md5, System.currentTimeMillis()))
        pref.edit()
            .putStringSet(keyData, mutableList.map { it.toString() }.toSet())
            .apply()
    }

    private fun clearExpiredErrors(list: MutableList<ErrorRecord>) {
        val now = System.currentTimeMillis()
        val past = TimeUnit.DAYS.toMillis(30)

        // filter builds a separate list first, so removing from list while iterating does not
        // disturb the iteration; only records strictly older than 30 days go.
        list
            .filter { now - it.date > past }
            .forEach { list.remove(it) }
    }

    /// MD5
    private fun md5(text: String): String {
        val md = MessageDigest.getInstance("MD5")
        md.update(text.toByteArray())
        return toHex(md.digest())
    }

    /**
     * BigInteger drops leading zero digits, so padStart restores the full two hex characters per
     * byte, which is 32 for MD5.
     */
    private fun toHex(bytes: ByteArray) =
        BigInteger(1, bytes).toString(16).padStart(bytes.size * 2, '0')

    companion object {
        private const val keyData = "data"
    }
}
