/*
 * Static shortcut that returns the local MAC address from DevicesUtils.
 */
package device;

import com.common.common.utils.DevicesUtils;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static String getMac() {
        return DevicesUtils.getLocalMacAddress();
    }
}
