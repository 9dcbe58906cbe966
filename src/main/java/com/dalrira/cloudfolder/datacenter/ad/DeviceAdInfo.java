/*
 * Gathers device and app details, a caller-supplied package list and the last interface name into
 * Gson-keyed strings. It is Parcelable so it can travel in a Parcel. fill assigns every field in
 * one pass from a Context, DeviceUtils and PackageUtils. Several JSON keys match those of
 * BaseRequest, such as m1, m2, md, br and os, but this class does not extend it. The Parcel
 * constructor and writeToParcel share one fixed field order, so both must change together.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.util2.DeviceUtils;
import com.dalrira.cloudfolder.util2.PackageUtils;

import java.util.List;

public class DeviceAdInfo implements Parcelable {
    @SerializedName("adv_source")
    private String advSource;

    @SerializedName("m1")
    private String m1;
    @SerializedName("m1_plaintext")
    private String m1Plaintext;
    @SerializedName("m2")
    private String m2;
    @SerializedName("m2_plaintext")
    private String m2Plaintext;

    @SerializedName("mac")
    private String mac;
    @SerializedName("imsi")
    private String imsi;
    @SerializedName("adid")
    private String adid;
    @SerializedName("solution")
    private String solution;
    @SerializedName("md")
    private String md;
    @SerializedName("packages")
    private List<String> packages;
    @SerializedName("last_interface_name")
    private String lastInterfaceName;
    @SerializedName("apppkg")
    private String appPkg;
    @SerializedName("appvint")
    private String appVint;
    @SerializedName("br")
    private String br;
    @SerializedName("os")
    private String os;
    @SerializedName("osv")
    private String osv;
    @SerializedName("appv")
    private String appv;
    @SerializedName("appname")
    private String appName;

    /**
     * All fields stay null until fill is called.
     */
    public DeviceAdInfo() {
    }

    /**
     * Reads 19 values in writeToParcel order: 18 strings, plus the packages list as the eleventh
     * item.
     */
    protected DeviceAdInfo(Parcel in) {
        advSource = in.readString();
        m1 = in.readString();
        m1Plaintext = in.readString();
        m2 = in.readString();
        m2Plaintext = in.readString();
        mac = in.readString();
        imsi = in.readString();
        adid = in.readString();
        solution = in.readString();
        md = in.readString();
        packages = in.createStringArrayList();
        lastInterfaceName = in.readString();
        appPkg = in.readString();
        appVint = in.readString();
        br = in.readString();
        os = in.readString();
        osv = in.readString();
        appv = in.readString();
        appName = in.readString();
    }

    /**
     * Android uses this creator to rebuild a DeviceAdInfo from a Parcel through the protected
     * constructor.
     */
    public static final Creator<DeviceAdInfo> CREATOR = new Creator<DeviceAdInfo>() {
        @Override
        public DeviceAdInfo createFromParcel(Parcel in) {
            return new DeviceAdInfo(in);
        }

        @Override
        public DeviceAdInfo[] newArray(int size) {
            return new DeviceAdInfo[size];
        }
    };

    /**
     * Overwrites every field on each call. The packages list is stored by reference, so the
     * caller's later changes to that list show up here.
     */
    public void fill(Context context, List<String> packages, String lastInterfaceName) {
        // advSource is always set to the same fixed literal, whatever the Context.
        advSource = "yybao";
        m1 = DeviceUtils.getDeviceIdHash(context);
        m1Plaintext = DeviceUtils.getDeviceId(context);
        m2 = DeviceUtils.getDeviceInfoHash(context);
        m2Plaintext = DeviceUtils.getDeviceInfoKey(context);
        mac = DeviceUtils.getMacAddress(context);
        imsi = DeviceUtils.getSubscriberId(context);
        adid = DeviceUtils.getAndroidId(context);
        solution = DeviceUtils.getBoard();
        md = DeviceUtils.getModel();
        this.packages = packages;
        this.lastInterfaceName = lastInterfaceName;
        appPkg = context.getPackageName();
        // The version code is stored as a decimal string, so 120 becomes "120"; appv below holds
        // the version name.
        appVint = String.valueOf(PackageUtils.getVersionCode(context));
        br = DeviceUtils.getBrand();
        // The SDK level is stored as a decimal string, built the same way as the os value in
        // BaseRequest.
        os = String.valueOf(DeviceUtils.getSdkVersion());
        osv = DeviceUtils.getOsVersion();
        appv = PackageUtils.getVersionName(context);
        appName = context.getString(R.string.app_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the Parcel layout that the protected constructor reads; inserting a
        // field in only one place shifts every later value.
        dest.writeString(advSource);
        dest.writeString(m1);
        dest.writeString(m1Plaintext);
        dest.writeString(m2);
        dest.writeString(m2Plaintext);
        dest.writeString(mac);
        dest.writeString(imsi);
        dest.writeString(adid);
        dest.writeString(solution);
        dest.writeString(md);
        dest.writeStringList(packages);
        dest.writeString(lastInterfaceName);
        dest.writeString(appPkg);
        dest.writeString(appVint);
        dest.writeString(br);
        dest.writeString(os);
        dest.writeString(osv);
        dest.writeString(appv);
        dest.writeString(appName);
    }
}
