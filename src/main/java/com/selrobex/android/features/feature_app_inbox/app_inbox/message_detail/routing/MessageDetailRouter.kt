/*
 * Defines the contract between message-detail code that asks for navigation and the UI that
 * carries it out. A caller invokes one post method, or openUrl, and whoever observes getEvents
 * receives the matching MessageDetailEvent. The event set is sealed, so observers can switch over
 * it exhaustively, and the interface has no state of its own.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing

import androidx.lifecycle.LiveData

internal interface MessageDetailRouter {
    /**
     * The sealed interface has 38 subtypes: the singletons Event01 to Event37 plus OpenUrl. A
     * `when` with no else branch must cover all of them, so adding a subtype makes such observers
     * fail to compile until they handle it.
     */
    sealed interface MessageDetailEvent {
        /**
         * Each EventNN is an object, so every post of it delivers the same instance, and observers
         * can match it with `is` or `==`.
         */
        object Event01 : MessageDetailEvent
        object Event02 : MessageDetailEvent
        object Event03 : MessageDetailEvent
        object Event04 : MessageDetailEvent
        object Event05 : MessageDetailEvent
        object Event06 : MessageDetailEvent
        object Event07 : MessageDetailEvent
        object Event08 : MessageDetailEvent
        object Event09 : MessageDetailEvent
        object Event10 : MessageDetailEvent
        object Event11 : MessageDetailEvent
        object Event12 : MessageDetailEvent
        object Event13 : MessageDetailEvent
        object Event14 : MessageDetailEvent
        object Event15 : MessageDetailEvent
        object Event16 : MessageDetailEvent
        object Event17 : MessageDetailEvent
        object Event18 : MessageDetailEvent
        object Event19 : MessageDetailEvent
        object Event20 : MessageDetailEvent
        object Event21 : MessageDetailEvent
        object Event22 : MessageDetailEvent
        object Event23 : MessageDetailEvent
        object Event24 : MessageDetailEvent
        object Event25 : MessageDetailEvent
        object Event26 : MessageDetailEvent
        object Event27 : MessageDetailEvent
        object Event28 : MessageDetailEvent
        object Event29 : MessageDetailEvent
        object Event30 : MessageDetailEvent
        object Event31 : MessageDetailEvent
        object Event32 : MessageDetailEvent
        object Event33 : MessageDetailEvent
        object Event34 : MessageDetailEvent
        object Event35 : MessageDetailEvent
        object Event36 : MessageDetailEvent
        object Event37 : MessageDetailEvent
        /**
         * As a data class, equality and hashCode come from url alone, so two OpenUrl values with
         * the same url compare equal.
         */
        data class OpenUrl(val url: String) : MessageDetailEvent
    }

    /**
     * The stream is exposed as read-only LiveData, so through this interface consumers can observe
     * but not emit.
     */
    fun getEvents(): LiveData<MessageDetailEvent>
    /**
     * Each postEventNN emits the object with the same number, for example postEvent05 emits
     * Event05.
     */
    fun postEvent01()
    fun postEvent02()
    fun postEvent03()
    fun postEvent04()
    fun postEvent05()
    fun postEvent06()
    fun postEvent07()
    fun postEvent08()
    fun postEvent09()
    fun postEvent10()
    fun postEvent11()
    fun postEvent12()
    fun postEvent13()
    fun postEvent14()
    fun postEvent15()
    fun postEvent16()
    fun postEvent17()
    fun postEvent18()
    fun postEvent19()
    fun postEvent20()
    fun postEvent21()
    fun postEvent22()
    fun postEvent23()
    fun postEvent24()
    fun postEvent25()
    fun postEvent26()
    fun postEvent27()
    fun postEvent28()
    fun postEvent29()
    fun postEvent30()
    fun postEvent31()
    fun postEvent32()
    fun postEvent33()
    fun postEvent34()
    fun postEvent35()
    fun postEvent36()
    fun postEvent37()
    /**
     * The url is carried unchanged inside OpenUrl, with no checks made at this level.
     */
    fun openUrl(url: String)
}
