package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the platform's hidden install observer, which android-all 15 no longer has:
 * util2.ApkInstaller's observer extends its Stub, and finds the platform's installPackage(Uri,
 * IPackageInstallObserver, int, String) by reflection. Compiled and shipped with the main code.
 */
public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
