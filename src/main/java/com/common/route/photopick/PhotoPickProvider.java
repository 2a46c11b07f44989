/*
 * Picks an image from the album or the camera for a host Activity, optionally compressed, and
 * reports through PhotoPickCallBack; the pick launchers are registered and unregistered per host
 * Activity.
 */
package com.common.route.photopick;

import android.app.Activity;

/** 相册/相机选图模块 */
public interface PhotoPickProvider {
    void pickPicFromAlbum(Activity hostActivity, boolean compress, PhotoPickCallBack callBack);

    void pickPicFromCamera(Activity hostActivity, boolean compress, PhotoPickCallBack callBack);

    void registerPickLauncher(Activity hostActivity);

    void unregisterPickLauncher(Activity hostActivity);
}
