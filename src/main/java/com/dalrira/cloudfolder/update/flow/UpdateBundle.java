/*
 * Carries one update check result (version number and name, download URL, message, success flag,
 * error code and network type) from one update step to the next. Each setter returns the same
 * instance, so a result can be built in one chained expression, as ConfigChecker does. The copy
 * constructor lets a step start a new result from an earlier one.
 */
package com.dalrira.cloudfolder.update.flow;

public class UpdateBundle {
    private int version;
    private String url;
    private String msg;
    private boolean success;
    private int errorCode;
    private int netType;

    protected UpdateConfig config;

    private int type;
    private String verName;

    public UpdateBundle() {
    }

    /**
     * Copies success, version, verName, type, msg, url and netType only; errorCode and config keep
     * their defaults, so callers set the error code again. A null argument gives an all-default
     * bundle.
     */
    public UpdateBundle(UpdateBundle other) {
        if (other == null) {
            return;
        }
        this.success = other.success;
        this.version = other.version;
        this.verName = other.verName;
        this.type = other.type;

        this.msg = other.msg;
        this.url = other.url;
        this.netType = other.netType;
    }

    public UpdateBundle setVersion(int version) {
        this.version = version;
        return this;
    }

    public UpdateBundle setConfig(UpdateConfig config) {
        this.config = config;
        return this;
    }

    public UpdateBundle setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public UpdateBundle setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getVersion() {
        return version;
    }

    public UpdateBundle setNetType(int netType) {
        this.netType = netType;
        return this;

    }

    public UpdateBundle setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getType() {
        return type;
    }

    public UpdateBundle setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public UpdateBundle setVerName(String verName) {
        this.verName = verName;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public int getNetType() {
        return netType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * errorCode and config are left out of this text.
     */
    @Override
    public String toString() {
        return "UpdateBundle{" +
                "success=" + success +
                ", ver=" + version +
                ", verName='" + verName + '\'' +
                ", type=" + type +
                ", msg='" + msg + '\'' +
                ", url='" + url + '\'' +
                ", netType=" + netType +
                '}';
    }
}
