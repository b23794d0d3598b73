package app.inbox

import androidx.lifecycle.MutableLiveData
import app.inbox.TalvaNexEventSource.TalvaNexEvent
import com.selrobex.android.cores.core_entity.model.TalvaNexMessage
import com.selrobex.android.util.SingleLiveEvent

class TalvaNexEventSourceImpl : TalvaNexEventSource {

  private val events: MutableLiveData<TalvaNexEvent> = SingleLiveEvent()

  /**
   * Returns the mutable type, so callers of the implementation can set values directly.
   */
  override fun getEvents(): MutableLiveData<TalvaNexEvent> {
    return events
  }

  override fun goToMessage(talvaNexMessage: TalvaNexMessage) {
    // LiveData.setValue must run on the main thread.
    getEvents().value = TalvaNexEvent.GoToMessageDetailWebView(talvaNexMessage)
  }

}
