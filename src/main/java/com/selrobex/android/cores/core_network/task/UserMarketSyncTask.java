/*
 * Runs a UserMarketReadSaveOperationTask for the context through executeOperation as a suspending
 * step, passing null for its first two arguments.
 */
package com.selrobex.android.cores.core_network.task;

import android.content.Context;

import com.selrobex.android.cores.core_network.util.ContextualTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class UserMarketSyncTask extends ContextualTask {

  @Override
  public Object run(Context context, Continuation continuation) {
    Object result =
            new UserMarketReadSaveOperationTask(null, null, context)
                    .executeOperation(continuation);
    // The suspension marker is passed back so the caller suspends; any other result is replaced by
    // Unit.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }
}
