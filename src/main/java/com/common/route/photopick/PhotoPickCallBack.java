package com.common.route.photopick;

/**
 * An empty path means the pick failed.
 */
public interface PhotoPickCallBack {
    /**
     * Check that the path is non-empty before opening it.
     */
    void onImagePickSuccess(String path);
}
