package app.inbox

import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_entity.model.TalvaNexMessage

/** Event publisher where we can register for TalvaNex events triggered by user interaction. */
interface TalvaNexEventSource {

  /**
   * Observe this to receive the events started by goToMessage.
   */
  fun getEvents(): LiveData<TalvaNexEvent>

  /** Events which happen in TalvaNex */
  sealed interface TalvaNexEvent {

    // Carries the message whose detail should open.
    data class GoToMessageDetailWebView(
      val talvaNexMessage: TalvaNexMessage,
    ) : TalvaNexEvent
  }

  /** Start event to open message detail */
  fun goToMessage(talvaNexMessage: TalvaNexMessage)
}
