/*
 * Gathers device, SIM, network and Wi-Fi identifiers for analytics through Android system
 * services, Java network interfaces, files and shell commands, and returns them as strings; most
 * getters turn a missing value or a thrown exception into an empty string. Device id, SIM serial
 * and subscriber id are read once and kept in static fields for the rest of the process. Several
 * getters first ask ConfigUtil whether user info may be collected and return "" when it may not.
 * MAC lookup goes through resolveMacAddress, which picks a strategy by API level and tries helpers
 * in turn. IP lookup depends on whether the active network is Wi-Fi or mobile.
 */
package app.analytics;

import privacy.ConfigUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.pay.R;
import com.common.route.deviceinfo.DeviceInfoProvider;

import app.channel.ComLogger;
import userapp.UserAppHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class DeviceInfoProviderImpl implements DeviceInfoProvider {
    /**
     * Static caches shared by all instances: null means not read yet, and once a field is assigned
     * a non-null value, even "", that value is returned without another read.
     */
    private static String subscriberId;
    private static String deviceId;
    private static String simSerialNumber;

    /**
     * Returns "" on API 29 and above and when collection is not allowed. Both gates are checked
     * before the cache, so a cached id is only handed out while both pass. If
     * getOccasionLimitation is true at the first read, "" is cached for good.
     */
    @Override
    public String getDeviceId() {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (!ConfigUtil.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        if (deviceId == null) {
            if (ConfigUtil.getOccasionLimitation()) {
                deviceId = "";
            }else {
                // This local shadows the static field; the static is written explicitly once the
                // value is known.
                String deviceId;
                try {
                    // Any exception, such as a missing permission, gives "", and a null from the
                    // service also becomes "", so this branch never leaves the cache null.
                    deviceId = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (Exception e) {
                    deviceId = "";
                    e.printStackTrace();
                }
                if (deviceId == null) {
                    deviceId = "";
                }
                DeviceInfoProviderImpl.deviceId = deviceId;
            }
        }
        return deviceId;
    }

    /**
     * Not cached: the service is asked on every call, and any exception leaves "".
     */
    @Override
    public String getSimOperator() {
        if (!ConfigUtil.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        String simOperator = "";
        try {
            simOperator=((TelephonyManager) UserAppHelper.curApp().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        }catch (Exception e){
            e.printStackTrace();
        }
        return simOperator;
    }

    @Override
    public String getSimOperatorName() {
        if (!ConfigUtil.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        String simOperatorName ="";
                try {
                    simOperatorName =((TelephonyManager) UserAppHelper.curApp().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
                }catch (Exception e){
                    e.printStackTrace();
                }
        return simOperatorName;
    }

    /**
     * Not cached; an exception from the service lookup or call gives "".
     */
    @Override
    public String getLine1Number() {
        String line1Number;
        try {
            line1Number=((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (Exception e) {
            line1Number="";
            e.printStackTrace();
        }
        return line1Number;
    }

    /**
     * Cuts the result to 17 characters, the length of six two-digit hex pairs joined by five
     * colons, as in "AA:BB:CC:DD:EE:FF". Shorter strings and null pass through unchanged.
     */
    @Override
    public String getMac() {
        String macAddressForService= resolveMacAddress();
        if(macAddressForService!=null && macAddressForService.length() >17){
           return macAddressForService.substring(0,17);
        }else {
            return macAddressForService;
        }
    }

    /**
     * An exception leaves "", and a null from Settings is also turned into "", so the result is
     * never null.
     */
    @Override
    public String getAndroidId() {
        String androidId="";
        try {
            androidId = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            //获取不到ANDROID_ID
        }
        if (androidId==null){
            androidId="";
        }
        return androidId;
    }

    /**
     * With no active network, or an active network that is neither Wi-Fi nor mobile, the result
     * stays "".
     */
    @Override
    public String getIpAddress() {
        String ipAddress = "";
        ConnectivityManager manager = (ConnectivityManager) UserAppHelper.curApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // WifiManager packs the IPv4 address into an int with the first octet in the low
                // byte, and intToIpString unpacks it in that order.
                int IPAddressValue = ((WifiManager) UserAppHelper.curApp()
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo().getIpAddress();
              ipAddress  = intToIpString(IPAddressValue);
                ComLogger.LogD("wifi_ip地址为------"+ipAddress);
            } else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // On mobile data the address comes from the interface list, not the telephony
                // service. It is the first non-loopback, non-link-local address found, so it can
                // be IPv4 or IPv6.
                ipAddress = getHostIpAddress();
                ComLogger.LogD(ipAddress + "");
            }
        }
        return ipAddress;
    }

    /**
     * Reads the BSSID of the current Wi-Fi connection; any exception leaves "".
     */
    @Override
    public String getBasicServiceSetID() {
        String basicServiceSetID="";
        try {
            basicServiceSetID= ((WifiManager)UserAppHelper.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
        }catch (Exception e){
            e.printStackTrace();
        }
        return basicServiceSetID;
    }

    /**
     * Reads the SSID of the current Wi-Fi connection; any exception leaves "".
     */
    @Override
    public String getServiceSetID() {
        String serviceSetID ="";
        try {
            serviceSetID =((WifiManager) UserAppHelper.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        }catch (Exception e){
            e.printStackTrace();
        }
        return serviceSetID;
    }

    /**
     * The int RSSI becomes text by concatenation, so -55 becomes "-55". Only an exception leaves
     * "".
     */
    @Override
    public String getReceivedSignalStrengthIndicator() {
        String receivedSignalStrengthIndicator = "";
        try {
            receivedSignalStrengthIndicator = ((WifiManager) UserAppHelper.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi() + "";
        }catch (Exception e){
            e.printStackTrace();
        }
        return  receivedSignalStrengthIndicator;
    }

    /**
     * Any exception from the service lookup or call gives false.
     */
    @Override
    public boolean isNetworkRoaming() {
       boolean networkRoaming;
        try {
            networkRoaming = ((TelephonyManager) UserAppHelper.curApp()
                    .getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming();
        }catch (Exception e){
            networkRoaming = false;
            e.printStackTrace();
        }
        return networkRoaming;
    }

    /**
     * Tries the SIM country ISO first, then the network country (or the CDMA home operator), then
     * the locale. A telephony value is accepted only when it has exactly two letters, and it is
     * lowercased, so "US" gives "us".
     */
    @Override
    public String getOsCountryCode() {
        if (!ConfigUtil.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        String osCountryCode = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) UserAppHelper.curApp()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                osCountryCode = mTelephonyManager.getSimCountryIso();
                if (osCountryCode != null && osCountryCode.length() == 2) {
                    osCountryCode = osCountryCode.toLowerCase();
                    return osCountryCode;
                }
                // On CDMA phones the country comes from getHomeOperatorCountry; on all other phone
                // types it comes from the network country ISO.
                if (mTelephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    osCountryCode = mTelephonyManager.getNetworkCountryIso();
                } else {
                    osCountryCode = getHomeOperatorCountry();
                }
                if (osCountryCode != null && osCountryCode.length() == 2) {
                    osCountryCode = osCountryCode.toLowerCase();
                    return osCountryCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //得到系统地区
        String osLanguage;
        // Reached when telephony gave no two-letter code or threw. On API 24 and above this reads
        // the country of the first configured locale, and below that the single legacy locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            osLanguage = UserAppHelper.curApp().getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            osLanguage = UserAppHelper.curApp().getResources().getConfiguration().locale.getCountry();
        }
        // Both branches lowercase and return the locale country whatever its length, so an empty
        // locale country gives "".
        if (osLanguage.length() == 2) {
            osCountryCode = osLanguage.toLowerCase();
            return osCountryCode;
        } else {
            osCountryCode = osLanguage.toLowerCase();
            return osCountryCode;
        }
    }

    /**
     * Uses the same API-level, consent and occasion gates and the same static caching as
     * getDeviceId.
     */
    @Override
    public String getSimSerialNumber() {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (!ConfigUtil.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        if (simSerialNumber == null) {
            if (ConfigUtil.getOccasionLimitation()) {
                simSerialNumber = "";
            }else {
                String s;
                try {
                    s=((TelephonyManager) UserAppHelper.curApp()
                            .getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
                    // Cuts the serial to its first 20 characters, so a 22-character value keeps
                    // characters 0 to 19. An exception gives "". A null from the service is stored
                    // as is, which leaves the cache unset, so the next call queries again.
                    if (s != null && s.length() > 20) {
                        s = s.substring(0, 20);
                    }
                } catch (Exception e) {
                    s="";
                    e.printStackTrace();
                }
                simSerialNumber=s;
            }
        }
        return simSerialNumber;
    }

    /**
     * Reads Build.SERIAL. The value "unknown" in any letter case counts as no serial and gives "",
     * as does any exception.
     */
    @Override
    public String getHardwareSerialNumber() {
        if (!ConfigUtil.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        String hardSerial="";
        try {
            String serial= Build.SERIAL;
            if (serial != null && !serial.equalsIgnoreCase("unknown")) {
                hardSerial = serial;
            }
        } catch (Exception e) {
        }
        return hardSerial;
    }

    /**
     * Not gated or cached; any exception gives "".
     */
    @Override
    public String getNetworkOperatorName() {
        String networkOperatorName;
        try {
            networkOperatorName=((TelephonyManager) UserAppHelper
                    .curApp().getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName();
        } catch (Exception e) {
            networkOperatorName="";
            e.printStackTrace();
        }
       return networkOperatorName;
    }

    /**
     * Uses the same API-level, consent and occasion gates and the same static caching as
     * getDeviceId; a null or throwing read is cached as "".
     */
    @Override
    public String getSubscriberId() {
        if (Build.VERSION.SDK_INT >= 29){
            return "";
        }
        if (!ConfigUtil.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        if (subscriberId == null) {
            if (ConfigUtil.getOccasionLimitation()) {
                subscriberId = "";
            } else {
                String tempSubscriberId = "";
                try {
                    tempSubscriberId=((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                } catch (Exception e) {
                    tempSubscriberId="";
                    e.printStackTrace();
                    }
                if ((tempSubscriberId == null)) {
                    tempSubscriberId="";
                    }
                    subscriberId = tempSubscriberId;
                }
            }
        return subscriberId;
    }

    /**
     * Reads the CDMA home operator numeric through reflection on the hidden SystemProperties class
     * and takes its first three digits as the mobile country code. Code 414 maps to "MM", and
     * every other listed code gives "". An unlisted code, a short or non-numeric value, or any
     * exception leaves null. getOsCountryCode's two-letter check therefore passes only "MM", which
     * becomes "mm".
     */
    @SuppressLint("PrivateApi")
    private static String getHomeOperatorCountry() {
        String result = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("get", String.class);
            String operator = (String) method.invoke(c, "ro.cdma.home.operator.numeric");
            int mcc = Integer.parseInt(operator.substring(0, 3));
            switch (mcc) {
                case 310:
                case 311:
                case 312:
                case 316:
                    result = "";
                    break;
                case 255:
                    result = "";
                    break;
                case 204:
                    result = "";
                    break;
                case 232:
                    result = "";
                    break;
                case 283:
                    result = "";
                    break;
                case 619:
                    result = "";
                    break;
                case 434:
                    result = "";
                    break;
                case 634:
                    result = "";
                    break;
                case 247:
                    result = "";
                    break;
                case 330:
                    result = "";
                    break;
                case 262:
                    result = "";
                    break;
                case 450:
                    result = "";
                    break;
                case 460:
                    result = "";
                    break;
                case 455:
                    result = "";
                    break;
                case 414:
                    //Myanmar  缅甸
                    result = "MM";
                    break;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the MAC stored in preferences under "MacAddress" when there is one. Otherwise it
     * starts a background read and returns "" at once. The first call therefore gets "", and only
     * calls after the task has stored a value see a MAC.
     */
    private static String getMacByShellCommand() {
        String shareMac = UserAppHelper.getSharePrefParamValue("MacAddress", "");
        if (!TextUtils.isEmpty(shareMac)) {
            return shareMac;
        }
        UserAppHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                LineNumberReader lineNumberReader = null;
                InputStreamReader inputStreamReader = null;
                try {
                    process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                    inputStreamReader = new InputStreamReader(process.getInputStream());
                    lineNumberReader = new LineNumberReader(inputStreamReader);
                    String line = "";
                    String macAddress = "";
                    // Keeps only the first line of output, trimmed. The loop stops at the first
                    // non-null line or at end of output.
                    while (line != null) {
                        line = lineNumberReader.readLine();
                        if (line != null) {
                            macAddress = line.trim();
                            break;
                        }
                    }
                    //如果wlan0获取不到mac地址，获取eth0的mac地址进行替代
                    if (TextUtils.isEmpty(macAddress)) {
                        // If the wlan0 output was empty, the eth0 address file is read directly,
                        // uppercased and cut to 17 characters, the length of a colon-separated
                        // MAC.
                        macAddress = (DeviceInfoProviderImpl.readFileText("/sys/class/net/eth0/address")).toUpperCase().substring(0, 17);
                    }
                    // Any exception skips this store, so a later call that still finds no stored
                    // value starts another read.
                    UserAppHelper.setSharePrefParamValue("MacAddress", macAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The readers are closed whether reading succeeded or threw.
                    if (lineNumberReader != null) {
                        try {
                            lineNumberReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return "";
    }

    /**
     * Walks the interfaces in enumeration order and returns the first one whose hardware address
     * formats to non-null, that is, the first with a non-empty address. It returns null when there
     * is none or the list cannot be obtained. A SocketException on one interface only skips that
     * interface.
     */
    private static String getMacFromNetworkInterfaces() {
        String macLocal = null;
        Enumeration<NetworkInterface> netWorkInterfaceStructure = null;
        try {
            netWorkInterfaceStructure = java.net.NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (netWorkInterfaceStructure == null) {
            return null;
        }
        while (netWorkInterfaceStructure.hasMoreElements()) {
            NetworkInterface networkInterface = netWorkInterfaceStructure.nextElement();
            try {
                byte[] hb = networkInterface.getHardwareAddress();
                String macAddr = formatMacBytes(hb);
                if (macAddr != null) {
                    macLocal = macAddr;
                    break;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return macLocal;
    }

    /**
     * 读取控制台里的某个命令，查看某行有没有包含指定字符串；
     *
     * @param command，执行的控制台指令串;
     * @param item，要查找的字符串;
     * @return 包含指定字符串的行；出错时为已读取的输出
     */
    private static String execAndFindLine(String command, String item) {
        // Returns the first output line containing item as soon as it is read. If the output ends
        // without a match, line is null and so is the result. On an exception it returns the lines
        // read so far, joined without separators. The finally block destroys the process in every
        // case, including the early return.
        String content = "";
        String macAddress = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(command);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            String line = input.readLine();
            for (; line != null; line = input.readLine()) {
                if (line.contains(item)) {
                    return line;
                }
                content += line;
            }
            macAddress = line;
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = content;
        } finally {
            // 结束子进程，同时关闭它的输出流
            if (process != null) {
                process.destroy();
            }
        }
        return macAddress;
    }

    /**
     * 格式化网卡的mac地址
     */
    private static String formatMacBytes(byte[] bytes) {
        // Null for a null or empty array, so getMacFromNetworkInterfaces moves on to the next
        // interface.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ENGLISH, "", b));
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Finds the local IPv4 address, takes the interface that owns it and formats its hardware
     * address as uppercase, colon-separated hex. Any exception, including no address being found,
     * returns null.
     */
    private static String getMacFromLocalAddress() {
        String macSerial = null;
        try {
            InetAddress ip = getLocalInetAddress();
            byte[] macByte = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < macByte.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                // Masking with 0xff gives the unsigned byte value, and a single hex digit is
                // left-padded. For example, byte 0x0a gives "a", then "0a", and "0A" after
                // uppercasing.
                String str = Integer.toHexString(macByte[i] & 0xff);
                sb.append(str.length() == 1 ? 0 + str : str);
            }
            macSerial = sb.toString().toUpperCase();
        } catch (Exception e) {
        }
        return macSerial;
    }

    /**
     * Reads in 4096-character chunks until read returns -1, appending only the rc characters
     * actually read each time.
     */
    private static String readAllText(Reader reader) throws Exception {
        StringBuilder text = new StringBuilder();
        char[] buf = new char[4096];
        for (int rc; (rc = reader.read(buf)) >= 0; ) {
            text.append(buf, 0, rc);
        }
        return text.toString();
    }

    /**
     * Opens the file, reads all of its text through readAllText and closes the reader before
     * returning.
     */
    private static String readFileText(String strFileName) throws Exception {
        FileReader reader = new FileReader(strFileName);
        String text = readAllText(reader);
        reader.close();
        return text;
    }

    /***
     * 自动获取本机的Host的InetAddress
     *
     * @return InetAddress
     */
    private static InetAddress getLocalInetAddress() {
        // Returns the first non-loopback address whose text has no colon, which excludes IPv6
        // literals. The inner loop sets ip back to null for each rejected address, so a non-null
        // ip after it means a match and the outer loop stops. Returns null when nothing matches or
        // on SocketException.
        InetAddress ip = null;
        try {
            // 列举出当前机器所有的网卡
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements())// 是否还有元素
            {
                NetworkInterface ni = en_netInterface.nextElement();// 得到下一个网卡
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();// 得到每个网卡所有的IP
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();// 检查找到的IP地址是否正确
                    if (!ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Returns the first non-loopback, non-link-local address on any interface, in enumeration
     * order, or "" when there is none or listing fails.
     */
    private static String getHostIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取mac：SDK 24以下用shell命令，24到33依次尝试其他方式
    private static String resolveMacAddress() {
        // Below API 24 only the preference and shell path in getMacByShellCommand is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            UserAppHelper.LogD("MacAddress", "");
            return getMacByShellCommand();
        } else if (Build.VERSION.SDK_INT <= 33) {
            UserAppHelper.LogD("MacAddress", "");
            String macForLocalAddress = getMacFromLocalAddress();
            if (!TextUtils.isEmpty(macForLocalAddress)) {
                UserAppHelper.LogD("MacAddress", "");
                return macForLocalAddress;
            }
            String macForNetworkInterface = getMacFromNetworkInterfaces();
            if (!TextUtils.isEmpty(macForNetworkInterface)) {
                UserAppHelper.LogD("MacAddress", "");
                return macForNetworkInterface;
            }
            String macAddressForBusybox = getMacFromBusybox();
            if (!TextUtils.isEmpty(macAddressForBusybox)) {
                UserAppHelper.LogD("MacAddress", "");
                return macAddressForBusybox;
            }
        }
        //全部获取不到，返回空
        return "";
    }

    /**
     * 尝试用busybox来获取mac地址
     */
    private static String getMacFromBusybox() {
        // A null from execAndFindLine gives "". When the line contains "HWaddr", the result keeps
        // the text after that six-letter marker up to, but not including, the final character. A
        // line without the marker, such as output gathered before an error, is returned unchanged.
        String result = execAndFindLine("busybox ifconfig", "HWaddr");
        if (result == null)
            return "";
        if (result.length() > 0 && result.contains("HWaddr"))
            result = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
        return result;
    }

    /**
     * 将获取的int转为ip地址
     */
    private static String intToIpString(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }
}
