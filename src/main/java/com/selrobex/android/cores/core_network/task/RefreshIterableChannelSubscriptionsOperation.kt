package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.util.ContextualTask
import repository.RepositoryFactory

class RefreshIterableChannelSubscriptionsOperation : ContextualTask() {


  override suspend fun run(context: Context) {
    val iterableHelper = RepositoryFactory().createIterableHelper(context)
    // The subscription repository is only queried when the helper is enabled; otherwise the
    // operation does nothing.
    if (iterableHelper.isEnabled()) {
       // The callback passes the fetched email and push flags to the same helper that gated the
       // call.
       return RepositoryFactory().createChannelSubscriptionsRepository(context).
                    execute(RefreshSubscriptionsFunction()) {
                        // the third argument keeps its default value
                        iterableHelper.updateChannelSubscriptions(
                            it.isEmailEnabled(),
                            it.isPushEnabled()
                        )
                    }
    }
  }
}
