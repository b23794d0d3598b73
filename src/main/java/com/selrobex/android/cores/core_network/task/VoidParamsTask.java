package com.selrobex.android.cores.core_network.task;

import kotlin.coroutines.Continuation;

public final class VoidParamsTask extends ContextTask {

  public VoidParamsTask(
      WorkerTask.TaskCallback taskCallback, WorkerTask.PostExecuteCallback postExecuteCallback) {
    super(taskCallback, postExecuteCallback);
  }

  /**
   * Always completes immediately with null, never suspending.
   */
  public Object runVoid(Void[] params, Continuation continuation) {
    return null;
  }

  @Override
  public Object doInBackground(Object[] params, Continuation continuation) {
    // params must be a Void[] or null, else the cast throws ClassCastException.
    return runVoid((Void[]) params, continuation);
  }
}
