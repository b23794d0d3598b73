/*
 * Publishes app inbox events: goToMessage wraps a message in a GoToMessageDetailWebView event and
 * sets it on the LiveData returned by getEvents.
 */
package app.inbox

import androidx.lifecycle.MutableLiveData
import app.inbox.AppInboxEventSource.AppInboxEvent
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.util.SingleLiveEvent

class AppInboxEventSourceImpl : AppInboxEventSource {

  private val events: MutableLiveData<AppInboxEvent> = SingleLiveEvent()

  override fun getEvents(): MutableLiveData<AppInboxEvent> {
    return events
  }

  /**
   * This uses LiveData's setValue, which must be called on the main thread.
   */
  override fun goToMessage(appInboxMessage: AppInboxMessage) {
    getEvents().value = AppInboxEvent.GoToMessageDetailWebView(appInboxMessage)
  }

}
