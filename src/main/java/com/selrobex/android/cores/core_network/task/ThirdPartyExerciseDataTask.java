/*
 * Runs a UserTryReadAllThirdPartyExerciseDataOperationNormalTask for the context through its
 * operate method as a suspending step, reporting only completion.
 */
package com.selrobex.android.cores.core_network.task;

import android.content.Context;

import com.selrobex.android.cores.core_network.util.ContextualTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ThirdPartyExerciseDataTask extends ContextualTask {

  @Override
  public Object run(Context context, Continuation continuation) {
    Object result = new UserTryReadAllThirdPartyExerciseDataOperationNormalTask(context).operate(continuation);
    // The suspension marker is passed back so the caller suspends; any other result is replaced by
    // Unit.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }
}
