/*
 * Public entry point for the self-update run. Constructing it installs the crash monitor's handler
 * and logs signature, build and package diagnostics. init packs the caller's settings into a
 * Bundle, then builds and registers the task chain with UpdateAgent; start runs that chain. Both
 * init and start only log when CrashMonitor reports a crash loop. Other failures are logged, and
 * rethrown as RuntimeException only in debug mode.
 */
package com.dalrira.cloudfolder.update;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Bundle;

import com.dalrira.cloudfolder.update.flow.UpdateConfig;
import com.dalrira.cloudfolder.update.install.ConfigChecker;
import com.dalrira.cloudfolder.update.install.DefaultDownloader;
import com.dalrira.cloudfolder.update.install.SignatureValidator;
import com.dalrira.cloudfolder.update.install.SilentInstaller;
import com.dalrira.cloudfolder.util.CrashMonitor;
import com.dalrira.cloudfolder.util.DeviceInfoDump;
import com.dalrira.cloudfolder.util.Logger;
import com.dalrira.cloudfolder.util.SignatureUtils;
import com.dalrira.cloudfolder.util.StringUtils;
import com.dalrira.cloudfolder.util2.DebugFlags;

/**
 *
 * 外部接口
 */
public class UpdateManager {

    private Context context;

    /**
     * Read once when the class loads, so a later change to the flag is not seen.
     */
    private static boolean debugMode = DebugFlags.isEnabled();

    /**
     * Stays null until init succeeds. start hands it to UpdateAgent again whenever the agent has
     * no config.
     */
    private UpdateConfig agentConfig;

    UpdateManager(Context context) {
        this.context = context;
        // installHandler runs before the diagnostics; isCrashLoop on this same monitor later
        // decides whether init and start do anything.
        CrashMonitor.getInstance().init(context).installHandler();
        dumpDiagnostics();
    }

    public static UpdateManager create(Context context){
        return new UpdateManager(context);
    }

    /**
     * Only builds the argument bundle and prepares the agent; nothing runs until start.
     * area must not be null and is stored as its code, 1 for abroad or 2 for domestic.
     * installRetry goes under "interval" and uninstallRetry under "count", all as strings.
     */
    public UpdateManager init(String configApiName, String configApiVersion, String configName,
                              String channel, Area area, int installRetry, int uninstallRetry) {

        Bundle bundle = new Bundle();
        bundle.putString("channel", StringUtils.firstNonEmpty(channel, ""));
        // For example, DOMESTIC is stored as the string "2".
        bundle.putString("area", String.valueOf(area.code));
        bundle.putString("interval", String.valueOf(installRetry));
        bundle.putString("count", String.valueOf(uninstallRetry));
        bundle.putString("configApiName", configApiName);
        bundle.putString("configApiVersion", configApiVersion);
        bundle.putString("configName", configName);

        logDebug("init bundle=%s", bundle);

        startUpdateAgent(bundle);

        return this;
    }

    public void start(){
        if(CrashMonitor.getInstance().isCrashLoop()){
            logError("crashCheck true");
        } else {
            try {
                // UpdateAgent.release drops the singleton when a run finishes, so the next
                // getInstance returns a fresh agent with no config. This line re-attaches the
                // chain built by init, which also starts a new update thread.
                if(UpdateAgent.getInstance().getConfig() == null) {
                    UpdateAgent.getInstance().setConfig(agentConfig);
                }
                UpdateAgent.getInstance().start();
            } catch (Exception e) {
                // Reached for example when init never built agentConfig, because setConfig rejects
                // a null config. Outside debug mode the failure is only logged.
                logError("UpdateAgent  start : %s", e.getLocalizedMessage());
                if(debugMode) {
                    throw new RuntimeException("UpdateAgent start failed", e);
                }
            }
        }
    }

    /**
     * Forward order of the chain is ConfigChecker, DefaultDownloader, SignatureValidator,
     * SilentInstaller. Skipped during a crash loop, which leaves agentConfig null, so a later
     * start fails in setConfig and is only logged outside debug mode.
     */
    private void startUpdateAgent(Bundle args) {
        if(CrashMonitor.getInstance().isCrashLoop()){
            logError("crashCheck true");
        } else {
            try {
                // Only ConfigChecker receives the argument bundle; the other three tasks take just
                // the context.
                agentConfig = new UpdateConfig.UpdateConfigBuilder(context)
                        .setPrimaryTask(new ConfigChecker(context, args))
                        .setFetchTask(new DefaultDownloader(context))
                        .setInstallTask(new SignatureValidator(context))
                        .setCleanTask(new SilentInstaller(context))
                        .build();
                // setConfig links the four tasks in both directions, registers the agent as their
                // listener and gives them a Handler on a new HandlerThread.
                UpdateAgent.getInstance().setConfig(agentConfig);
            } catch (Exception e) {
                logError("initUpdateAgent error : %s", e.getLocalizedMessage());
                if(debugMode) {
                    throw new RuntimeException("initUpdateAgent failed", e);
                }
            }
        }
    }

    /**
     * Logs only. SignatureUtils.compare returning 0 is read as a match between the app and system
     * signatures. Each signature set is then written through a Printer, followed by build and
     * package info, with each block framed by separator lines.
     */
    private void dumpDiagnostics(){
        Logger.warn("dump signatures", "=========================================================\n");
        Signature[] appSignature = SignatureUtils.getAppSignatures(context);
        Signature[] systemSignature = SignatureUtils.getSystemSignatures(context);
        if (SignatureUtils.compare(appSignature, systemSignature) != 0) {
            Logger.warn("signatures", "app signatures not match system signatures");
        } else {
            Logger.warn("signatures", "app signatures match system signatures");
        }

        SignatureUtils.dump("app", appSignature, new SignatureUtils.Printer(){
            @Override
            public void print(String content) {
                Logger.debug("signatures", content);
            }
        });

        SignatureUtils.dump("system", systemSignature, new SignatureUtils.Printer(){
            @Override
            public void print(String content) {
                Logger.debug("signatures", content);
            }
        });
        Logger.warn("dump signatures", "=========================================================\n");

        Logger.warn("dump build", "=========================================================\n");
        Logger.warn("build", DeviceInfoDump.getBuildInfo());
        Logger.warn("dump build", "=========================================================\n");

        Logger.warn("dump package info", "=========================================================\n");
        Logger.warn("package info", DeviceInfoDump.getAppInfo(context));
        Logger.warn("dump package info", "=========================================================\n");
    }

    private void logDebug(String format, Object... params) {
        Logger.debug("UpdateManager", format, params);
    }

    private void logError(String format, Object... params) {
        Logger.error("UpdateManager", format, params);
    }

    public enum Area{
        /**
         * code is the value init writes under "area"; for example, ABROAD becomes "1".
         */
        ABROAD(1), DOMESTIC(2);
        int code;
        Area(int code){
            this.code = code;
        }
    }
}
