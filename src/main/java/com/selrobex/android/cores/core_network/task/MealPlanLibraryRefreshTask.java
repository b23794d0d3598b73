package com.selrobex.android.cores.core_network.task;

import android.content.Context;

import com.selrobex.android.cores.core_network.util.ContextualTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MealPlanLibraryRefreshTask extends ContextualTask {

  @Override
  public Object run(Context context, Continuation continuation) {
      // Returns Unit right after starting the task, so this run never suspends.
      WorkerTask.start(new MealPlanLibraryTask(null, null, context), null, 1, null);
      return Unit.INSTANCE;
  }
}
