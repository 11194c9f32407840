/*
 * Reads device, telephony, Wi-Fi and network identifiers for callers of the DeviceInfoProvider
 * interface. Each getter looks up a platform service through AppHelper.getApplication() and
 * catches failures, returning an empty or default value instead. Subscriber ID, device ID and SIM
 * serial return empty on API 29 and above, are gated by GaidSwitch, and are kept in static caches
 * after the first lookup. The MAC lookup picks a strategy by API level and, on N through TIRAMISU,
 * tries three sources in turn. The country code falls back from SIM country to network country (or
 * the MCC table on CDMA) and then to the locale.
 */
package app.appsflyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;
import com.common.pay.R;
import com.common.route.deviceinfo.DeviceInfoProvider;

import privacy.GaidSwitch;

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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInfoImpl implements DeviceInfoProvider {
    /**
     * Static caches shared by all instances; null means "not looked up yet", while an empty string
     * is a stored result.
     */
    private static String simSerialCache;
    private static String deviceIdCache;
    private static String subscriberIdCache;


    @SuppressLint("MissingPermission")
    @Override
    public String getSubscriberId() {
        // On API 29 and above this returns empty without touching TelephonyManager or the cache.
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (!GaidSwitch.isEnabled()) {
            return "";
        }
        // The cache check comes after both gates, so turning GaidSwitch off still yields empty
        // even when a value was cached earlier.
        if (subscriberIdCache != null) {
            return subscriberIdCache;
        }

        String value = "";
        // When GaidSwitch is limited, the lookup is skipped and an empty string is cached.
        if (!GaidSwitch.isLimited()) {
            try {
                TelephonyManager manager = (TelephonyManager) AppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                value = manager.getSubscriberId();
                if (value == null) {
                    value = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Even an empty result is cached, so a limited switch or a failed lookup fixes the value
        // for the rest of the process.
        subscriberIdCache = value;
        return value;
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getDeviceId() {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (!GaidSwitch.isEnabled()) {
            return "";
        }

        if (deviceIdCache != null) {
            return deviceIdCache;
        }
        String value = "";
        // The order matches getSubscriberId, except that the null check runs after the catch, so a
        // null from TelephonyManager is also cached as empty.
        if (!GaidSwitch.isLimited()) {
            try {
                TelephonyManager manager = (TelephonyManager) AppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                value = manager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value == null) {
                value = "";
            }
        }
        deviceIdCache = value;
        return value;
    }

    @Override
    public String getHardwareSerialNumber() {
        if (!GaidSwitch.isEnabled()) {
            return "";
        }
        String sn = "";
        try {
            // Reading Build.SERIAL is wrapped because failures here are mapped to an empty result
            // rather than propagated.
            sn = Build.SERIAL;
        } catch (Exception e) {

        }
        // The platform reports "unknown" (in any case) when the serial is unavailable; that value,
        // like null, becomes an empty string.
        if (sn != null && !sn.equalsIgnoreCase("unknown")) {
            return sn;
        }
        return "";
    }

    /**
     * Not gated by GaidSwitch. A null or a failed lookup gives an empty string.
     */
    @Override
    public String getAndroidId() {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(AppHelper.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        if (android_id == null) {
            android_id = "";
        }
        return android_id;
    }

    @Override
    public String getIpAddress() {
        String ip_address = "";
        // Only Wi-Fi and mobile active networks produce an address; no active network or any other
        // type returns an empty string.
        ConnectivityManager manager = (ConnectivityManager) AppHelper.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) AppHelper.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // WifiInfo supplies the IPv4 address as an int, which formatIpv4 converts to
                // dotted text.
                ip_address = formatIpv4(ipAddress);
                LogUtils.info("wifi_ip地址为------" + ip_address);
                return ip_address;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // On mobile data the address comes from the first suitable interface address, not
                // from a telephony API.
                ip_address = localIpAddress();
                LogUtils.info("本地ip-----" + ip_address);
                return ip_address;
            }
        }
        return ip_address;
    }

    private static String formatIpv4(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Not gated by GaidSwitch; any exception yields false.
     */
    @Override
    public boolean isNetworkRoaming() {
        boolean network_roaming = false;
        try {
            TelephonyManager manager = (TelephonyManager) AppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            network_roaming = manager.isNetworkRoaming();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return network_roaming;
    }

    /**
     * Not gated by GaidSwitch. Any exception leaves the empty default, while a null from the
     * platform is passed through.
     */
    @Override
    public String getNetworkOperatorName() {
        String moetworkOperatorName = "";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) AppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            moetworkOperatorName = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moetworkOperatorName;
    }

    @Override
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSimSerialNumber() {
        // Uses the same gate, cache and limited-switch pattern as getSubscriberId.
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (!GaidSwitch.isEnabled()) {
            return "";
        }
        if (simSerialCache != null) {
            return simSerialCache;
        }

        String simSerialNumber = "";
        if (!GaidSwitch.isLimited()) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) AppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                simSerialNumber = telephonyManager.getSimSerialNumber();
                // Values longer than 20 characters are cut to their first 20; shorter ones are
                // kept whole.
                if (simSerialNumber != null && simSerialNumber.length() > 20) {
                    simSerialNumber = simSerialNumber.substring(0, 20);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null from TelephonyManager is stored as null, which leaves the cache unset, so the
        // next call queries again.
        simSerialCache = simSerialNumber;
        return simSerialNumber;
    }

    @Override
    public String getMac() {
        String mac = resolveMac();

        if (mac == null) {
            return null;
        }

        // A colon-separated six-byte address such as "AA:BB:CC:DD:EE:FF" is exactly 17 characters
        // and is returned unchanged. Longer strings are cut to their first 16 characters. A null
        // from resolveMac is passed through.
        if (mac.length() <= 17) {
            return mac;
        }

        return mac.substring(0, 16);
    }

    /**
     * Writes each byte as two uppercase hex digits followed by a colon, then drops the final
     * colon; {0x0A, 0xFF} becomes "0A:FF". A null or empty array gives null.
     */
    private static String formatMacBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            // Formatting a negative byte with %X yields its unsigned value, so (byte) -1 prints as
            // "FF".
            stringBuilder.append(String.format(Locale.ENGLISH, "%02X:", b));
        }

        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    private static String resolveMac() {
        // Below M, the address comes straight from WifiInfo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppHelper.logDebug("MacAddress", "6.0以下");
            return macFromWifiInfo();
        }

        // On M, the value comes from the config cache or a background read, so the first call may
        // return an empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AppHelper.logDebug("MacAddress", "6.0以上7.0以下");
            return readMacInBackground();
        }

        // Each source is tried in order, and an empty or null result moves on to the next one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            AppHelper.logDebug("MacAddress", "7.0以上");

            String mac = macFromLocalInetAddress();
            if (!TextUtils.isEmpty(mac)) {
                AppHelper.logDebug("MacAddress", "7.0以上1");
                return mac;
            }

            mac = macFromNetworkInterfaces();
            if (!TextUtils.isEmpty(mac)) {
                AppHelper.logDebug("MacAddress", "7.0以上2");
                return mac;
            }

            mac = readMacFromIfconfig();
            if (!TextUtils.isEmpty(mac)) {
                AppHelper.logDebug("MacAddress", "7.0以上3");
                return mac;
            }
        }

        // Reached above TIRAMISU, or when all three sources give nothing. It returns a fixed
        // all-zero-but-first-byte address.
        return "02:00:00:00:00:00";
    }

    private static String macFromNetworkInterfaces() {
        Enumeration<NetworkInterface> interfaceEnumeration = null;
        try {
            interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Null when enumeration fails or the platform returns no enumeration.
        if (interfaceEnumeration == null) {
            return null;
        }

        String mac = null;
        while (interfaceEnumeration.hasMoreElements()) {
            NetworkInterface networkInterface = interfaceEnumeration.nextElement();
            try {
                // Returns the first interface, in enumeration order, whose hardware address is
                // non-empty. An interface that throws is skipped.
                mac = formatMacBytes(networkInterface.getHardwareAddress());
                if (mac != null) {
                    break;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    /**
     * Finds the interface holding the first non-loopback IPv4 address and formats its hardware
     * address. Any failure in that chain, such as no IPv4 address being found, is caught and
     * yields null.
     */
    private static String macFromLocalInetAddress() {
        String mac = null;
        try {
            InetAddress ip = getLocalInetAddress();
            byte[] bytes = NetworkInterface.getByInetAddress(ip)
                    .getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int index = 0; index < bytes.length; index++) {
                if (index != 0) {
                    buffer.append(':');
                }
                String strHex = Integer.toHexString(bytes[index] & 0xFF);
                // The expression 0 + strHex concatenates to pad single hex digits, so 0x0A becomes
                // "a" and then "0a"; the whole string is uppercased afterwards.
                buffer.append(strHex.length() == 1 ? 0 + strHex : strHex);
            }
            mac = buffer.toString().toUpperCase();
        } catch (Exception e) {
        }
        return mac;
    }

    // 异步读取MAC地址并缓存，缓存为空时先返回空串
    private static String readMacInBackground() {
        // A MAC stored by an earlier background run is returned immediately; otherwise a read is
        // scheduled and this call returns empty.
        String cachedMac = AppHelper.getConfigString("MacAddress", "");
        if (!TextUtils.isEmpty(cachedMac)) {
            return cachedMac;
        }
        AppHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Process localProcess;
                LineNumberReader localLineNumberReader = null;
                InputStreamReader localInputStreamReader = null;
                try {
                    localProcess = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                    localInputStreamReader = new InputStreamReader(localProcess.getInputStream());
                    localLineNumberReader = new LineNumberReader(localInputStreamReader);
                    String mac = "";
                    String line = "";
                    // The line starts as "" so the loop runs at least once. mac ends up holding
                    // the last non-null line read, trimmed.
                    while (line != null) {
                        line = localLineNumberReader.readLine();
                        if (line != null) {
                            mac = line.trim();
                        }
                    }
                    // When wlan0 gives nothing, the eth0 address file is read instead, uppercased
                    // and cut to 17 characters.
                    if (TextUtils.isEmpty(mac)) {
                        mac = readFileText("/sys/class/net/eth0/address").toUpperCase()
                                .substring(0, 17);
                    }
                    // The value is stored only when the task reaches this point; an exception
                    // earlier leaves the config untouched, so a later call schedules another read.
                    AppHelper.setConfigString("MacAddress", mac);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (localLineNumberReader != null) {
                        try {
                            localLineNumberReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (localInputStreamReader != null) {
                        try {
                            localInputStreamReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return "";
    }

    private static String macFromWifiInfo() {
        String mac = "";
        try {
            // Any exception is logged, and the empty default is returned; a null from
            // getMacAddress is passed through.
            WifiManager wifiMan = (WifiManager) AppHelper.getApplication().getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
        } catch (Exception e) {
            AppHelper.logDebug("----->NetInfoManager", "getLocalMacAddressFromWifiInfo:" + e.toString());
        }
        return mac;
    }

    /**
     * Returns the first address, in enumeration order, that is not loopback and whose text has no
     * colon (that is, an IPv4 address), or null.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
                        break;
                    } else {
                        // Resetting to null stops a rejected last candidate from being returned or
                        // from ending the outer loop.
                        ip = null;
                    }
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

    private static String readMacFromIfconfig() {
        // runCommandLine returns the first output line containing "HWaddr", or null when the
        // output ends without one; in that case the net_error string resource is returned.
        String result = runCommandLine("busybox ifconfig", "HWaddr");
        if (result == null) {
            return AppHelper.getApplication().getString(R.string.net_error);
        }
        if (result.length() > 0 && result.contains("HWaddr")) {
            // Keeps the text after "HWaddr" (6 characters) up to, but not including, the line's
            // last character.
            result = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
        }
        return result;
    }

    // 返回首个包含关键字的输出行；出错时返回已读取的全部输出
    private static String runCommandLine(String command, String mac) {
        // Lines are concatenated without separators into fullResult, which is returned only when
        // an exception occurs.
        String fullResult = "";
        String result = null;
        BufferedReader processReader = null;
        InputStreamReader ir = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            ir = new InputStreamReader(process.getInputStream());
            processReader = new BufferedReader(ir);
            // When the stream ends without a match, result is null on exit, and that null is what
            // the caller sees.
            while ((result = processReader.readLine()) != null) {
                if (result.contains(mac)) {
                    break;
                }
                fullResult += result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = fullResult;
        }

        return result;

    }


    /**
     * ro.cdma.home.operator.numeric属性前三位为MCC编码，按MCC映射国家代码
     */
    private static final Map<Integer, String> MCC_COUNTRY_CODES = new HashMap<Integer, String>();

    static {
        // Keys are the three-digit MCC prefixes of the CDMA operator numeric property; several US
        // prefixes share "US". Example: a property value of "310260" has prefix 310, which maps to
        // "US".
        MCC_COUNTRY_CODES.put(330, "PR");
        MCC_COUNTRY_CODES.put(255, "UA");
        MCC_COUNTRY_CODES.put(310, "US");
        MCC_COUNTRY_CODES.put(311, "US");
        MCC_COUNTRY_CODES.put(312, "US");
        MCC_COUNTRY_CODES.put(316, "US");
        MCC_COUNTRY_CODES.put(414, "MM");
        MCC_COUNTRY_CODES.put(283, "AM");
        MCC_COUNTRY_CODES.put(204, "NL");
        MCC_COUNTRY_CODES.put(232, "AT");
        MCC_COUNTRY_CODES.put(634, "SD");
        MCC_COUNTRY_CODES.put(262, "DE");
        MCC_COUNTRY_CODES.put(619, "SL");
        MCC_COUNTRY_CODES.put(460, "CN");
        MCC_COUNTRY_CODES.put(450, "KR");
        MCC_COUNTRY_CODES.put(434, "UZ");
        MCC_COUNTRY_CODES.put(247, "LV");
        MCC_COUNTRY_CODES.put(455, "MO");
    }

    @SuppressLint("PrivateApi")
    private static String countryFromMcc() {
        String result = null;
        try {
            //反射调用SystemProperties.get
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class);
            // SystemProperties is not public API, so it is reached by reflection. A missing class,
            // a value shorter than three characters, a non-numeric prefix or an unmapped MCC all
            // end as null.
            String operator = (String) getMethod.invoke(clazz, "ro.cdma.home.operator.numeric");
            int mcc = Integer.parseInt(operator.substring(0, 3));
            result = MCC_COUNTRY_CODES.get(mcc);
        } catch (Exception e) {
        }
        return result;
    }


    @Override
    public String getOsCountryCode() {
        if (!GaidSwitch.isEnabled()) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) AppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String simCountry = tm.getSimCountryIso();
                // Only two-character values are accepted at each step, and they are returned
                // lowercased.
                if (simCountry != null && simCountry.length() == 2) {
                    return simCountry.toLowerCase();
                }
                String netCountry;
                //如果是CDMA环境，特殊处理
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    netCountry = countryFromMcc();
                } else {
                    netCountry = tm.getNetworkCountryIso();
                }
                if (netCountry != null && netCountry.length() == 2) {
                    return netCountry.toLowerCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String country;
        // Final fallback: the country of the first configuration locale (the single legacy locale
        // before N), lowercased and returned whatever its length, including empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = AppHelper.getApplication().getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            country = AppHelper.getApplication().getResources().getConfiguration().locale.getCountry();
        }
        if (country.length() == 2) {
            return country.toLowerCase();
        } else {
            return country.toLowerCase();
        }
    }

    @Override
    public String getBasicServiceSetID() {
        // Not gated by GaidSwitch. The empty default is returned only on exception; the platform
        // value is passed through otherwise.
        String basicServiceSetID = "";
        try {
            WifiManager wifiManager = (WifiManager) AppHelper.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            basicServiceSetID = wifiInfo.getBSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return basicServiceSetID;
    }

    @Override
    public String getServiceSetID() {
        String ssid = "";
        try {
            WifiManager wifiManager = (WifiManager) AppHelper.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ssid = wifiInfo.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }

    @Override
    public String getReceivedSignalStrengthIndicator() {
        String rssi = "";
        try {
            WifiManager wifiManager = (WifiManager) AppHelper.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Appending the int to "" turns it into text, for example -55 becomes "-55"; on
            // failure the result stays empty.
            rssi += wifiInfo.getRssi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rssi;
    }

    @Override
    public String getSimOperator() {
        if (!GaidSwitch.isEnabled()) {
            return "";
        }
        // Returned as reported by TelephonyManager; empty when GaidSwitch is off or the lookup
        // throws.
        String simOperatorDutch = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppHelper.getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            simOperatorDutch = telephonyManager.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simOperatorDutch;
    }

    @Override
    public String getSimOperatorName() {
        if (!GaidSwitch.isEnabled()) {
            return "";
        }
        String simOperatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppHelper.getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            simOperatorName = telephonyManager.getSimOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simOperatorName;
    }

    @Override
    public String getLine1Number() {
        // Unlike the SIM operator getters, this one is not gated by GaidSwitch.
        String line1Number = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            line1Number = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line1Number;
    }

    private static String localIpAddress() {
        try {
            List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaceList) {
                List<InetAddress> addressList = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress address : addressList) {
                    // Returns the first address that is neither loopback nor link-local, in
                    // interface order; it may be IPv6. Returns empty when there is none or
                    // enumeration fails.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads the whole file as text. Exceptions propagate to the caller, which in
     * readMacInBackground are caught by its task.
     */
    static String readFileText(String path) throws Exception {
        FileReader reader = new FileReader(path);
        String text = readAll(reader);
        reader.close();
        return text;
    }

    private static String readAll(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] chars = new char[4096];
        // Reads in 4096-character chunks until read returns -1; a zero-length read appends nothing
        // and continues.
        int numberRead = reader.read(chars);
        while (numberRead >= 0) {
            builder.append(chars, 0, numberRead);
            numberRead = reader.read(chars);
        }
        return builder.toString();
    }
}
