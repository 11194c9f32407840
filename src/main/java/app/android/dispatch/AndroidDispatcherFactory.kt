/*
 * Supplies the main coroutine dispatcher through the MainDispatcherFactory service. When
 * AndroidDispatchers.Main is null, creating the dispatcher fails with IllegalStateException.
 */
package app.android.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

/**
 * Makes [AndroidDispatchers.Main] the `Dispatchers.Main` of kotlinx.coroutines; listed in
 * META-INF/services/kotlinx.coroutines.internal.MainDispatcherFactory.
 */
class AndroidDispatcherFactory : MainDispatcherFactory {

    /**
     * kotlinx.coroutines picks the factory with the highest loadPriority; here that value is
     * 1073741823.
     */
    override val loadPriority: Int
        get() = Int.MAX_VALUE / 2

    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
        AndroidDispatchers.Main ?: throw IllegalStateException("The main looper is not available")
}
