/*
 * Progress mapper that ignores the given StyledProgress and always returns null.
 */
package com.talmedor.anetu.customer.activity

import com.garrolia.retrofitrxutil.StyledProgress

object BannerProgressCallback : (StyledProgress) -> StyledProgress? {
    override fun invoke(progress: StyledProgress): StyledProgress? {
        return null
    }
}
