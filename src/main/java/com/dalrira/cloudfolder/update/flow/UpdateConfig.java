/*
 * Groups the update steps (a primary context task and the fetch, install and clean tasks) with an
 * Android context in one holder whose fields cannot be reassigned. Instances are made only through
 * the nested builder. The private constructor reads each builder field once, so builder changes
 * after build do not reach a config that is already built.
 */
package com.dalrira.cloudfolder.update.flow;

import android.content.Context;

import com.dalrira.cloudfolder.base.BaseModel;
import com.dalrira.cloudfolder.update.install.CleanTask;
import com.dalrira.cloudfolder.update.install.ContextTask;
import com.dalrira.cloudfolder.update.install.FetchTask;
import com.dalrira.cloudfolder.update.install.InstallTask;

public class UpdateConfig {

    private ContextTask primaryTask;
    private FetchTask fetchTask;
    private InstallTask installTask;
    private CleanTask cleanTask;

    private BaseModel storage;

    private Context context;

    private UpdateConfig(UpdateConfigBuilder builder) {
        this.primaryTask = builder.primaryTask;
        this.fetchTask = builder.fetchTask;
        this.installTask = builder.installTask;
        this.cleanTask = builder.cleanTask;
        this.storage = builder.storage;
        this.context = builder.context;
    }

    public ContextTask getPrimaryTask() {
        return primaryTask;
    }

    public FetchTask getFetchTask() {
        return fetchTask;
    }

    public InstallTask getInstallTask() {
        return installTask;
    }

    public CleanTask getCleanTask() {
        return cleanTask;
    }


    /**
     * Each setter replaces any earlier value and returns the builder for chaining. A task left
     * unset stays null and its getter then returns null, so callers must check before use.
     */
    public static final class UpdateConfigBuilder {
        private ContextTask primaryTask;
        private FetchTask fetchTask;
        private InstallTask installTask;
        private CleanTask cleanTask;

        private BaseModel storage;

        private Context context;

        public UpdateConfigBuilder(Context context) {
            this.context = context;
        }

        public UpdateConfigBuilder setFetchTask(FetchTask fetchTask) {
            this.fetchTask = fetchTask;
            return this;
        }

        public UpdateConfigBuilder setCleanTask(CleanTask cleanTask) {
            this.cleanTask = cleanTask;
            return this;
        }

        public UpdateConfigBuilder setInstallTask(InstallTask installTask) {
            this.installTask = installTask;
            return this;
        }

        public UpdateConfigBuilder setPrimaryTask(ContextTask task) {
            this.primaryTask = task;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new config from the builder's current
         * fields.
         */
        public UpdateConfig build() {
            return new UpdateConfig(this);
        }
    }

}
