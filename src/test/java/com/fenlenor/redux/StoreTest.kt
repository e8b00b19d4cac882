/*
 * Checks createStore with ThunkMiddleware on a single-thread executor. A plain Int action is added
 * to the state by the reducer, and a function action receives getState and returns a value that
 * reaches the reducer. Shutting down and awaiting the pool waits for both queued dispatches before
 * the state is read.
 */
package com.fenlenor.redux

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreTest {

    @Test
    fun dispatchedActionsAndThunksReachTheReducer() {
        val pool = Executors.newSingleThreadExecutor()
        val store = createStore(0, { state: Int, action: Any -> if (action is Int) state + action else state },
            arrayOf<ReduxMiddleWare<Int>>(ThunkMiddleware()), threadPool = pool)

        store.dispatch(5)
        // Traced: 0 + 5 = 5, the thunk returns 5 * 10 = 50, and the reducer adds it to give 55.
        store.dispatch { _, getState -> getState() * 10 }
        pool.shutdown()
        pool.awaitTermination(5, TimeUnit.SECONDS)

        assertEquals(55, store.getState())
    }
}
