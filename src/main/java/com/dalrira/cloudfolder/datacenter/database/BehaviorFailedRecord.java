/*
 * Holds one behaviour report that failed to upload, with its text, binary payload, failure time
 * and retry count, so its repository can keep it for a later attempt.
 */
package com.dalrira.cloudfolder.datacenter.database;

import java.util.Date;

/**
 * 行为采集上报失败的记录。
 */


public class BehaviorFailedRecord {
    private Long id; //失败记录Id.
    private String content; //行为内容。
    private byte[] payload; //二进制数据。
    /**
     * This initializer runs before either constructor body, so only the no-argument path keeps the
     * current time. The full constructor replaces it, even with null.
     */
    private Date createTime = new Date();//失败时间。
    private long retryTimes; //重试次数。

    public BehaviorFailedRecord(Long id, String content, byte[] payload,
            Date createTime, long retryTimes) {
        this.id = id;
        this.content = content;
        this.payload = payload;
        this.createTime = createTime;
        this.retryTimes = retryTimes;
    }

    public BehaviorFailedRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setRetryTimes(long retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this record.
     */
    public byte[] getPayload() {
        return payload;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public long getRetryTimes() {
        return retryTimes;
    }
}
