/*
 * Route to pick a picture from the album or the camera, optionally compressed, with pick-launcher
 * registration per activity; results come back through PhotoPickCallBack.
 */
package com.common.route.photopick;

import android.app.Activity;
import route.Route;

public interface PhotoPickProvider extends Route {
    void pickPicFromAlbum(Activity activity, boolean needCompress, PhotoPickCallBack callback);
    void pickPicFromCamera(Activity activity, boolean needCompress, PhotoPickCallBack callback);
    void registerPickLauncher(Activity activity);
    void unregisterPickLauncher(Activity activity);
}
