package app.android.dispatch

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Runnable

/**
 * Dispatches coroutines by posting them to [handler]; delays and timeouts are delayed posts.
 */
class HandlerContext(
    private val handler: Handler,
    private val name: String? = null,
    private val invokeImmediately: Boolean = false
) : HandlerDispatcher() {

    // The immediate variant runs blocks in place when already on the handler's looper.
    override val immediate: HandlerContext =
        if (invokeImmediately) this else HandlerContext(handler, name, true)

    /**
     * Only the immediate variant that is already on the handler's looper skips dispatch; every
     * other block is posted.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable {
            // Resumes without a second dispatch, because the runnable already runs on the
            // handler's thread.
            with(continuation) { resumeUndispatched(Unit) }
        }
        handler.postDelayed(block, timeMillis.coerceAtMost(MAX_DELAY))
        // Cancelling removes the posted runnable, so a cancelled continuation is never resumed.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        handler.postDelayed(block, timeMillis.coerceAtMost(MAX_DELAY))
        return DisposableHandle { handler.removeCallbacks(block) }
    }

    override fun toString(): String {
        val str = name ?: handler.toString()
        // The immediate variant gets a suffix, so "Main" becomes "Main.immediate".
        return if (invokeImmediately) "$str.immediate" else str
    }

    private companion object {
        // Handler.postDelayed adds the delay to uptimeMillis, so a larger value would overflow.
        const val MAX_DELAY = Long.MAX_VALUE / 2
    }
}
