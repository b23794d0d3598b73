/*
 * Runs a DownloadBlockingUserListTask built for the given context as a suspending step and reports
 * only that it finished, not what it returned.
 */
package com.selrobex.android.cores.core_network.task;

import android.content.Context;

import com.selrobex.android.cores.core_network.util.ContextualTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class BlockingUserListDownloadTask extends ContextualTask {

  @Override
  public Object run(Context context, Continuation continuation) {
    Object result = new DownloadBlockingUserListTask(context).execute(continuation);
    // The suspension marker is passed back so the caller suspends; any other result is replaced by
    // Unit, so callers see completion only.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }
}
