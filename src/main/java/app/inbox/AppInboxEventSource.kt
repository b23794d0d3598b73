package app.inbox

import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_entity.model.AppInboxMessage

/** Event publisher where we can register for AppInbox events triggered by user interaction. */
interface AppInboxEventSource {

  /**
   * Observe this to receive the events started by goToMessage.
   */
  fun getEvents(): LiveData<AppInboxEvent>

  /** Events which happen in AppInbox */
  sealed interface AppInboxEvent {

    // Carries the message whose detail should open.
    data class GoToMessageDetailWebView(
      val appInboxMessage: AppInboxMessage,
    ) : AppInboxEvent
  }

  /** Start event to open message detail */
  fun goToMessage(appInboxMessage: AppInboxMessage)
}
