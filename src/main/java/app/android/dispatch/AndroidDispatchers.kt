/*
 * Builds the main-thread Handler behind the Main dispatcher, asking for an asynchronous Handler
 * where the platform allows and otherwise using a plain one. Main is built once when the object
 * initializes, and becomes null instead of failing initialization if building it throws.
 */
package app.android.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor

object AndroidDispatchers {

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val Main: HandlerDispatcher? = try {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        null
    }

    @VisibleForTesting
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }

        // From API 28, Handler.createAsync(Looper) is public and static, so it is invoked with a
        // null receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            return method.invoke(null, looper) as Handler
        }

        // Older platforms: use the hidden (Looper, Callback, boolean async) constructor if it exists.
        try {
            val serviceConstructor: Constructor<Handler> =
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )

            // Passes a null callback and true as the async flag. Only NoSuchMethodException is
            // swallowed, so other reflective errors propagate.
            return serviceConstructor.newInstance(looper, null, true)
        } catch (throwable: NoSuchMethodException) {
        }

        // Synchronous fallback for when the async constructor is absent.
        return Handler(looper)
    }
}
