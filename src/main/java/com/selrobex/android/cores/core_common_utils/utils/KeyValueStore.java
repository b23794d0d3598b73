package com.selrobex.android.cores.core_common_utils.utils;

/**
 * Interface for key based storage operations.
 */
public interface KeyValueStore {
    /**
     * Writes take only a key. getLong returns a primitive long, never null.
     */
    void putFirst(String key);
    void putSecond(String key);
    void remove(String key);
    long getLong(String key);
}
