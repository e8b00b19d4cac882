package com.fenlenor.redux

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreTest {

    @Test
    fun dispatchReducesActionsAndThunksInOrder() {
        val pool = Executors.newSingleThreadExecutor()
        val store = createStore(0, { state: Int, action: Any -> if (action is Int) state + action else state },
            arrayOf(ThunkMiddleware()), threadPool = pool)

        store.dispatch(2)
        // The thunk sees the state after the first action; its result is dispatched on.
        store.dispatch { _, getState -> getState() * 10 }
        pool.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(22, store.getState())
        assertEquals(22, store.liveDataObserve().value)
        pool.shutdown()
    }
}
