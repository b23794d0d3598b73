package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface RemoteSyncer {
    /**
     * Saves the user's consent of the given type, given or withdrawn on the given date.
     */
    Object saveConsent(Context context, boolean hasConsent, String consentType, String date, Continuation<Object> cont);
}
