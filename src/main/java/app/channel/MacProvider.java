package app.channel;

import android.content.Context;

import device.DeviceInfo;

public class MacProvider {

    /**
     * MAC地址
     * @param context 环境
     * @return MAC地址
     */
    public static String getMac(Context context){
        return DeviceInfo.getMac();
    }
}
