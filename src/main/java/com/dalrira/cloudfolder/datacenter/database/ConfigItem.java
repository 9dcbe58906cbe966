/*
 * Immutable key and value pair; ConfigManagerDao stores the key as the primary key, and the value
 * may be null.
 */
package com.dalrira.cloudfolder.datacenter.database;

/**
 * 一项配置：键和它的字符串值（SettingsStore 的缓存配置）。
 */
public class ConfigItem {
    private String key;
    private String value;

    public ConfigItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
