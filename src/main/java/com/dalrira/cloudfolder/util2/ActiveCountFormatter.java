/*
 * Builds one display line from an app's package size in megabytes and its download count, choosing
 * a string resource by locale and by the size of the count. Numeric counts are scaled for Chinese
 * locales and grouped with separators otherwise. Non-numeric counts are shown as given, and a
 * missing count leaves only the size. Returns an empty string for null details, or when there is
 * no count and the size rounds to zero.
 */
package com.dalrira.cloudfolder.util2;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import java.text.DecimalFormat;

public class ActiveCountFormatter {

    public static String formatActiveCount(Context context, AppDetails appDetails) {
        if (appDetails == null) {
            return "";
        }
        // Keeps at most two decimals and drops trailing zeros: 12.5 formats as "12.5" and 0.004 as
        // "0".
        DecimalFormat mbDf = new DecimalFormat("#.##");
        double mb = SizeUtils.bytesToMb(appDetails.getPkgSize());
        String formattedMb = mbDf.format(mb);
        String downloadTimes = appDetails.getDownloadTimes();
        String result = "";
        if (!TextUtils.isEmpty(downloadTimes)) {
            /*@formatter:off*/
            long lDownloadTimes = 0;
            boolean isNumber = true;
            try {
            lDownloadTimes = Long.parseLong(downloadTimes);
            } catch (Exception ex) {isNumber = false;}
            if (isNumber) {
                if (LocaleUtils.isChinese()) {
                    // 10E3 is 10000 and 10E7 is 100000000: counts under 10000 print whole, 25000
                    // prints as round(2.5) = 3, and 250000000 prints as "2.5".
                    if (lDownloadTimes < 10E3) {
                        result = String.format(context.getString(R.string.app_active), formattedMb, String.valueOf(lDownloadTimes));
                    } else if (lDownloadTimes < 10E7) {
                        result = String.format(context.getString(R.string.app_active_million), formattedMb, String.valueOf(Math.round(lDownloadTimes/10E3)));
                    } else {
                        DecimalFormat billionDf = new DecimalFormat("#.##");
                        result = String.format(context.getString(R.string.app_active_billion), formattedMb, billionDf.format(lDownloadTimes/10E7));
                    }
                } else {
                    // Groups thousands, so 1234567 becomes "1,234,567".
                    DecimalFormat timesDf = new DecimalFormat("#,###");
                    result = String.format(context.getString(R.string.app_active), formattedMb, timesDf.format(lDownloadTimes));
                }
            } else {
                result = String.format(context.getString(R.string.app_active_original_download_times), formattedMb, downloadTimes);
            }
            /*@formatter:on*/
        } else {
            // With no count, nothing is shown when the size formats as "0", so the result stays
            // empty.
            if (!"0".equals(formattedMb)) {
                result = String.format(context.getString(R.string.app_active_pkg_size), formattedMb);
            }
        }
        return result;
    }
}
