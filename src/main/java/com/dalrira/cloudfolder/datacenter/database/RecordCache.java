/*
 * Holds one name-and-string-value pair, the row that RecordCacheDao stores with the name as
 * primary key; only the name can be set after construction.
 */
package com.dalrira.cloudfolder.datacenter.database;

/**
 * 一条持久化记录：名称和它的字符串值（SettingsStore 的持久化记录）。
 */
public class RecordCache {
    private String recordName;
    private String recordValue;

    public RecordCache() {
    }

    public RecordCache(String recordName, String recordValue) {
        this.recordName = recordName;
        this.recordValue = recordValue;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getRecordValue() {
        return recordValue;
    }
}
