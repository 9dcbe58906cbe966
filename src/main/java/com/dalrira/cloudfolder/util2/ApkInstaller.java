/*
 * Installs APK files without user interaction by calling PackageManager's hidden installPackage
 * method through reflection, and passes the system's result on to an optional listener. The
 * constructor looks up the hidden methods once and throws if this platform lacks them, so an
 * instance exists only where the call can be made. installApk checks that the file exists, turns
 * it into a file URI and invokes the install. The outcome arrives later, asynchronously, through
 * the Binder observer, which reads the listener field at callback time.
 */
package com.dalrira.cloudfolder.util2;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 全静默安装apk。
 */
public class ApkInstaller {
    /**
     * Read by the observers at callback time, so a listener set after installApk still receives
     * that install's result; while it is null, results are dropped.
     */
    private InstallListener listener;
    private PackageManager packageManager;
    private Method installMethod;
    private Method deleteMethod;

    /**
     * One observer instance is reused for every install, so concurrent installs report through the
     * same callback and are told apart only by package name.
     */
    private InstallObserver installObserver = new InstallObserver();
    private DeleteObserver deleteObserver = new DeleteObserver();

    public ApkInstaller(Context context) throws SecurityException,
            NoSuchMethodException, ClassNotFoundException {
        packageManager = context.getPackageManager();

        Class<?> packageInstallObserver = Class
                .forName("android.content.pm.IPackageInstallObserver");
        Class<?> packageDeleteObserver = Class
                .forName("android.content.pm.IPackageDeleteObserver");

        // The arrays must list the hidden methods' exact parameter types in order, because
        // getMethod matches by signature and otherwise throws NoSuchMethodException, which the
        // constructor passes on.
        Class<?>[] installParams = new Class[]{Uri.class, packageInstallObserver, int.class,
                String.class};
        Class<?>[] deleteParams = new Class[]{String.class, packageDeleteObserver,
                int.class};

        // 获得PackageManager类中的安装APK的方法installPackage
        installMethod = packageManager.getClass().getMethod("installPackage",
                installParams);
        // 获得PackageManager类中的删除APK的方法deletePackage
        deleteMethod = packageManager.getClass()
                .getMethod("deletePackage", deleteParams);

    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    private void invokeInstall(Uri packageUri) throws IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        // The flag lets an already installed package of the same name be replaced, and null fills
        // the trailing String parameter. The call returns before installation finishes, and the
        // result comes through installObserver.packageInstalled.
        installMethod.invoke(packageManager, packageUri, installObserver,
                PackageManager.INSTALL_REPLACE_EXISTING, null);
    }

    /**
     * The existence check makes a missing file fail synchronously with ApkNotFoundException before
     * anything reaches the system; errors raised inside the hidden method come back wrapped in
     * InvocationTargetException.
     */
    public void installApk(File file) throws IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, ApkNotFoundException {
        if (!file.exists()) {
            throw new ApkNotFoundException();
        }
        Uri packageUri = Uri.fromFile(file);
        invokeInstall(packageUri);
    }

    public void installApk(String filePath) throws IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, ApkNotFoundException {
        installApk(new File(filePath));
    }

    /**
     * A Binder stub handed to the system, so packageInstalled may run on a binder thread; listener
     * code should not assume it is on the main thread.
     */
    private class InstallObserver extends IPackageInstallObserver.Stub {

        @Override
        public void packageInstalled(String packageName, int returnCode)
                throws RemoteException {
            if (listener != null) {
                listener.onInstallResult(packageName, returnCode);
            }
        }

    }

    private class DeleteObserver extends IPackageDeleteObserver.Stub {

        @Override
        public void packageDeleted(String packageName, int returnCode)
                throws RemoteException {
            if (listener != null) {
                listener.onDeleted(packageName, returnCode);
            }
        }

    }


    /**
     * onInstallResult receives the package name and the system's return code unchanged.
     */
    public interface InstallListener {
        void onInstallResult(String packageName, int returnCode);

        void onInstallProgress(String packageName, int progress);

        /**
         * Nothing here uninstalls, so listeners need not handle it.
         */
        default void onDeleted(String packageName, int returnCode) {
        }
    }

    /**
     * Inner non-static class, so creating one needs an ApkInstaller instance; installApk(File)
     * throws it when the file does not exist.
     */
    public class ApkNotFoundException extends Exception {

        public ApkNotFoundException() {
            super("The file doesn't exists");
        }

    }
}
