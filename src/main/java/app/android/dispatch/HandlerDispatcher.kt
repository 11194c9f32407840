package app.android.dispatch

import coroutines.MainDispatcher
import kotlinx.coroutines.Delay

/**
 * Sealed, so every subclass must be declared in this package and module.
 */
sealed class HandlerDispatcher : MainDispatcher(), Delay
