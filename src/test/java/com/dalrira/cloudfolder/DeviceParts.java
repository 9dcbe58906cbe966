/*
 * Gives a Robolectric test the device conditions the app works with: granted permissions, an
 * active network, free storage, a bound download service, and activities started from intents.
 * ready combines the first three, and StartApp calls it before launch. launch and startNext both
 * hand an intent to start. start loads the activity class the intent names, or the one the package
 * manager resolves, and drives it through setup. startNext picks up intents the app itself fired,
 * taken from the application's shadow.
 */
package com.dalrira.cloudfolder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the Android system does for the app on a device, and Robolectric leaves to the test.
 */
public final class DeviceParts {

    private DeviceParts() {
    }

    /**
     * Grants the permissions the manifest asks for, as installing the app does with normal ones;
     * INSTALL_PACKAGES is left out, since only a system app is given it.
     */
    public static void grantRequestedPermissions(Application app) throws Exception {
        // requestedPermissions is an array, so it is copied into an ArrayList; a list straight
        // from Arrays.asList is fixed-size and would throw on remove.
        List<String> granted = new ArrayList<>(Arrays.asList(app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
        // remove takes out the first matching entry and does nothing when the manifest does not
        // ask for that permission.
        granted.remove("android.permission.INSTALL_PACKAGES");
        shadowOf(app).grantPermissions(granted.toArray(new String[0]));
    }

    /** The storage that FileCache and FileDownloader ask for. */
    public static void freeSpace(Application app, long bytes) {
        // Space is counted in 4096-byte blocks: the 1 GiB that ready asks for is 262144 blocks.
        // blocks * 2 must still fit in an int, which holds for amounts below about 4 TiB.
        int blocks = (int) (bytes / 4096);
        for (File dir : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory(),
                app.getCacheDir(), app.getExternalCacheDir()}) {
            // Each directory reports twice the amount as its total size, with the amount as both
            // free and available blocks, so a check on either count sees the same figure.
            ShadowStatFs.registerStats(dir, blocks * 2, blocks, blocks);
        }
    }

    /**
     * FileDownloader's service binds to the app. Its statics outlive a test, so a service that an
     * earlier test bound keeps serving, as it would in one process.
     */
    public static void bindDownloadService(Application app) {
        // Returns early so a service that is already connected is not set up and registered a
        // second time.
        if (FileDownloader.getImpl().isServiceConnected()) {
            return;
        }
        // setupService creates the service and runs its onCreate, so its onBind below hands back a
        // working binder.
        FileDownloadService.SeparateProcessService service =
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        ComponentName name = new ComponentName(app, FileDownloadService.SeparateProcessService.class);
        // Registers the binder for this component, so a later bindService from the app to the same
        // component receives it through the shadow application.
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent().setComponent(name)));
    }

    /** The active network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    public static void network(Application app, int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network at all, so getActiveNetworkInfo returns null.
        // Any other type becomes a connected, available network of that type with subtype 0.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A device with the app installed, its permissions granted, Wi-Fi on and room on its storage. */
    public static void ready(Application app) throws Exception {
        grantRequestedPermissions(app);
        network(app, ConnectivityManager.TYPE_WIFI);
        // 1L << 30 bytes is 1 GiB, which freeSpace turns into 262144 blocks free per directory.
        freeSpace(app, 1L << 30);
    }

    /** Opens the app as the launcher does: the package's launch intent, started in a new task. */
    public static ActivityController<Activity> launch(Application app) throws Exception {
        // The launch intent comes from the manifest's launcher entry; start then works out its
        // component.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the intent resolves to, as the system would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> start(Intent intent) throws Exception {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // An explicit component is used as it is; otherwise the package manager resolves the
        // intent. If nothing resolves, component is null and the next line throws
        // NullPointerException.
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        // The class is loaded by name, and the unchecked cast to Class<Activity> is why the method
        // suppresses warnings.
        Class<Activity> type = (Class<Activity>) Class.forName(component.getClassName());
        // setup takes the activity through create, start, postCreate, resume and visible before
        // returning the controller.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    public static ActivityController<Activity> startNext(Application app) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's list of started activities, so
        // each intent the app fired is handed out once across calls.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : start(next);
    }
}
