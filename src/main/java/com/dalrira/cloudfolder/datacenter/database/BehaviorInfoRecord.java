/*
 * Holds one reporting field as a key and value, plus a type byte, a priority byte and an optional
 * binary payload; BehaviorInfoRecordRepository stores and looks these up.
 */
package com.dalrira.cloudfolder.datacenter.database;

/**
 * 行为填充字段。
 */

public class BehaviorInfoRecord {
    private String key;
    private String value;
    private byte type;//行为字段上报时机类型
    private byte priority;//行为字段上报优先级
    private byte[] payload; //二进制数据。

    public BehaviorInfoRecord() {
    }

    /**
     * Takes type before payload and priority last, unlike the field order, so positional callers
     * must follow this list.
     */
    public BehaviorInfoRecord(String key, String value, byte type, byte[] payload,
            byte priority) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.payload = payload;
        this.priority = priority;
    }

    public String getKey() {
        return key;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public byte getType() {
        return type;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getPayload() {
        return payload;
    }

    public byte getPriority() {
        return priority;
    }
}
