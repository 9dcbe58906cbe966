/*
 * Asks a remote config service for the newest app version and reports whether it is newer than the
 * installed one. loadConfig reads control keys from the params bundle and removes them. It then
 * arms a repeating RTC alarm that sends a broadcast to this package and registers a receiver for
 * it. Each broadcast runs checkUpdate, which sends the remaining params plus device data and
 * passes the reply to parseConfig; parseConfig always ends in notifyResult. Once remainingCount is
 * used up, finish releases the receiver, the alarm and the config manager, then notifies
 * listeners.
 */
package com.dalrira.cloudfolder.update.install;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrira.config.ConfigCallback;
import com.dalrira.config.ConfigManager;
import com.dalrira.config.ConfigRequest;
import com.dalrira.cloudfolder.update.flow.UpdateBundle;
import com.dalrira.cloudfolder.util.AppInfo;
import com.dalrira.cloudfolder.util.DeviceIds;
import com.dalrira.cloudfolder.util.Logger;
import com.dalrira.cloudfolder.util.NetworkInfo;
import com.dalrira.cloudfolder.util.ParseUtils;
import com.dalrira.cloudfolder.util.StringFormat;

import java.util.Locale;

public class ConfigChecker extends ContextTask {
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private ConfigManager apiClient;
    private Bundle params;
    private String configName;
    private String apiName;
    private String apiVersion;
    private int intervalSeconds;
    private int remainingCount;
    private UpdateCheckReceiver checkReceiver;

    public ConfigChecker(Context context, Bundle bundle) {
        super(context);
        this.params = bundle;
    }

    /**
     * An exception stops the filling part way, so the keys already put stay and the rest are
     * missing; ts is in whole seconds.
     */
    private void addDeviceInfo(Bundle bundle) {
        try {
            putValue(bundle, "android_ver", String.valueOf(Build.VERSION.SDK_INT));
            putValue(bundle, "sdk_ver", String.valueOf(65));
            putValue(bundle, "app_ver", String.valueOf(AppInfo.getVersionCode(context)));

            putValue(bundle, "width", String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels));
            putValue(bundle, "height", String.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels));
            putValue(bundle, "dpi", String.valueOf(Resources.getSystem().getDisplayMetrics().densityDpi));

            putValue(bundle, "ts", String.valueOf(System.currentTimeMillis() / 1000));
            putValue(bundle, "model", Build.MODEL);
            putValue(bundle, "m2", DeviceIds.getDeviceId(context));

            putValue(bundle, "package", AppInfo.getPackageName(context));
            putValue(bundle, "lan", Locale.getDefault().getLanguage());
            putValue(bundle, "network", NetworkInfo.getNetworkType(context));
            putValue(bundle, "brand", Build.BRAND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls become empty strings, so every device key is present with a string value.
     */
    private void putValue(Bundle bundle, String key, String value) {
        if (value == null) {
            value = "";
        }
        bundle.putString(key, value);
    }

    private void logError(String msg, Object... args) {
        Logger.error("ConfigChecker", msg, args);
    }

    private void logDebug(String msg, Object... args) {
        Logger.debug("ConfigChecker", msg, args);
    }

    private void checkUpdate() {
        logDebug("updateCheck count=%d", remainingCount);
        // Post-decrement: with remainingCount 2, the first check tests 2 and leaves 1, and the
        // second tests 1 and leaves 0. The third tests 0, leaves -1 and finishes without a
        // request, so a count of N allows N requests.
        if (intervalSeconds > 0 && remainingCount-- <= 0) {
            finish(null);
            return;
        }

        ConfigRequest request = new ConfigRequest();
        request.setName(apiName);
        request.setGroup(apiVersion);
        request.setForceSync(true);
        Bundle filters = new Bundle();
        // params no longer holds the control keys that loadConfig removed, so only caller filters
        // are copied. Each value becomes a string, and null becomes an empty string.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                value = "";
            }
            filters.putString(key, String.valueOf(value));
        }
        addDeviceInfo(filters);

        request.addExtra(configName, filters);

        logDebug("RequestInfo ApiFilters = %s", filters);

        apiClient = ConfigManager.getInstance(context);
        apiClient.setDebugMode(Logger.isLoggable());
        apiClient.setCertificatePath("UpdateManager");

