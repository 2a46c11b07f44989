// Stand-in for the photo-pick module (PhotoPickProvider): "picks" the newest image in the app's Pictures folder; no camera here.
package com.common.modules.photopick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PhotoPickModule implements PhotoPickProvider {
    private static final String TAG = "PhotoPickModule";

    public final Set<Activity> registered = Collections.synchronizedSet(new HashSet<Activity>());

    @Override
    public void pickPicFromAlbum(Activity hostActivity, boolean compress, PhotoPickCallBack callBack) {
        File dir = hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File newest = null;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String n = f.getName().toLowerCase();
                if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))
                        && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        if (newest == null) {
            callBack.onPickFail("no image in album");
            return;
        }
        String path = newest.getAbsolutePath();
        if (compress) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                File out = new File(hostActivity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                }
                path = out.getAbsolutePath();
            } catch (Exception e) {
                callBack.onPickFail("compress failed: " + e.getMessage());
                return;
            }
        }
        Log.i(TAG, "picked " + path);
        callBack.onPickSuccess(path);
    }

    @Override
    public void pickPicFromCamera(Activity hostActivity, boolean compress, PhotoPickCallBack callBack) {
        callBack.onPickFail("no camera");
    }

    @Override
    public void registerPickLauncher(Activity hostActivity) {
        registered.add(hostActivity);
    }

    @Override
    public void unregisterPickLauncher(Activity hostActivity) {
        registered.remove(hostActivity);
    }
}
