/*
 * Routes album and camera photo picks, with or without compression, plus launcher register and
 * unregister calls, to the single PhotoPickProvider in ProviderRegistry. Each method first
 * resolves the provider and does nothing while none is registered; the paired pick methods differ
 * only in the compress flag.
 */
package app.report;

import android.app.Activity;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import provider.ProviderRegistry;

public class PhotoPickHelper {
    private static PhotoPickProvider provider;

    private static PhotoPickProvider getProvider(){
        // A null lookup is not cached, so the registry is asked again on each call until a
        // provider is found.
        if (provider==null) provider = ProviderRegistry.getInstance().getSingleProvider(PhotoPickProvider.class);
        return provider;
    }

    /*打开相册*/
    public static void pickPicFromAlbum(Activity hostActivity, PhotoPickCallBack callBack){
        if (getProvider() ==null) return;
        // Reads the static field directly; the getProvider call just above has filled it.
        provider.pickPicFromAlbum(hostActivity,false,  callBack);
    }

    /*打开相册并压缩*/
    public static void pickPicFromAlbumWithCompress(Activity hostActivity, PhotoPickCallBack callBack){
        if (getProvider() ==null) return;
        provider.pickPicFromAlbum(hostActivity,true ,callBack);
    }

    /*打开相机*/
    public static void pickPicFromCamera(Activity hostActivity,PhotoPickCallBack callBack){
        if (getProvider() ==null) return;
        provider.pickPicFromCamera(hostActivity,false,callBack);
    }

    /*打开相机并压缩*/
    public static void pickPicFromCameraWithCompress(Activity hostActivity,PhotoPickCallBack callBack){
        if (getProvider() ==null) return;
        provider.pickPicFromCamera(hostActivity,true,callBack);
    }

    /*注册到发起对象*/
    public static void registerPickLauncher(Activity hostActivity){
        if (getProvider() ==null) return;
        provider.registerPickLauncher( hostActivity);
    }

    /*解绑发起对象*/
    public static void unregisterPickLauncher(Activity hostActivity){
        if (getProvider() ==null) return;
        provider.unregisterPickLauncher( hostActivity);
    }


}
