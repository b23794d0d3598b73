/*
 * Shared PushSettingsSource that forwards every request to PushSettings.Companion.getPushSettings;
 * the private constructor leaves INSTANCE as its only instance.
 */
package com.selrobex.android.cores.core_entity.domain;

import android.content.Context;

import com.selrobex.android.cores.core_common_utils.abstract_entity.PushSettingsSource;

import kotlin.coroutines.Continuation;

public final class DefaultPushSettingsSource implements PushSettingsSource {

    public static final DefaultPushSettingsSource INSTANCE = new DefaultPushSettingsSource();

    private DefaultPushSettingsSource() {
    }

    /**
     * The Continuation argument and Object result follow Kotlin's suspending-call convention and
     * pass straight through unchanged.
     */
    @Override
    public Object getPushSettings(Context context, Continuation continuation) {
        return PushSettings.Companion.getPushSettings(context, continuation);
    }
}
