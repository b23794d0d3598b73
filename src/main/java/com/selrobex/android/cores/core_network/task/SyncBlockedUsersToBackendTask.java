/*
 * Runs a SaveLocalBlockedUserListToBackendTask for the context as a suspending step and reports
 * only that it finished.
 */
package com.selrobex.android.cores.core_network.task;

import android.content.Context;

import com.selrobex.android.cores.core_network.util.ContextualTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SyncBlockedUsersToBackendTask extends ContextualTask {

  @Override
  public Object run(Context context, Continuation continuation) {
    Object result =
            new SaveLocalBlockedUserListToBackendTask(context)
                    .execute(continuation);
    // The suspension marker is passed back so the caller suspends; any other result is replaced by
    // Unit.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }
}
