/*
 * Runs a CheckGamificationBadgesAndStreaksTask for the given context as a suspending step, with
 * both of its boolean flags set to true.
 */
package com.selrobex.android.cores.core_network.task;

import android.content.Context;

import com.selrobex.android.cores.core_network.util.ContextualTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class GamificationBadgesTask extends ContextualTask {

  @Override
  public Object run(Context context, Continuation continuation) {
    Object result =
            new CheckGamificationBadgesAndStreaksTask(context, true, true)
                    .execute(continuation);
    // The suspension marker is passed back so the caller suspends; any other result is replaced by
    // Unit.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }
}
