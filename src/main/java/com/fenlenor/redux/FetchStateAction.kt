/*
 * These actions drive FetchState. Each names a URI, and completion or failure carries an optional
 * payload.
 */
package com.fenlenor.redux

import com.fenlenor.functional.Optional

sealed class FetchStateAction {
    data class FetchStart(val uri: String) : FetchStateAction()
    data class FetchEnd(val uri: String, val value: Optional<Any>) : FetchStateAction()
    data class FetchFail(val uri: String, val error: Optional<Any>) : FetchStateAction()
}
