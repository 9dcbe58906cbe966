/*
 * Installs the APK at the bundle's url path without user interaction, waiting until the screen is
 * off if it is currently on. installWhenIdle either installs at once or registers a
 * ScreenOffReceiver that holds the bundle. That receiver installs on ACTION_SCREEN_OFF and then
 * unregisters itself. silentInstall calls PackageManager.installPackage through reflection with
 * INSTALL_REPLACE_EXISTING and reports the outcome through notifyResult.
 */
package com.dalrira.cloudfolder.update.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;

import com.dalrira.cloudfolder.update.flow.UpdateBundle;
import com.dalrira.cloudfolder.util.AppInfo;
import com.dalrira.cloudfolder.util.Logger;

import java.io.File;
import java.lang.reflect.Method;

public class SilentInstaller extends SilentInstallTask<UpdateBundle, UpdateBundle> {
    /**
     * The screen-off receiver waiting to install, if any; installWhenIdle unregisters it before
     * registering a new one.
     */
    private BroadcastReceiver screenOffReceiver;
    private static void logInfo(String fmt, Object... args) {
        Logger.info("SilentInstaller", fmt, args);
    }

    private static void logError(String fmt, Object... args) {
        Logger.error("SilentInstaller", fmt, args);
    }
    public SilentInstaller(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        return "SignatureValidator";
    }

    @Override
    protected void onHandle(UpdateBundle arg) {
        installWhenIdle(arg);
    }

    @Override
    protected void onHandled(UpdateBundle result) {
        onFinish(result);
    }

    @Override
    protected void notifyResult(UpdateBundle bundle) {
        logInfo("notify result= %s", bundle);
        super.notifyResult(bundle);
    }

    /**
     * 尝试在空闲时安装
     */
    protected void installWhenIdle(UpdateBundle args) {
        // A non-interactive device installs right away; otherwise the install waits for the next
        // ACTION_SCREEN_OFF broadcast.
        if (!((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive()) {
            logInfo("screen off,direct install now");
            silentInstall(args);
        } else {
            if (screenOffReceiver != null)
                AppInfo.unregisterReceiver(context, screenOffReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            screenOffReceiver = new ScreenOffReceiver(context, args);
            context.registerReceiver(screenOffReceiver, filter);
            logInfo("waiting for screen off");
        }
    }

    private void silentInstall(UpdateBundle args) {
        logInfo("start silent install");
        UpdateBundle result = new UpdateBundle(args);
        try {
            String path = args.getUrl();
            // The path becomes a file Uri, which the reflected installPackage takes as its first
            // argument.
            Uri packageUri = Uri.fromFile(new File(path));
            PackageManager pm = context.getPackageManager();
            Class<?> observerClass = Class.forName("android.app.PackageInstallObserver");
            Method method = pm.getClass().getMethod("installPackage",
                    Uri.class, observerClass, int.class, String.class);
            // Success is set once invoke returns without throwing; a missing class or method, or
            // an exception from installPackage wrapped in InvocationTargetException, goes to the
            // catch block.
            method.invoke(pm, packageUri, observerClass.newInstance(), PackageManager.INSTALL_REPLACE_EXISTING, null);
            result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            logError("Installer install error msg=%s", e);
            result.setSuccess(false).setMsg("silent install failed");
        } finally {
            // Called in finally, so both the success and the failure result reach notifyResult.
            notifyResult(result);
        }
    }

    protected void onFinish(UpdateBundle result) {
        logInfo("onFinish");
    }


    /**
     * Keeps the bundle from the request that created it, and the context it unregisters itself
     * from.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {
        UpdateBundle result;
        Context context;

        public ScreenOffReceiver(Context context, UpdateBundle result) {
            this.result = result;
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored and the receiver stays registered.
            if (null != intent) {
                logInfo("screen off! will start silent install now");
                silentInstall(result);
                AppInfo.unregisterReceiver(this.context, this);
            }
        }
    }
}
