/*
 * Runs a UserNotificationLoadOperationTask for the context as a suspending step, forwarding a flag
 * chosen when this task is built.
 */
package com.selrobex.android.cores.core_network.task;

import android.content.Context;

import com.selrobex.android.cores.core_network.util.ContextualTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class UserNotificationLoadTask extends ContextualTask {

  /**
   * Fixed at construction and forwarded as the fourth argument of the load operation on each run.
   */
  private final boolean enabled;

  public UserNotificationLoadTask(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public Object run(Context context, Continuation continuation) {
    Object result = new UserNotificationLoadOperationTask(null, null, context, enabled).executeOperation(continuation);
    // The suspension marker is passed back so the caller suspends; any other result is replaced by
    // Unit.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }
}
