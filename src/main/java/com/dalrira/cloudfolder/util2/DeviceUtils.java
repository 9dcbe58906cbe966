/*
 * Gathers device identifiers, hardware and build details, system-property switches and the
 * distribution channel for the rest of the app. Hidden system properties are read through
 * getSystemProperty, which falls back to a default on any failure. Most identifier getters return
 * an empty string instead of null when a value cannot be read. getDeviceId and getDeviceInfoKey
 * combine the IMEI, Android ID and serial, and the two hash methods pass those through Md5Utils
 * and lowercase the result.
 */
package com.dalrira.cloudfolder.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalrira.cloudfolder.report.AppStatsReporter;

import com.orhanobut.logger.Logger;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Lookup order: the vendor property first, then the value cached under
     * "backup_custom_channel", then the manifest meta-data "CHANNEL", which is cached for next
     * time. The error is reported, and "" returned, only when all three are empty.
     */
    public static String getChannel(Context context) {
        String channel = getVendorChannelNumber();
        if (TextUtils.isEmpty(channel)) {
            channel = SettingsStore.getCached(context.getApplicationContext(),
                    "backup_custom_channel", "");
            if (TextUtils.isEmpty(channel)) {
                channel = getMetaDataString(context, "CHANNEL", "");
                if (!TextUtils.isEmpty(channel)) {
                    SettingsStore.putCached(context.getApplicationContext(),
                            "backup_custom_channel",
                            channel);
                } else {
                    AppStatsReporter.reportCustomChannelError(context);
                }
            }
        }
        Logger.t("DeviceUtils").d("channel: " + channel);
        return channel;
    }

    /**
     * Any failure, including a missing package or an application without a meta-data bundle, is
     * caught and logged, so the default comes back instead of an exception.
     */
    private static String getMetaDataString(Context context, String key, String defVal) {
        String val = defVal;
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            val = appInfo.metaData.getString(key, defVal);
        } catch (Exception e) {
            Logger.t("DeviceUtils").d(e.getMessage());
        }
        return val;
    }

    // Reads a hidden system property through reflection.
    private static String getSystemProperty(String key, String def) {
        String value = def;
        try {
            // A failure to find the class or method, or an exception from the call itself, leaves
            // value at def, so callers get the default rather than an exception.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            value = (String) get.invoke(null, key, def);
        } catch (Exception e) {
            Logger.t("DeviceUtils").d("key: " + key + " " + e.getMessage());
        }
        return value;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * True only when CTA mode or the express-dialog property is on and the preference
     * "is_showed_network_confirm_dialog" is still true. The preference defaults to true, so on a
     * CTA device where it was never written the dialog is shown, and writing false turns it off.
     */
    public static boolean shouldShowNetworkConfirmDialog(Context context) {
        boolean isCTAMode = isCtaMode();
        boolean isPropertiesShowDialog = isExpressDialogEnabled();
        boolean isShowNetworkConfirmDialog = PreferenceUtils.getBooleanPreference(context,
                "is_showed_network_confirm_dialog", true);
        Logger.t("DeviceUtils").d("isCTAMode: " + isCTAMode + " isPropertiesShowDialog:" + isPropertiesShowDialog + " isShowNetworkConfirmDialog: " + isShowNetworkConfirmDialog);
        return (isCTAMode || isPropertiesShowDialog) && isShowNetworkConfirmDialog;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * Hashes the concatenated key with MD5 and lowercases the hex, giving 32 lowercase characters;
     * an empty key is returned as is, and a null hash from Md5Utils is passed through.
     */
    public static String getDeviceInfoHash(Context context) {
        String key = getDeviceInfoKey(context);
        if (!TextUtils.isEmpty(key)) {
            key = Md5Utils.md5(key);
            if (!TextUtils.isEmpty(key)) {
                key = key.toLowerCase();
            }
        }
        return key;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Plain concatenation with no separator; the IMEI and Android ID are "" when unreadable, so
     * for example "" + "a1b2" + "XYZ" gives "a1b2XYZ".
     */
    public static String getDeviceInfoKey(Context context) {
        String imei = getImei(context);
        String androidID = getAndroidId(context);
        String serial = getSerial();
        return imei + androidID + serial;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Same hashing as getDeviceInfoHash, applied to getDeviceId's single identifier; an empty id
     * stays empty.
     */
    public static String getDeviceIdHash(Context context) {
        String deviceId = getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = Md5Utils.md5(deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                deviceId = deviceId.toLowerCase();
            }
        }
        return deviceId;
    }

    /**
     * Prefers the IMEI and falls back to the Android ID, which is itself "" when unreadable, so
     * the result is not null.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            Logger.t("DeviceUtils").d("deviceID is null");
            deviceId = getAndroidId(context);
        }
        return deviceId;
    }

    /**
     * True only when the property reads exactly "1"; an unreadable property yields the default "0"
     * and so false.
     */
    public static boolean isAbroad() {
        return TextUtils.equals(getSystemProperty("persist.qiku.operators.isabroad",
                "0"), "1");
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = null;
        // Any exception from the settings lookup is swallowed, and a null result becomes "", so
        // callers get an empty string when no ID is available.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Both "1" and "2" count as CTA mode; any other value, including the default "0" on failure,
     * does not.
     */
    public static boolean isCtaMode() {
        String value = getSystemProperty("persist.qiku.defaultmode",
                "0");
        return "1".equals(value) || "2".equals(value);
    }

    /**
     * Returns "" instead of null when the telephony service is missing, when the call throws (for
     * example without the phone-state permission), or when no subscriber is present.
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String ret = null;
        if (tm != null) {
            try {
                ret = tm.getSubscriberId();
            } catch (Exception e) {
            }
        }
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    public static boolean isExpressDialogEnabled() {
        String value = getSystemProperty("persist.qiku.express.dialog",
                "0");
        return "1".equals(value);
    }

    @SuppressLint("HardwareIds")
    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Below Android M (API 23) the address comes from WifiInfo; from M on it is read from the
     * wlan0 network interface.
     */
    public static String getMacAddress(Context context) {
        String mac;
        if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.M) {
            mac = DeviceUtils.getWifiMacAddress(context);
        } else {
            mac = DeviceUtils.getNetworkMacAddress();
        }
        Logger.t("DeviceUtils").d("getMacAddress: " + mac);
        return mac;
    }

    public static String getUserAgent() {
        StringBuffer sb = new StringBuffer();
        String userAgent = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(userAgent)) {
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        Logger.t("DeviceUtils").d("userAgent: " + userAgent + " ,result: " + sb);
        return sb.toString();
    }

    @SuppressLint("HardwareIds")
    private static String getImei(Context context) {
        // Same pattern as getSubscriberId: a missing service, a thrown exception or a null result
        // all give "".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String ret = null;
        if (tm != null) {
            try {
                ret = tm.getDeviceId();
            } catch (Exception e) {

            }
        }
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * The empty default lets getChannel move on to its next source when the property is unset or
     * unreadable.
     */
    private static String getVendorChannelNumber() {
        return getSystemProperty("ro.vendor.channel.number", "");
    }

    /**
     * Uppercases a non-empty address; if the service or the connection info is missing, "" is
     * returned.
     */
    private static String getWifiMacAddress(Context context) {
        String mac = "";
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null != wifiMgr) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (null != wifiInfo) {
                mac = wifiInfo.getMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    mac = mac.toUpperCase();
                }
            }
        }
        Logger.t("DeviceUtils").d("getMacAddressWifiInfo: " + mac);
        return mac;
    }

    /**
     * Scans the interfaces for the one named wlan0 (ignoring case), skips it if it has no hardware
     * address, and formats the first usable address as colon-separated uppercase hex.
     */
    private static String getNetworkMacAddress() {
        String mac = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (ni == null
                        || !"wlan0".equalsIgnoreCase(ni
                        .getName())) {
                    continue;
                }
                byte[] bs = ni.getHardwareAddress();
                if (bs == null || bs.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bs) {
                    // %02X prints a byte as unsigned, so bytes {0x02, 0xAB} build "02:AB:", and
                    // removing the trailing colon gives "02:AB".
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                mac = sb.toString();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.t("DeviceUtils").d("getMacAddressNetwork: " + mac);
        return mac;
    }

}
