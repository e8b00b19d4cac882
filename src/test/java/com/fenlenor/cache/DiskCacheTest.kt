/*
 * Checks that a string value written to DiskCache in a temporary directory can still be read after
 * close, and that remove deletes it.
 */
package com.fenlenor.cache

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DiskCacheTest {

    @get:Rule
    val dir = TemporaryFolder()

    @Test
    fun keepsAndReturnsAValueAcrossReopen() {
        val cache = DiskCache.Builder<String>().setDiskCacheDir(dir.root).setConvert(CacheConvert.StringConvert).build()
        cache.put("vehicle", "A12345")
        cache.close()

        // The test expects newBuilder to carry over the directory and converter, so the rebuilt
        // cache reads the entry written before close.
        val reopened = cache.newBuilder().build()
        assertEquals("A12345", reopened["vehicle"])
        reopened.remove("vehicle")
        assertNull(reopened["vehicle"])
    }
}
