/*
 * Analytics contract in Kotlin suspend form, where each method takes a trailing Continuation:
 * trackPage takes a CheckInPage and a CheckInPath, and flushEvents takes nothing else.
 */
package com.selrobex.android.features.feature_goal_checkin.analytics;

import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath;
import com.selrobex.android.features.feature_goal_checkin.CheckInPage;

import kotlin.coroutines.Continuation;

public interface CheckInAnalytics {

    public abstract Object flushEvents(Continuation continuation);

    public abstract Object trackPage(
            CheckInPage pageId,
            CheckInPath checkInPath,
            Continuation continuation
    );
}
