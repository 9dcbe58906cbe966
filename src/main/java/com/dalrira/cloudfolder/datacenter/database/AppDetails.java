/*
 * Represents one cloud application's catalog entry. Gson fills the tagged fields from JSON by key,
 * the repository stores and queries instances, and Android moves them between components as a
 * Parcelable. The Parcel constructor and writeToParcel form one wire format: they read and write
 * the same fields in the same order with the same types, and CREATOR connects that format to
 * Android's unmarshalling. Three fields drive repository queries: appId for lookup by id,
 * statusCode for lookup by state, and typeCode for bulk deletion. The selected flag is left out of
 * the parcel, so a copy rebuilt from one reads false.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 云应用实体
 */

public class AppDetails implements Parcelable {
    /**
     * Every field tagged with SerializedName names a key in its value. The untagged fields are
     * selected, statusCode, typeCode, enabled and extraInfo, and they are set only through the
     * constructors, the setters or a parcel.
     */
    @SerializedName("id")
    private String appId;
    @SerializedName("sortId")
    private long sortId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("packageId")
    private String packageId;
    @SerializedName("appName")
    private String appName;
    private boolean selected;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("downloadTimes")
    private String downloadTimes;
    @SerializedName("corpName")
    private String corpName;
    @SerializedName("singleWord")
    private String singleWord;
    @SerializedName("pkgSize")
    private long pkgSize;
    @SerializedName("appIcon")
    private String appIcon;
    @SerializedName("downloadUrl")
    private String downloadUrl;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("introductionImg")
    private String introductionImg;
    @SerializedName("categoryApiName")
    private String categoryApiName;
    @SerializedName("fileMd5")
    private String fileMd5;
    @SerializedName("coverS")
    private String coverS;
    @SerializedName("coverM")
    private String coverM;
    @SerializedName("coverL")
    private String coverL;
    @SerializedName("category")
    private String category;
    /**
     * Matched by AppDetailsRepository.findByStatus; an entry appears in that query's result only
     * while this byte equals the requested code.
     */
    private byte statusCode;
    /**
     * Matched by AppDetailsRepository.deleteByType, which removes every stored entry sharing this
     * byte.
     */
    private byte typeCode;
    private boolean enabled;
    private String extraInfo;
    @SerializedName("lastInterfaceName")
    private String lastInterfaceName;

    /**
     * Leaves every field at its default (null, 0 or false), so Gson or the DAO can fill the fields
     * afterwards.
     */
    public AppDetails() {
    }

