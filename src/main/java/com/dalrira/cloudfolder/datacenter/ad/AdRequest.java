/*
 * Builds the parameters for an ad request: every BaseRequest field plus a list of pids, with
 * advNum taken from SettingsStore. setupRequest fills everything from a Context. The Parcel
 * constructor and writeToParcel carry the object across a Parcel, with pids placed after all base
 * fields.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.dalrira.cloudfolder.util2.SettingsStore;

import java.util.List;

/**
 * 请求广告的请求参数
 */
public class AdRequest extends BaseRequest {
    @SerializedName("pids")
    private List<String> pids;

    public AdRequest() {
    }

    /**
     * Base fields must be read first, in the order writeToParcel writes them, or every later value
     * shifts.
     */
    protected AdRequest(Parcel in) {
        super(in);
        pids = in.createStringArrayList();
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            return new AdRequest(in);
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };

    /**
     * Overwrites all base fields through populate, then stores the given pid list by reference. If
     * the settings lookup throws, the exception is printed and advNum keeps its earlier value,
     * which is null on a fresh object.
     */
    public void setupRequest(Context context, List<String> pids) {
        super.populate(context);
        this.pids = pids;
        try {
            // Passes 10 as the last argument of getCached and turns the result into a decimal
            // string, so a result of 10 becomes "10".
            setAdvNum(String.valueOf(SettingsStore.getCached(context, "maxAdRequestNum", 10)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(pids);
    }
}
