/*
 * Declares a nested one-method callback that receives a granted flag.
 */
package com.common.game;

public class AlbumPermissionResult {
    public interface Callback {
        void onResult(boolean granted);
    }
}
