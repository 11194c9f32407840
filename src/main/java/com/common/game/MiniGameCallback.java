/*
 * Marker interface with no methods, used only as the callback parameter type of launcherMiniGame.
 */
package com.common.game;

public interface MiniGameCallback {
}
