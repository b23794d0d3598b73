/*
 * ContextTask whose background step delegates to runVoid, which ignores its params and
 * continuation and returns null; both callbacks go straight to the superclass.
 */
package com.selrobex.android.cores.core_network.task;

import kotlin.coroutines.Continuation;

public final class VoidParamsTask extends ContextTask {

  public VoidParamsTask(
      WorkerTask.TaskCallbacks taskCallback, WorkerTask.ProgressPresenter postExecuteCallback) {
    super(taskCallback, postExecuteCallback);
  }

  public Object runVoid(Void[] params, Continuation continuation) {
    return null;
  }

  @Override
  public Object backgroundWork(Void[] params, Continuation continuation) {
    // The class is final, so runVoid cannot be overridden and this always yields null.
    return runVoid(params, continuation);
  }
}
