/*
 * Sets, removes and reads preferences. Both setters take one value and no key.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface PreferenceStore {
    void setFlagPreference(String value);
    void setStringPreference(String value);
    void removePreference(String key);
    long getLongPreference(String key);
}
