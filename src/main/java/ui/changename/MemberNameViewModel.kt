/*
 * Holds the event stream that ChangeNameEventHandler observes; each post method wraps its argument
 * in a MemberNameEvent and posts it.
 */
package ui.changename

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.util.SingleLiveEvent

class MemberNameViewModel {

    /**
     * postValue can be called from any thread and delivers on the main thread. Values posted
     * before delivery replace one another, so only the last one survives.
     */
    val events: MutableLiveData<MemberNameEvent> =
        SingleLiveEvent()

    fun postConfirmationForResult(pageRequestCode: Int) =
        events.postValue(MemberNameEvent.GoChangeMemberNameConfirmationForResult(pageRequestCode))

    fun postRemoteOpError(remoteOpResult: RemoteOpResult) =
        events.postValue(MemberNameEvent.HandleRemoteOpError(remoteOpResult))

    fun postGoBack() =
        events.postValue(MemberNameEvent.GoBackEvent)

    fun postShowChangeNameError(result: String) =
        events.postValue(MemberNameEvent.ShowChangeNameErrorDialog(result))

    fun postDismiss() =
        events.postValue(MemberNameEvent.DismissEvent)

    /**
     * This is a plain interface, not sealed, so consumers need an else branch.
     */
    interface MemberNameEvent {
        data class GoChangeMemberNameConfirmationForResult(val pageRequestCode: Int) : MemberNameEvent
        data class HandleRemoteOpError(val remoteOpResult: RemoteOpResult) : MemberNameEvent
        object GoBackEvent : MemberNameEvent
        data class ShowChangeNameErrorDialog(val result: String) : MemberNameEvent
        object DismissEvent : MemberNameEvent
    }
}
