/*
 * Contract for reading device, SIM, network operator and Wi-Fi access point identifiers, each
 * returned as a string, plus one boolean that tells whether the network is roaming.
 */
package com.common.route.deviceinfo;

/**
 * 设备信息路由接口
 */
public interface DeviceInfoProvider {
    String getDeviceId();

    String getSimOperator();

    String getSimOperatorName();

    String getLine1Number();

    String getMac();

    String getAndroidId();

    String getIpAddress();

    String getBasicServiceSetID();

    String getServiceSetID();

    String getReceivedSignalStrengthIndicator();

    boolean isNetworkRoaming();

    String getOsCountryCode();

    String getSimSerialNumber();

    String getHardwareSerialNumber();

    String getNetworkOperatorName();

    String getSubscriberId();
}
