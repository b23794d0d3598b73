/*
 * Implements the router by writing every event into one shared SingleLiveEvent. Each postEventNN
 * assigns its matching singleton object, while openUrl builds a new OpenUrl around the given url.
 * Because all methods write to the same holder, a later call replaces the value left by an earlier
 * one, and the observer sees them in call order. Every method assigns through the LiveData value
 * setter rather than postValue, so callers are expected to be on the main thread.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.MessageDetailRouter.MessageDetailEvent
import com.selrobex.android.util.SingleLiveEvent

internal class MessageDetailRouterImpl : MessageDetailRouter {
    /**
     * The field is typed as MutableLiveData but holds a SingleLiveEvent instance, so every
     * assignment below goes through that class.
     */
    private val events: MutableLiveData<MessageDetailEvent> = SingleLiveEvent<MessageDetailEvent>()

    /**
     * This override narrows the interface's LiveData return type to MutableLiveData. Code holding
     * the implementation type can therefore set values directly, while callers using the interface
     * only see LiveData.
     */
    override fun getEvents(): MutableLiveData<MessageDetailEvent> = events
    /**
     * For example, postEvent01() sets value to the Event01 object, and calling it twice assigns
     * that same instance twice.
     */
    override fun postEvent01() {
        events.value = MessageDetailEvent.Event01
    }
    override fun postEvent02() {
        events.value = MessageDetailEvent.Event02
    }
    override fun postEvent03() {
        events.value = MessageDetailEvent.Event03
    }
    override fun postEvent04() {
        events.value = MessageDetailEvent.Event04
    }
    override fun postEvent05() {
        events.value = MessageDetailEvent.Event05
    }
    override fun postEvent06() {
        events.value = MessageDetailEvent.Event06
    }
    override fun postEvent07() {
        events.value = MessageDetailEvent.Event07
    }
    override fun postEvent08() {
        events.value = MessageDetailEvent.Event08
    }
    override fun postEvent09() {
        events.value = MessageDetailEvent.Event09
    }
    override fun postEvent10() {
        events.value = MessageDetailEvent.Event10
    }
    override fun postEvent11() {
        events.value = MessageDetailEvent.Event11
    }
    override fun postEvent12() {
        events.value = MessageDetailEvent.Event12
    }
    override fun postEvent13() {
        events.value = MessageDetailEvent.Event13
    }
    override fun postEvent14() {
        events.value = MessageDetailEvent.Event14
    }
    override fun postEvent15() {
        events.value = MessageDetailEvent.Event15
    }
    override fun postEvent16() {
        events.value = MessageDetailEvent.Event16
    }
    override fun postEvent17() {
        events.value = MessageDetailEvent.Event17
    }
    override fun postEvent18() {
        events.value = MessageDetailEvent.Event18
    }
    override fun postEvent19() {
        events.value = MessageDetailEvent.Event19
    }
    override fun postEvent20() {
        events.value = MessageDetailEvent.Event20
    }
    override fun postEvent21() {
        events.value = MessageDetailEvent.Event21
    }
    override fun postEvent22() {
        events.value = MessageDetailEvent.Event22
    }
    override fun postEvent23() {
        events.value = MessageDetailEvent.Event23
    }
    override fun postEvent24() {
        events.value = MessageDetailEvent.Event24
    }
    override fun postEvent25() {
        events.value = MessageDetailEvent.Event25
    }
    override fun postEvent26() {
        events.value = MessageDetailEvent.Event26
    }
    override fun postEvent27() {
        events.value = MessageDetailEvent.Event27
    }
    override fun postEvent28() {
        events.value = MessageDetailEvent.Event28
    }
    override fun postEvent29() {
        events.value = MessageDetailEvent.Event29
    }
    override fun postEvent30() {
        events.value = MessageDetailEvent.Event30
    }
    override fun postEvent31() {
        events.value = MessageDetailEvent.Event31
    }
    override fun postEvent32() {
        events.value = MessageDetailEvent.Event32
    }
    override fun postEvent33() {
        events.value = MessageDetailEvent.Event33
    }
    override fun postEvent34() {
        events.value = MessageDetailEvent.Event34
    }
    override fun postEvent35() {
        events.value = MessageDetailEvent.Event35
    }
    override fun postEvent36() {
        events.value = MessageDetailEvent.Event36
    }
    override fun postEvent37() {
        events.value = MessageDetailEvent.Event37
    }
    /**
     * Unlike the singleton events, each call allocates a new OpenUrl. The url is passed through
     * without validation, so any checking belongs to the observer.
     */
    override fun openUrl(url: String) {
        events.value = MessageDetailEvent.OpenUrl(url)
    }
}
