/*
 * Sealed base for main-thread coroutine dispatchers that also implement Delay.
 */
package app.android.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Delay

sealed class HandlerDispatcher : MainCoroutineDispatcher(), Delay
