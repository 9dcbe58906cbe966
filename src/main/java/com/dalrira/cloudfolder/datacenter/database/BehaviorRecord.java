/*
 * Holds one behaviour event id with a display flag and a source byte, filled from JSON by Gson
 * under the keys id, display and source.
 */
package com.dalrira.cloudfolder.datacenter.database;

import com.google.gson.annotations.SerializedName;

/**
 * 需要记录mark的行为记录。
 */

public class BehaviorRecord {
    @SerializedName("id")
    private String recordId; //行为事件id.
    @SerializedName("display")
    private boolean display; //是否上传显示状态
    @SerializedName("source")
    private byte source;

    public BehaviorRecord() {
    }
    /**
     * Sets all three fields, whereas the no-argument constructor leaves them null, false and 0.
     */
    public BehaviorRecord(String recordId, boolean display, byte source) {
        this.recordId = recordId;
        this.display = display;
        this.source = source;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * BehaviorRecordRepository.deleteBySource removes every stored record sharing this byte.
     */
    public void setSource(byte source) {
        this.source = source;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isDisplay() {
        return display;
    }

    public byte getSource() {
        return source;
    }
}