        // Only the first entry of the reply's data array is read. A false result or a missing data
        // array or entry leaves configInfo unsuccessful, and net_type falls back to 1 when it does
        // not parse. The callback unregisters itself after one reply.
        apiClient.register(request, new ConfigCallback() {
            @Override
            public void onResult(Bundle bundle) {
                UpdateBundle configInfo = new UpdateBundle();

                if (bundle != null) {
                    boolean ret = bundle.getBoolean("result", false);
                    int code = bundle.getInt("error", 0);
                    logDebug("ConfigManager onConfigChanged result=%s, error=%d, bundle=%s", ret, code, bundle);
                    configInfo.setErrorCode(code);

                    if (ret) {
                        Bundle query = (Bundle) bundle.get(configName);
                        if (query != null) {
                            Bundle[] data = (Bundle[]) query.get("data");
                            if (data != null && data.length > 0) {
                                Bundle entry = data[0];
                                if (entry != null) {
                                    String url = entry.getString("url");
                                    int ver = entry.getInt("version_code");
                                    String verName = entry.getString("version_name");
                                    String netStr = entry.getString("net_type");

                                    configInfo.setSuccess(true)
                                            .setUrl(url)
                                            .setVersion(ver)
                                            .setVerName(verName)
                                            .setNetType(ParseUtils.parseIntOr(netStr, 1));
                                }
                            }
                        }
                    }
                }

                logDebug("ConfigManager onReceiveConfig data=%s", configInfo);
                parseConfig(configInfo);

                if (apiClient != null) {
                    apiClient.unregister(this);
                }
            }
        });
    }

    /**
     * Unregisters the receiver first, then cancels the alarm and releases the shared
     * ConfigManager; an exception from the cancel or the release is printed, not rethrown.
     */
    private void release() {
        logDebug("release");

        AppInfo.unregisterReceiver(context, checkReceiver);
        try {
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            ConfigManager.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The finally block reports a result even after an early return or an exception. A failed
     * reply gives error 1 when the service code was 1004, and 0 otherwise. With a URL and a
     * nonzero version, server 12 against installed 11 gives success and error 2, 11 against 11
     * gives error 1, and 10 against 11 gives error 0. A blank URL or version 0 reports failure
     * with error 0.
     */
    private void parseConfig(UpdateBundle configInfo) {
        UpdateBundle result = new UpdateBundle(configInfo);
        try {
            if (!configInfo.isSuccess()) {
                result.setSuccess(false).setMsg("no update config");
                if (configInfo.getErrorCode() == 1004) {
                    result.setErrorCode(1);
                } else {
                    result.setErrorCode(0);
                }
                return;
            }

            String url = configInfo.getUrl();
            int ver = configInfo.getVersion();
            url = ParseUtils.trimOrNull(url);
            if (TextUtils.isEmpty(url) || ver == 0) {
                result.setSuccess(false).setMsg("no url or versionCode");
                return;
            }

            int curVer = AppInfo.getVersionCode(context);

            result.setUrl(url)
                    .setVersion(ver);

            if (ver > curVer) {
                result.setSuccess(true).setMsg("success").setErrorCode(2);
            } else if (ver == curVer) {
                result.setSuccess(false).setMsg(StringFormat.format("no need update %d & %d", ver, curVer)).setErrorCode(1);
            } else {
                result.setSuccess(false).setMsg(StringFormat.format("invalid version %d & %d", ver, curVer)).setErrorCode(0);
            }
        } catch (Exception e) {
            logError("parse config failed :error=", e);
        }
        finally {
            notifyResult(result);
        }
    }

    @Override
    protected void onHandle(Object args) {
        loadConfig((UpdateBundle) args);
    }

    @Override
    protected void notifyResult(UpdateBundle bundle) {
        logDebug("notify result=%s", bundle);
        super.notifyResult(bundle);
    }

    protected void loadConfig(UpdateBundle bundle) {
        // Defaults are no interval, no count, and API name CommercialUpdate at version 2.0.0;
        // configName has no default and may be null.
        intervalSeconds = ParseUtils.parseInt(params.getString("interval", "0"));
        remainingCount = ParseUtils.parseInt(params.getString("count", "0"));
        configName = params.getString("configName");
        apiName = params.getString("configApiName", "CommercialUpdate");
        apiVersion = params.getString("configApiVersion", "2.0.0");

        params.remove("configName");
        params.remove("configApiName");
        params.remove("configApiVersion");
        params.remove("interval");
        params.remove("count");
        // A positive interval with no count allows 1000 checks. Without an interval the count is
        // forced to 0, so the first finish call releases everything.
        if (intervalSeconds > 0) {
            if (remainingCount == 0) {
                remainingCount = 1000;
            }
        } else {
            remainingCount = 0;
        }

        Intent intent = new Intent("com.dalrira.utils.update.action.UPDATE_CHECK");
        // The explicit package limits delivery to this app, and newer Android versions require a
        // mutability flag on a PendingIntent.
        intent.setPackage(context.getPackageName());
        int piFlags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            piFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, piFlags);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //测试模式下，立即执行查询
        long when = 0;
        // In logging mode the first check runs at once and the alarm first fires one interval
        // later; otherwise the first check waits for the alarm, one hour from now.
        if (Logger.isLoggable()) {
            logDebug("test model, start update check immediately");
            when = System.currentTimeMillis() + intervalSeconds * 1000;
            checkUpdate();
        } else {
            logDebug("no test model, delay 1 hour to  update check");
            when = System.currentTimeMillis() + 1 * 60 * 60 * 1000;
        }

        alarmManager.setRepeating(AlarmManager.RTC,
                when,
                intervalSeconds * 1000,
                pendingIntent);

        // On API 33 and above the receiver must be registered with an export flag; not exported
        // keeps out broadcasts from other apps.
        checkReceiver = new UpdateCheckReceiver();
        IntentFilter checkFilter = new IntentFilter("com.dalrira.utils.update.action.UPDATE_CHECK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(checkReceiver, checkFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(checkReceiver, checkFilter);
        }
    }

    @Override
    protected void onHandled(Object args) {
        finish((UpdateBundle) args);
    }

    /**
     * Does nothing while checks remain, so the repeating schedule keeps running. Once
     * remainingCount is 0 or less, it tears everything down and notifies listeners with a null
     * result.
     */
    protected void finish(UpdateBundle bundle) {
        logDebug("onFinish");
        if (remainingCount <= 0) {
            release();
            notifyFinished(null);
        }
    }

    @Override
    public String toString() {
        return "ConfigChecker";
    }

    /**
     * Each broadcast runs one more check; exceptions are printed, so a failed check does not
     * propagate out of onReceive.
     */
    private class UpdateCheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            logDebug("CheckUpdateReceiver onReceive");
            if (intent != null) {
                logDebug("schedule update check");
                try {
                    checkUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
