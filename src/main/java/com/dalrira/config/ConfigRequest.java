/*
 * Describes one configuration request: a name and group, a force-sync flag, and extras mapping
 * each key to a Bundle of string parameters, each key giving one server call in ConfigManager. As
 * a Parcelable it writes its fields in a fixed order that the Parcel constructor reads back.
 */
package com.dalrira.config;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ConfigRequest implements Parcelable{
    private String name;
    private String group;
    /**
     * Only written and read by the Parcel code in this class.
     */
    private boolean enabled;
    private boolean forceSync;
    private Bundle extras;

    /**
     * Starts with an empty extras Bundle so addExtra works at once; name and group stay null until
     * set.
     */
    public ConfigRequest(){
        this.extras = new Bundle();
    }
    /**
     * Reads must keep the same order and types as writeToParcel, or fields shift into each other.
     */
    public ConfigRequest(Parcel source){
        this.name = source.readString();
        this.group = source.readString();
        this.enabled = source.readInt() == 1;
        this.forceSync = source.readInt() == 1;
        this.extras = source.readBundle();
    }

    /**
     * Rejects both null and the empty string.
     */
    private void checkNotEmpty(String parameter) {
        if (TextUtils.isEmpty(parameter)) {
            throw new IllegalArgumentException("Parameter must not be empty.");
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        checkNotEmpty(name);

        this.name = name;
    }

    /**
     * A null extra is stored as is, and the call for that key then carries only the SIM parameter.
     */
    public void addExtra(String key, Bundle extra) {
        checkNotEmpty(key);
        this.extras.putBundle(key, extra);
    }

    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }


    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        checkNotEmpty(group);

        this.group = group;
    }

    /**
     * Returns the live Bundle, not a copy, so changes by the caller go into the request.
     */
    public Bundle getExtras(){
        return this.extras;
    }

    public boolean isForceSync() {
        return forceSync;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.group);
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeInt(this.forceSync ? 1 : 0);
        dest.writeBundle(this.extras);
    }

    public static final Creator<ConfigRequest> CREATOR = new Creator<ConfigRequest>() {
        @Override
        public ConfigRequest createFromParcel(Parcel source) {
            return new ConfigRequest(source);
        }

        @Override
        public ConfigRequest[] newArray(int size) {
            return new ConfigRequest[size];
        }
    };
}
