package com.dalrira.cloudfolder.update;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalrira.cloudfolder.update.flow.UpdateBundle;
import com.dalrira.cloudfolder.update.flow.UpdateConfig;
import com.dalrira.cloudfolder.update.flow.UpdateFlow;
import com.dalrira.cloudfolder.update.flow.UpdateListener;
import com.dalrira.cloudfolder.update.install.ContextTask;
import com.dalrira.cloudfolder.update.install.CleanTask;
import com.dalrira.cloudfolder.update.install.FetchTask;
import com.dalrira.cloudfolder.update.install.InstallTask;
import com.dalrira.cloudfolder.util.Logger;
import com.dalrira.cloudfolder.util.Preconditions;

/**
 * Singleton that links four tasks into a chain and runs them on one background thread; it is
 * dropped once the chain reports its result.
 */
class UpdateAgent implements UpdateListener {

    private static UpdateAgent instance = null;

    private UpdateConfig updateConfig;

    private HandlerThread updateThread;

    static synchronized UpdateAgent getInstance() {
        if (instance == null) {
            instance = new UpdateAgent();
        }

        return instance;
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh agent with no config.
     */
    public static synchronized void release() {
        logDebug("releaseInstance");
        if (instance != null) {
            instance = null;
        }
    }

    // 检查配置
    private void checkConfig() {
        Preconditions.checkNotNull("UpdateConfiguration is null", updateConfig);
    }

    // 设置配置参数
    void setConfig(UpdateConfig config) {
        // 1. 验证参数
        Preconditions.checkNotNull("UpdateConfiguration is null", config);
        this.updateConfig = config;

        // 2. 配置会执行任务链
        ContextTask primaryTask = config.getPrimaryTask();
        FetchTask fetchTask = config.getFetchTask();
        InstallTask installTask = config.getInstallTask();
        CleanTask cleanTask = config.getCleanTask();

        // 3. 验证任务链
        Preconditions.checkAllNotNull(primaryTask, fetchTask, installTask, cleanTask);

        // 4. 配置任务的执行顺序:
        primaryTask.setSuccessor(fetchTask);
        // setSuccessor also sets the reverse link, so forward() runs primary, fetch, install,
        // clean in that order, while process() walks back from clean to primary.
        fetchTask.setSuccessor(installTask);
        installTask.setSuccessor(cleanTask);
        // End of the chain: forward() on the clean task does nothing.
        cleanTask.setSuccessor(null);

        // 5. 配置任务结果监听器
        primaryTask.addListener(this);
        fetchTask.addListener(this);
        installTask.addListener(this);
        cleanTask.addListener(this);

        // 6. 配置任务处理线程
        if (updateThread != null) {
            updateThread.quitSafely();
        }
        updateThread = new HandlerThread("UpdateThread");
        // Each call starts a new thread and quits the one before; start only calls setConfig when
        // no config is set yet.
        updateThread.start();

        // 7. 配置任务处理句柄
        Handler handler = new Handler(updateThread.getLooper());
        // All four tasks share one handler bound to UpdateThread.
        primaryTask.setHandler(handler);
        fetchTask.setHandler(handler);
        installTask.setHandler(handler);
        cleanTask.setHandler(handler);
    }

    /**
     * On success the config is attached and the bundle moves on to the next task; on failure
     * process() runs onHandled back along the predecessor links. When the priority-0 task reports
     * error code 1, the fetch task is released as well.
     */
    private void onStepResult(UpdateFlow sender, UpdateBundle data) {
        if (sender != null) {
            if (data.isSuccess()) {
                logDebug("callback success sender=%s, message=%s", sender, data.getMsg());
                data.setConfig(this.updateConfig);
                sender.forward(data);
            } else {
                logError("callback failure sender=%s, message=%s", sender, data.getMsg());
                sender.process(data);
            }

            if (sender.getPriority() == 0) {
                if (data.getErrorCode() == 1) {
                    this.updateConfig.getFetchTask().release();
                }
            }
        }
    }

    /**
     * Ends a run: stops the handler thread and drops the singleton.
     */
    private void onRunFinished(UpdateFlow sender, UpdateBundle data) {
        if (sender != null) {
            logDebug("callback finish sender=%s", sender);
            // quitSafely exists from API 18 and lets messages already due finish, while quit
            // discards every pending one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                updateThread.quitSafely();
            } else {
                updateThread.quit();
            }

            release();
        }
    }

    /**
     * The callbacks are routed crosswise: the tasks report each step with onResult and the end of
     * the run with onFinish.
     */
    @Override
    public void onFinish(UpdateFlow sender, UpdateBundle data) {
        this.onRunFinished(sender, data);
    }

    @Override
    public void onResult(UpdateFlow sender, UpdateBundle data) {
        this.onStepResult(sender, data);
    }

    public UpdateConfig getConfig() {
        return updateConfig;
    }

    /**
     * Throws if setConfig has not run; the primary task starts with a null bundle on the update
     * thread.
     */
    public void start() {
        checkConfig();
        updateConfig.getPrimaryTask().start(null);
    }

    private static void logDebug(String format, Object... params) {
        Logger.debug("UpdateAgent", format, params);
    }

    private void logError(String format, Object... params) {
        Logger.error("UpdateAgent", format, params);
    }
}
