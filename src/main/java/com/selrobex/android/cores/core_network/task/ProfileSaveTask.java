/*
 * Gets a session helper for the context from a newly created WidgetComponentProvider and calls its
 * trackAppOpened as a suspending step.
 */
package com.selrobex.android.cores.core_network.task;

import android.content.Context;

import com.selrobex.android.cores.core_network.util.ContextualTask;

import app.factories.WidgetComponentProvider;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ProfileSaveTask extends ContextualTask {

  @Override
  public Object run(Context context, Continuation continuation) {
    Object result =
            new WidgetComponentProvider()
                    .getSessionHelper(context)
                    .trackAppOpened(continuation);
    // The suspension marker is passed back so the caller suspends; any other result is replaced by
    // Unit, so the tracking result is not exposed.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }
}
