/*
 * Checks that the APK at the bundle's url path is an acceptable update for the running app: same
 * package name, a strictly higher versionCode, and signatures that SignatureUtils reports as
 * SIGNATURE_MATCH. validate copies the input into a result bundle and fills in success and a
 * message. It then hands that bundle to notifyResult.
 */
package com.dalrira.cloudfolder.update.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalrira.cloudfolder.update.flow.UpdateBundle;
import com.dalrira.cloudfolder.util.Logger;
import com.dalrira.cloudfolder.util.SignatureUtils;

public class SignatureValidator extends ValidateTask<UpdateBundle, UpdateBundle> {
    private static void logInfo(String fmt, Object... args) {
        Logger.info("SignatureValidator", fmt, args);
    }

    private static void logError(String fmt, Object... args) {
        Logger.error("SignatureValidator", fmt, args);
    }

    public SignatureValidator(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        return "SignatureValidator";
    }

    @Override
    protected void onHandle(UpdateBundle arg) {
        validate(arg);
    }

    @Override
    protected void onHandled(UpdateBundle result) {
        onFinish(result);
    }

    @Override
    protected void notifyResult(UpdateBundle bundle) {
        logInfo("notify result=%s", bundle);
        super.notifyResult(bundle);
    }

    /**
     * Checks run in order and the first failure returns with its own message; for example, an
     * archive with versionCode 10 against an installed 10 fails as invalid versionCode, because
     * the test is strictly greater. An unreadable archive makes getPackageArchiveInfo return null,
     * and the resulting exception becomes a failed result carrying its message.
     */
    protected void validate(UpdateBundle args) {
        String path = args.getUrl();
        UpdateBundle result = new UpdateBundle(args);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            // The reference is this app's own installed package; a NameNotFoundException here also
            // ends in the catch block.
            PackageInfo signInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (!(packageArchiveInfo.packageName.equals(signInfo.packageName))) {
                result.setSuccess(false).setMsg("invalid packageName : " + packageArchiveInfo.packageName);
                logInfo("validate failed, why: invalid packageName %s", packageArchiveInfo.packageName);
                return;
            }
            boolean newerVersionCode = packageArchiveInfo.versionCode > signInfo.versionCode;
            if (!newerVersionCode) {
                logInfo("validate failed, why: invalid versionCode %d", packageArchiveInfo.versionCode);
                result.setSuccess(false).setMsg("invalid versionCode ");
                return;
            }
            if (SignatureUtils.compareSignatures(packageArchiveInfo.signatures, signInfo.signatures) == PackageManager.SIGNATURE_MATCH) {
                result.setSuccess(true).setMsg("success");
            } else {
                logInfo("validate failed, why: signatures not match");
                result.setSuccess(false).setMsg("signatures not match");
            }
        } catch (Exception e) {
            logError("validate failed :error=%s", e);
            result.setSuccess(false).setMsg("Validate failed :error=" + e.getMessage());
        } finally {
            // 无论结果如何只通知一次
            notifyResult(result);
        }
    }

    protected void onFinish(UpdateBundle result) {
        logInfo("onFinish");
    }
}
