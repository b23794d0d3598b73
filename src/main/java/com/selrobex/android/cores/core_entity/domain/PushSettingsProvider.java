/*
 * Singleton text provider whose getText delegates to the PushSettings companion lookup with the
 * same context and continuation.
 */
package com.selrobex.android.cores.core_entity.domain;

import android.content.Context;

import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityTextProvider;

import kotlin.coroutines.Continuation;

public final class PushSettingsProvider implements EntityTextProvider {

    public static final PushSettingsProvider INSTANCE = new PushSettingsProvider();

    /**
     * Private, so other classes cannot create instances and use INSTANCE instead.
     */
    private PushSettingsProvider() {
    }

    @Override
    public Object getText(Context context, Continuation continuation) {
        return PushSettings.Companion.getPushSettings(context, continuation);
    }
}
