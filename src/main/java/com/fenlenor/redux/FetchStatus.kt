/*
 * A single URI's fetch entry, where status holds one of the three codes below, together with an
 * optional value or error.
 */
package com.fenlenor.redux

import com.fenlenor.functional.Optional

data class FetchStatus(
        val uri: String,
        val status: Int,
        val value: Optional<Any>,
        val error: Optional<Any>
) {
    companion object {
        const val FETCHING = 0x01;
        const val FETCH_FINISH = 0x02;
        const val FETCH_FAIL = 0x03;
    }

}
