/*
 * Outcome of a launched activity: Success with the returned Intent, or Canceled.
 */
package com.fenlenor.android

import android.content.Intent

sealed class StartActivityResult {
    data class Success(val data: Intent) : StartActivityResult()
    object Canceled : StartActivityResult()
}
