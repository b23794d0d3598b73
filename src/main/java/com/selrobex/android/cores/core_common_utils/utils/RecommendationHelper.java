/*
 * Loads recommendations for a Context and a flag in a suspending call.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface RecommendationHelper {
    Object loadRecommendations(Context ctx, boolean flag, Continuation cont);
}