    /**
     * Parameters follow neither the field order nor the parcel order: lastInterfaceName comes
     * before statusCode, typeCode, enabled and extraInfo, so positional callers must match this
     * list exactly. selected is not a parameter and stays false.
     */
    public AppDetails(String appId, long sortId, String packageName, String packageId,
            String appName, String versionName, int versionCode, String downloadTimes,
            String corpName, String singleWord, long pkgSize, String appIcon, String downloadUrl,
            String introduction, String introductionImg, String categoryApiName, String fileMd5,
            String coverS, String coverM, String coverL, String category, String lastInterfaceName,
            byte statusCode, byte typeCode, boolean enabled, String extraInfo) {
        this.appId = appId;
        this.sortId = sortId;
        this.packageName = packageName;
        this.packageId = packageId;
        this.appName = appName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.downloadTimes = downloadTimes;
        this.corpName = corpName;
        this.singleWord = singleWord;
        this.pkgSize = pkgSize;
        this.appIcon = appIcon;
        this.downloadUrl = downloadUrl;
        this.introduction = introduction;
        this.introductionImg = introductionImg;
        this.categoryApiName = categoryApiName;
        this.fileMd5 = fileMd5;
        this.coverS = coverS;
        this.coverM = coverM;
        this.coverL = coverL;
        this.category = category;
        this.lastInterfaceName = lastInterfaceName;
        this.statusCode = statusCode;
        this.typeCode = typeCode;
        this.enabled = enabled;
        this.extraInfo = extraInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so inserting, removing or reordering a read without the matching write shifts every
     * later value into the wrong field. selected is not read and keeps its default of false.
     */
    protected AppDetails(Parcel in) {
        appId = in.readString();
        sortId = in.readLong();
        packageName = in.readString();
        packageId = in.readString();
        appName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        downloadTimes = in.readString();
        corpName = in.readString();
        singleWord = in.readString();
        pkgSize = in.readLong();
        appIcon = in.readString();
        downloadUrl = in.readString();
        introduction = in.readString();
        introductionImg = in.readString();
        categoryApiName = in.readString();
        fileMd5 = in.readString();
        coverS = in.readString();
        coverM = in.readString();
        coverL = in.readString();
        category = in.readString();
        statusCode = in.readByte();
        typeCode = in.readByte();
        // Any nonzero byte becomes true; writeToParcel only writes 1 or 0 here.
        enabled = in.readByte() != 0;
        extraInfo = in.readString();
        lastInterfaceName = in.readString();
    }

    public String getLastInterfaceName() {
        return lastInterfaceName;
    }

    public String getAppId() {
        return appId;
    }

    public void setStatusCode(byte statusCode) {
        this.statusCode = statusCode;
    }

    public void setSortId(long sortId) {
        this.sortId = sortId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getSortId() {
        return sortId;
    }

    public void setTypeCode(byte typeCode) {
        this.typeCode = typeCode;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The flag is not carried through a parcel, so a value set here holds only for this in-memory
     * object.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor, the only content flag
        // Parcelable defines.
        return 0;
    }

    public String getAppName() {
        return appName;
    }

    public void setDownloadTimes(String downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setSingleWord(String singleWord) {
        this.singleWord = singleWord;
    }

    public String getDownloadTimes() {
        return downloadTimes;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSingleWord() {
        return singleWord;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public void setIntroductionImg(String introductionImg) {
        this.introductionImg = introductionImg;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setCategoryApiName(String categoryApiName) {
        this.categoryApiName = categoryApiName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getIntroductionImg() {
        return introductionImg;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryApiName() {
        return categoryApiName;
    }

    public void setLastInterfaceName(String lastInterfaceName) {
        this.lastInterfaceName = lastInterfaceName;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getCoverS() {
        return coverS;
    }

    public String getCoverM() {
        return coverM;
    }

    public String getCoverL() {
        return coverL;
    }

    public byte getStatusCode() {
        return statusCode;
    }

    public byte getTypeCode() {
        return typeCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor field by field: the leading strings, sortId as a
        // long, versionCode as an int, pkgSize as a long, the two codes as single bytes, enabled
        // as a byte, then the last two strings. The flags argument goes unused because no nested
        // Parcelable is written.
        dest.writeString(appId);
        dest.writeLong(sortId);
        dest.writeString(packageName);
        dest.writeString(packageId);
        dest.writeString(appName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(downloadTimes);
        dest.writeString(corpName);
        dest.writeString(singleWord);
        dest.writeLong(pkgSize);
        dest.writeString(appIcon);
        dest.writeString(downloadUrl);
        dest.writeString(introduction);
        dest.writeString(introductionImg);
        dest.writeString(categoryApiName);
        dest.writeString(fileMd5);
        dest.writeString(coverS);
        dest.writeString(coverM);
        dest.writeString(coverL);
        dest.writeString(category);
        dest.writeByte(statusCode);
        dest.writeByte(typeCode);
        // Stores true as 1 and false as 0, which the Parcel constructor turns back into a boolean
        // with a nonzero test.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(extraInfo);
        dest.writeString(lastInterfaceName);
    }

    /**
     * Android locates this public static field by name to rebuild instances from a parcel.
     * createFromParcel hands the parcel to the protected constructor, so the read order lives in
     * one place.
     */
    public static final Parcelable.Creator<AppDetails> CREATOR = new Parcelable.Creator<AppDetails>() {
        @Override
        public AppDetails createFromParcel(Parcel in) {
            return new AppDetails(in);
        }
        @Override
        public AppDetails[] newArray(int size) {
            // Allocates an array whose elements are all null; Android fills them when it
            // unmarshals a typed array.
            return new AppDetails[size];
        }
    };

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getCategory() {
        return category;
    }

    public boolean isSelected() {
        return selected;
    }
}
