package com.selrobex.android.ui.activity;

import android.content.Context;
import android.content.pm.ShortcutInfo;

/**
 * ShortcutInfo.Builder exists only from API level 25, so callers must check the SDK version first.
 */
public abstract class ShortcutBuilderFactory {

    /**
     * Creates a ShortcutInfo.Builder for the given context and shortcut id.
     */
    public static ShortcutInfo.Builder createShortcutBuilder(Context context, String id) {
        // The platform rejects an empty id.
        return new ShortcutInfo.Builder(context, id);
    }
}
