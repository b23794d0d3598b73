/*
 * Processes a GoalProfileSaveRequest. Success or failure comes back as a kotlin Result through the
 * continuation.
 */
package com.selrobex.android.ui.goal_profile.save;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Handles a [GoalProfileSaveRequest].
 */
public interface GoalProfileSaveHandler {

    Object handle(GoalProfileSaveRequest event, Continuation<? super Result<Unit>> continuation);
}
