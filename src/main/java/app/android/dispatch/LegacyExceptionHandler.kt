package app.android.dispatch

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LegacyExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Cached result of the _Thread.getUncaughtExceptionPreHandler()_ lookup.
     * Holds this instance until the lookup has run, afterwards the found
     * public static method, or `null` if there is none.
     */
    @Volatile
    private var _preHandler: Any? = this

    private fun lookupPreHandler(): Method? {
        // Comparing with this rather than null lets a cached "not found" result skip the
        // reflective lookup.
        if (_preHandler != this) return (_preHandler as Method?)
        var result: Method? = null
        try {
            val ph = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            result =
                if (Modifier.isPublic(ph.modifiers) && Modifier.isStatic(ph.modifiers)) ph else null
        } catch (t: Throwable) {
            result = null
        }
        // Concurrent first calls may each run the lookup, but they store the same result.
        _preHandler = result
        return result
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val version = Build.VERSION.SDK_INT
        // On every other API level this handler does nothing with the exception.
        if (version in 26..27) {
            // On API 26 and 27, hand the exception to the platform's pre-handler, if one is found.
            val preHandler = lookupPreHandler()?.invoke(null) as? Thread.UncaughtExceptionHandler
            // A missing method or a non-handler return value leaves the exception unhandled here.
            preHandler?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
