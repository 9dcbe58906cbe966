/*
 * Collects device, display, network and app details into string fields that Gson maps to short
 * JSON keys, and makes them Parcelable. populate assigns every field except advNum from a Context
 * and helper utilities, and setAdvNum sets that one. Subclasses such as AdRequest call populate
 * and add their own fields. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so any added or moved field must change in both places together.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.util2.DeviceUtils;
import com.dalrira.cloudfolder.util2.NetworkUtils;
import com.dalrira.cloudfolder.util2.PackageUtils;

import java.util.List;

public class BaseRequest implements Parcelable {

    /* 请求参数 */
    @SerializedName("m1")
    private String deviceId1;
    @SerializedName("m2")
    private String deviceId2;
    @SerializedName("adid")
    private String adid;
    @SerializedName("serialno")
    private String serialNo;
    @SerializedName("md")
    private String md;

    @SerializedName("br")
    private String brand;
    @SerializedName("solution")
    private String solution;
    @SerializedName("os")
    private String os;
    @SerializedName("osv")
    private String osVersion;
    @SerializedName("sw")
    private String screenWidth;
    @SerializedName("sh")
    private String screenHeight;
    @SerializedName("dip")
    private String screenDensity;
    @SerializedName("adv_num")
    private String advNum;
    @SerializedName("net")
    private String network;
    @SerializedName("appv")
    private String appVersion;
    @SerializedName("appvint")
    private String appVersionInt;
    @SerializedName("channel")
    private String channel;
    @SerializedName("apppkg")
    private String appPkg;
    @SerializedName("appname")
    private String appName;
    @SerializedName("so")
    private String orientation;
    @SerializedName("filter_packages")
    private List<String> filterPackages;
    @SerializedName("m1_plaintext")
    private String deviceIdPlain1;
    @SerializedName("m2_plaintext")
    private String deviceIdPlain2;
    @SerializedName("mac")
    private String mac;
    @SerializedName("imsi")
    private String imsi;

    /**
     * Every field stays null until populate or setAdvNum runs, so a Parcel written at this point
     * holds only nulls.
     */
    public BaseRequest() {
    }

    /**
     * Reads 25 values in writeToParcel order; filterPackages is a string list between orientation
     * and deviceIdPlain1, and the rest are single strings.
     */
    protected BaseRequest(Parcel in) {
        deviceId1 = in.readString();
        deviceId2 = in.readString();
        adid = in.readString();
        serialNo = in.readString();
        md = in.readString();
        brand = in.readString();
        solution = in.readString();
        os = in.readString();
        osVersion = in.readString();
        screenWidth = in.readString();
        screenHeight = in.readString();
        screenDensity = in.readString();
        advNum = in.readString();
        network = in.readString();
        appVersion = in.readString();
        appVersionInt = in.readString();
        channel = in.readString();
        appPkg = in.readString();
        appName = in.readString();
        orientation = in.readString();
        filterPackages = in.createStringArrayList();
        deviceIdPlain1 = in.readString();
        deviceIdPlain2 = in.readString();
        mac = in.readString();
        imsi = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel; it always yields a plain
     * BaseRequest.
     */
    public static final Creator<BaseRequest> CREATOR = new Creator<BaseRequest>() {
        @Override
        public BaseRequest createFromParcel(Parcel in) {
            return new BaseRequest(in);
        }

        @Override
        public BaseRequest[] newArray(int size) {
            return new BaseRequest[size];
        }
    };

    /**
     * Overwrites fields on each call, so a reused object gets fresh values; advNum is not touched
     * here and must be set separately.
     */
    public void populate(Context context) {
        deviceId1 = DeviceUtils.getDeviceIdHash(context);
        deviceId2 = DeviceUtils.getDeviceInfoHash(context);
        adid = DeviceUtils.getAndroidId(context);
        serialNo = DeviceUtils.getSerial();
        md = DeviceUtils.getModel();
        brand = DeviceUtils.getBrand();
        solution = DeviceUtils.getBoard();
        // The SDK level is stored as a decimal string, so 30 becomes "30".
        os = String.valueOf(DeviceUtils.getSdkVersion());
        osVersion = DeviceUtils.getOsVersion();
        // If an exception is thrown partway through this block, fields assigned before it keep
        // their new values and the rest keep their previous ones (null on first use). Population
        // then continues with the network field.
        try {
            screenWidth = String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
            screenHeight = String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
            // Density is a float, so a value of 2 is sent as "2.0".
            screenDensity = String.valueOf(context.getResources().getDisplayMetrics().density);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Maps the numeric code from NetworkUtils to a label: 0 is none, 1 is wifi, and 2 to 4
        // become 2g, 3g and 4g. For example, a code of 3 yields "3g".
        int res = NetworkUtils.getNetworkGeneration(context);

        switch (res) {
            case 0:
                network = "none";
                break;
            case 1:
                network = "wifi";
                break;
            case 2:
                network = "2g";
                break;
            case 3:
                network = "3g";
                break;
            case 4:
                network = "4g";
                break;
            case 5:
                network = "unknown";
                break;
            // Any code outside 0 to 5, such as -1 or 6, lands here and gets the same "unknown"
            // label as 5.
            default:
                network = "unknown";
                break;
        }

        appVersion = PackageUtils.getVersionName(context);
        // The version code is kept as a decimal string next to the version name in appVersion.
        appVersionInt = String.valueOf(PackageUtils.getVersionCode(context));
        channel = DeviceUtils.getChannel(context);
        appPkg = context.getPackageName();
        // The app_name string resource is resolved for the Context's current configuration.
        appName = context.getString(R.string.app_name);
        // 横屏为 "1"，其余为 "2"
        orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "2";
        // The list from PackageUtils.getLauncherPackages is stored exactly as returned and is sent
        // as filter_packages.
        filterPackages = PackageUtils.getLauncherPackages(context);
        // These are sent under m1_plaintext and m2_plaintext, next to the m1 and m2 values set at
        // the top from the DeviceUtils getters ending in Hash.
        deviceIdPlain1 = DeviceUtils.getDeviceId(context);
        deviceIdPlain2 = DeviceUtils.getDeviceInfoKey(context);
        mac = DeviceUtils.getMacAddress(context);
        imsi = DeviceUtils.getSubscriberId(context);
    }

    /**
     * This is the only setter for advNum, and populate leaves advNum alone, so the two can be
     * called in either order.
     */
    public void setAdvNum(String advNum) {
        this.advNum = advNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 25 values whose order must match the Parcel constructor exactly; subclasses append
     * their own fields after calling this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId1);
        dest.writeString(deviceId2);
        dest.writeString(adid);
        dest.writeString(serialNo);
        dest.writeString(md);
        dest.writeString(brand);
        dest.writeString(solution);
        dest.writeString(os);
        dest.writeString(osVersion);
        dest.writeString(screenWidth);
        dest.writeString(screenHeight);
        dest.writeString(screenDensity);
        dest.writeString(advNum);
        dest.writeString(network);
        dest.writeString(appVersion);
        dest.writeString(appVersionInt);
        dest.writeString(channel);
        dest.writeString(appPkg);
        dest.writeString(appName);
        dest.writeString(orientation);
        // Written as a string list and read back with createStringArrayList, so a null list
        // round-trips as null.
        dest.writeStringList(filterPackages);
        dest.writeString(deviceIdPlain1);
        dest.writeString(deviceIdPlain2);
        dest.writeString(mac);
        dest.writeString(imsi);
    }
}
