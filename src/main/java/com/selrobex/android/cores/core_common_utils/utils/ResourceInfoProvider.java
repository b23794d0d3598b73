/*
 * Contract for integer, string and boolean lookups, most of them keyed by a Context. It also
 * declares one suspend integer load, a String-to-String key mapping, an integer read from
 * Resources, an integer per content type and a render-logging call.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import android.content.res.Resources;

import kotlin.coroutines.Continuation;

public interface ResourceInfoProvider {

    Object loadInt(Context context, Continuation continuation);

    String mapKey(String rdiDownloadTarget);

    int getPreferenceInt(Context context);

    String getPreferenceString(Context context);

    boolean isFlagSet(Context context);

    int getResourceInt(Resources resources);

    boolean isPreferenceSet(Context context);

    boolean isEnabled(Context context);

    int getIntFor(Context context, int contentType);

    void logRender(Context context);

    int getDefaultInt(Context context);
}
