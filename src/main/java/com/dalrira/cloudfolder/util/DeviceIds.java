/*
 * Static helpers that collect device properties, mostly through Android system services and the
 * hidden SystemProperties class called by reflection, and combine some of them into one hashed
 * device identifier. Every reader catches its own errors and returns null or an empty value rather
 * than throwing. getDeviceId hashes the IMEI, Android ID and serial number together and caches the
 * result for later calls.
 */
package com.dalrira.cloudfolder.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIds {
	
	/**
	 * Read once when the class loads; 0 if the file cannot be read or parsed.
	 */
	private static final long totalMemory = readTotalMemory();
	private static String cachedHash = null;
    private static String cachedDeviceId;

	
    @SuppressLint("HardwareIds")
	public static String getImei(Context context) {

        TelephonyManager
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm == null) {
            return null;
        }

        // Stays null when the call throws, for example when the required permission is missing.
        String imei = null;
        try {
            imei = tm.getDeviceId();
        }catch(Exception e){
        }
        return imei;

	}


    /**
     * Method to invoke SystemProperties.get() hiding exceptions
     *
     * @param key Key to get
     *
     * @return Return the value (empty string if the key isn't found)
     */
    public static String getSystemProperty(String key) {
        String ret;

        // Reflection is used because SystemProperties is not part of the public SDK; a missing key
        // or any reflection failure yields "".
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            ret = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, key);

            if (ret == null) {
                ret = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }

        return ret;
    }

    public static boolean isEmulator() {

        String hardware = getSystemProperty("ro.hardware");
        boolean goldfish = hardware.contains("goldfish");

        String qemu = getSystemProperty("ro.kernel.qemu");
        boolean qemuNotEmpty = qemu.length() > 0;

        String model = getSystemProperty("ro.product.model");
        boolean sdkModel = TextUtils.equals(model, "sdk");

        // True when any one of the three properties matches.
        return qemuNotEmpty || goldfish || sdkModel;
    }
	
	
	/**
	 * Takes the second whitespace-separated token of the first line; for a line "MemTotal: 2048
	 * kB" that gives 2048.
	 */
	private static long readTotalMemory() {
		long total = 0L;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			String line = reader.readLine();
			if (!TextUtils.isEmpty(line)) {
				String[] arrays = line.split("\\s+");
				total = Long.parseLong(arrays[1]);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return total;
	}
	
	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
	}

    /**
     * Returns the digest as lowercase hex, two characters per byte, or "" if MD5 is unavailable;
     * the text is encoded with the platform default charset.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] encrypted = digest.digest();
            StringBuilder sb = new StringBuilder(64);
            for(byte b : encrypted) {
                // Masking turns a negative byte such as -1 into 255 ("ff"); a value like 10 gets a
                // leading zero to become "0a".
                final int val = ((int) b) & 0xff; // convert to positive integer
                if (val < 0x10) {
                    sb.append("0"); // must be 2 digits
                }
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint("PrivateApi")
    private static String getSerialNumber() {
        String serial;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
            serial = null;
        }
        return serial;
    }

	public static String getDeviceId(Context context) {
        // An empty result is never reused from the cache, so a failed earlier attempt is retried.
        if(!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        String deviceId = "";
		try{
            String imei = getImei(context);
			// A null IMEI becomes "", but a null Android ID or serial is appended by string
			// concatenation as the text "null".
			String key = (imei == null? "" : imei) + getAndroidId(context) + getSerialNumber();
			deviceId = md5(key);

            cachedDeviceId = deviceId;
		} catch(Exception ignore) {
		}

		return deviceId;
	}
}
