/*
 * Robolectric tests of AndroidDispatchers. The first checks that Dispatchers.Main resolves to
 * AndroidDispatchers.Main, and that delayed work runs on the main looper only once the paused
 * clock reaches the delay. The second checks that createHandler with true builds an asynchronous
 * Handler.
 */
package app.android.dispatch

import android.app.Application
import android.os.Handler
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidDispatchersTest {

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun coroutineLaunchedOnMainRunsOnTheMainLooperAfterItsDelay() {
        assertSame(AndroidDispatchers.Main, Dispatchers.Main)
        var ranOn: Looper? = null
        val job = GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            ranOn = Looper.myLooper()
        }
        // Advancing 499 ms of virtual time leaves the 500 ms delay unmet, so ranOn is still null;
        // the next millisecond reaches it and the coroutine finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertNull(ranOn)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertSame(Looper.getMainLooper(), ranOn)
        assertTrue(job.isCompleted)
    }

    @Test
    fun asyncHandlerSendsAsynchronousMessages() {
        val handler = AndroidDispatchers.createHandler(Looper.getMainLooper(), true)
        // Handler's asynchronous flag sits in the private field mAsynchronous, so it is read by
        // reflection.
        val field = Handler::class.java.getDeclaredField("mAsynchronous").apply { isAccessible = true }
        assertTrue(field.getBoolean(handler))
    }
}
