/*
 * Starts a MealPlanLibraryTask for the context through executeOnExecutor and then returns at once,
 * never passing on the continuation.
 */
package com.selrobex.android.cores.core_network.task;

import android.content.Context;

import com.selrobex.android.cores.core_network.util.ContextualTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MealPlanLibraryRefreshTask extends ContextualTask {

  @Override
  public Object run(Context context, Continuation continuation) {
      new MealPlanLibraryTask(null, null, context).executeOnExecutor(null);
      // Unit is returned right after the start call, whatever that task later produces, so this
      // method never suspends.
      return Unit.INSTANCE;
  }
}
