/*
 * Holds an immutable, size-capped list of per-URI fetch statuses and reports each change on one
 * stream shared by every FetchState. Each updateState call returns a copy in which the URI's entry
 * is replaced and moved to the end, so the list runs from oldest to newest. Each update can emit
 * up to three items in a fixed order. First comes FetchingEvent, if a fetch starts while none was
 * active. Then comes the new FetchStatus, and last comes FetchFinishEvent if no entry is still
 * fetching. Observers pick statuses or events out of the stream by type.
 */
package com.fenlenor.redux

import com.fenlenor.functional.Optional
import com.fenlenor.functional.Optional.None
import com.fenlenor.functional.toOptional
import com.fenlenor.redux.FetchStateAction.FetchEnd
import com.fenlenor.redux.FetchStateAction.FetchFail
import com.fenlenor.redux.FetchStateAction.FetchStart
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Arrays

data class FetchState(
        private val fetch: Array<FetchStatus> = arrayOf(),
        private val size: Int = 15
) {
    companion object {

        // shared stream of fetch statuses and fetch events
        private val subject = BehaviorSubject.create<Any>()

        fun createFetchStartAction(uri: String) = FetchStart(uri)
        fun createFetchEndAction(uri: String, value: Any?) = FetchEnd(uri, value.toOptional())
        fun createFetchFailAction(uri: String) = FetchFail(uri, Optional.None)
        fun createFetchFailAction(uri: String, error: Any) = FetchFail(uri, Optional.Some(error))

        /**
         * An empty uri list matches every status. Only consecutive equal FetchStatus values are
         * suppressed.
         */
        fun observe(vararg uri: String): Observable<FetchStatus> = subject
                .ofType(FetchStatus::class.java)
                .filter { state -> uri.isEmpty() || uri.contains(state.uri) }
                .distinctUntilChanged()

        fun observe() = subject
                .ofType(FetchStatus::class.java)
                .distinctUntilChanged()

        /**
         * Because of distinctUntilChanged, repeated FetchFinishEvent emissions from successive
         * idle updates reach observers once, until a FetchingEvent comes between them.
         */
        fun observeFetchEvent() = subject
                .ofType(FetchEvent::class.java)
                .distinctUntilChanged()

    }

    fun isFetching() = fetch.any { it.status == FetchStatus.FETCHING }

    fun getState(uri: String) = fetch.firstOrNull { it.uri == uri }.toOptional()

    private fun updateState(uri: String, status: Int, value: Optional<Any>, error: Optional<Any>): FetchState {

        // This checks the state before the update, so the event fires only on the change from idle
        // to fetching.
        if (!isFetching() && status == FetchStatus.FETCHING) {
            subject.onNext(FetchEvent.FetchingEvent)
        }

        val newFetchStatus = FetchStatus(
                uri = uri
                , status = status
                , value = value
                , error = error
        )

        // Removing the old entry and appending the new one keeps the URIs unique and places the
        // most recently updated entry last.
        var newState = fetch.filter { it.uri != uri }.toTypedArray() + newFetchStatus

        // drop the oldest entries that are not fetching once the size limit is exceeded
        val overflow = newState.size - size;
        // With size 15 and 16 entries, overflow is 1, so the oldest entry that is not fetching is
        // removed. If every entry is fetching, nothing is trimmed and the list stays above size.
        if (overflow > 0) {
            val trim =
                    newState.filter { it.status != FetchStatus.FETCHING }.take(overflow)
            // The URIs are unique, so this equality filter removes exactly the entries picked for
            // trimming.
            newState = newState.filter { !trim.contains(it) }.toTypedArray()
        }
        subject.onNext(
                newFetchStatus
        )

        val newFetchState = copy(fetch = newState)

        // This fires after every update that leaves nothing fetching, not only on the change away
        // from fetching.
        if(!newFetchState.isFetching()){
            subject.onNext(FetchEvent.FetchFinishEvent)
        }

        return newFetchState

    }

    fun updateState(action: FetchStateAction) = when (action) {
        is FetchStart -> updateState(
                uri = action.uri,
                status = FetchStatus.FETCHING,
                value = None,
                error = None
        )
        is FetchEnd -> updateState(
                uri = action.uri,
                status = FetchStatus.FETCH_FINISH,
                value = action.value,
                error = None
        )

        is FetchFail -> updateState(
                uri = action.uri,
                status = FetchStatus.FETCH_FAIL,
                value = None,
                error = action.error
        )
    }

    /**
     * The equality is written by hand because a data class compares Array fields by reference,
     * while Arrays.equals compares their contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FetchState

        if (!Arrays.equals(fetch, other.fetch)) return false
        return size == other.size
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(fetch) * 31 + size
    }
}
