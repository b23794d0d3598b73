/*
 * Queues Iterable in-app messages and shows them one at a time instead of letting the SDK display
 * them. There are two queues: messages without a show_location go in the app-start queue, and the
 * rest are grouped under their location. handleNewInAppMessage and onMessagesLoaded fill the
 * queues, and onLocationChanged selects which location list is active. showNextForAppStart and
 * showNextForLocation pick the message with the largest priorityLevel, then the newest createdAt,
 * and call showMessage on the main dispatcher. They wait for the Iterable fragment's view to be
 * destroyed before moving on. An SDK listener, added once, posts verifyShownMessages, which also
 * advances a queue once the shown id has left the SDK's message list.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.iterable.iterableapi.IterableApi
import com.iterable.iterableapi.IterableInAppHandler
import com.iterable.iterableapi.IterableInAppManager
import com.iterable.iterableapi.IterableInAppMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * appContext is used only for the dark-theme check in injectModeIfNeeded.
 */
class IterablePopUpMsgHelper(private val appContext: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Maps each show_location value to message ids in arrival order, without duplicates; an id is
     * removed from every list once its message has been shown and dismissed.
     */
    private val messagesByLocation = mutableMapOf<String, MutableList<String>>()
    /**
     * Working copy of the current location's ids, which showNextForLocation picks from; it is
     * refreshed by onLocationChanged, and by onMessagesLoaded when no location message is on
     * screen.
     */
    private val locationMessageIds = mutableListOf<String>()
    @Volatile private var currentLocation: String? = null
    /**
     * Id of the location message on screen; while it is non-null, showNextForAppStart only
     * reschedules itself.
     */
    @Volatile private var currentLocationMessageId: String? = null
    private val appStartMessageIds = mutableListOf<String>()
    /**
     * Id of the app-start message on screen; while it or any queued app-start id exists, location
     * display waits.
     */
    @Volatile private var appStartMessageId: String? = null
    /**
     * Set when queued app-start ids could not be shown, so that the next refresh check retries the
     * queue.
     */
    @Volatile private var appStartPending = false

    @Volatile private var currentActivity: Activity? = null
    /**
     * Set when the process stops; the next onLocationChanged consumes it and skips one display.
     */
    @Volatile private var stoppedInBackground = false
    @Volatile private var displayPaused = false
    @Volatile private var displayDisabled = false

    private var fragmentCallbacks: FragmentManager.FragmentLifecycleCallbacks? = null
    private var fragmentManager: FragmentManager? = null
    @Volatile private var nextDisplayTimeMillis = Long.MAX_VALUE
    @Volatile private var clickCallback: ((String) -> Unit)? = null
    private val inAppUpdateListener = IterableInAppManager.Listener { postRefreshCheck() }
    /**
     * Keeps the SDK listener from being added twice; reset() leaves both the flag and the listener
     * in place.
     */
    private var inAppListenerAdded = false

    /**
     * Always returns SKIP so the SDK never displays the message itself. Non-silent messages with a
     * location are queued on the main thread, but they only reach locationMessageIds at the next
     * onLocationChanged or onMessagesLoaded. Messages without a location are not queued here.
     */
    fun handleNewInAppMessage(message: IterableInAppMessage): IterableInAppHandler.InAppResponse {
        // optString gives an empty string for a missing key, and takeIf turns that into null.
        val showLocation = message.customPayload?.optString("show_location")?.takeIf { it.isNotEmpty() }
        val isSystem = message.isSilentInboxMessage
        if (!isSystem && showLocation != null) {
            val loc = showLocation
            mainHandler.post { addMessageToLocation(loc, message) }
        }
        return IterableInAppHandler.InAppResponse.SKIP
    }

    fun handleUrlClick(url: String) {
        // Delivered on the main thread; the URL is dropped when no callback is set.
        mainHandler.post { clickCallback?.invoke(url) }
    }

    /**
     * While paused, both show methods return at once. disableDisplay blocks later pauses, and only
     * it or reset() clears the flag.
     */
    fun pauseDisplay() {
        if (displayDisabled) return
        displayPaused = true
    }

    fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            // Tracks the resumed activity so awaitIterableFragment can reach its fragment manager.
            override fun onActivityResumed(activity: Activity) { currentActivity = activity }
            // Cleared only if the paused activity is the one stored, so a newer activity that has
            // already resumed is kept.
            override fun onActivityPaused(activity: Activity) { if (currentActivity == activity) currentActivity = null }
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) { stoppedInBackground = true }
        })

        // Registration with the SDK is best-effort; failures are ignored.
        try {
            com.iterable.iterableapi.IterableActivityMonitor.getInstance()?.registerLifecycleCallbacks(application)
        } catch (_: Throwable) {}
    }

    /**
     * Forgets the active location and any location message on screen, but keeps
     * messagesByLocation, so queued ids survive.
     */
    fun clearLocationState() {
        currentLocation = null
        currentLocationMessageId = null
        locationMessageIds.clear()
    }

    fun onLocationChanged(location: String) {
        currentLocation = location
        locationMessageIds.clear()
        locationMessageIds.addAll(messagesByLocation[location] ?: emptyList())
        // After a return from background, the first location change only records the location and
        // clears the flag, and the next change shows a message.
        if (stoppedInBackground) {
            stoppedInBackground = false
            return
        }
        showNextForLocation()
    }

    fun onMessagesLoaded(cachedMessages: List<IterableInAppMessage>) {
        // The app-start queue is rebuilt from the cache, while location lists are only added to,
        // never pruned, here.
        appStartMessageIds.clear()
        for (message in cachedMessages) {
            // Silent inbox messages and read ones are never queued.
            if (!message.isSilentInboxMessage && !message.isRead) {
                val showLocation = message.customPayload?.optString("show_location")?.takeIf { !it.isNullOrEmpty() }
                if (showLocation != null) {
                    addMessageToLocation(showLocation, message)
                } else if (message.messageId !in appStartMessageIds) {
                    appStartMessageIds.add(message.messageId)
                }
            }
        }
        if (appStartMessageIds.isNotEmpty()) {
            mainHandler.post { showNextForAppStart() }
        }
        val location = currentLocation
        // When a location message is on screen, the active list is left as it is.
        if (location != null && currentLocationMessageId == null) {
            val locationMessages = messagesByLocation[location]
            if (!locationMessages.isNullOrEmpty()) {
                locationMessageIds.clear()
                locationMessageIds.addAll(locationMessages)
                mainHandler.post { showNextForLocation() }
            }
        }
        nextDisplayTimeMillis = System.currentTimeMillis() + 20_000L
        // The listener posts a refresh check on every in-app update from the SDK.
        if (!inAppListenerAdded) {
            inAppListenerAdded = true
            IterableApi.getInstance().inAppManager.addListener(inAppUpdateListener)
        }
    }

    /**
     * Clears queues, ids and display flags, and detaches any pending fragment callback. It keeps
     * clickCallback, currentActivity, stoppedInBackground and the SDK listener.
     */
    fun reset() {
        messagesByLocation.clear()
        locationMessageIds.clear()
        currentLocation = null
        currentLocationMessageId = null
        appStartMessageIds.clear()
        appStartMessageId = null
        appStartPending = false
        displayPaused = false
        displayDisabled = false
        nextDisplayTimeMillis = Long.MAX_VALUE
        // Unregistering here stops a dismissal callback from the old fragment manager from running
        // after the reset.
        fragmentCallbacks?.let { fragmentManager?.unregisterFragmentLifecycleCallbacks(it) }
        fragmentCallbacks = null
        fragmentManager = null
    }

    fun setClickCallback(callback: (String) -> Unit) { clickCallback = callback }
    fun clearClickCallback() { clickCallback = null }

    /**
     * Lasts until reset(); if display was paused, it resumes and retries the app-start queue.
     */
    fun disableDisplay() {
        displayDisabled = true
        if (displayPaused) {
            displayPaused = false
            mainHandler.post { showNextForAppStart() }
        }
    }

    /**
     * Duplicate ids are ignored, so a message reported by both the handler and the cache is queued
     * once.
     */
    private fun addMessageToLocation(location: String, message: IterableInAppMessage) {
        val list = messagesByLocation.getOrPut(location) { mutableListOf() }
        if (message.messageId !in list) list.add(message.messageId)
    }

    /**
     * Captures the ids at notify time; verifyShownMessages compares them with the current ids, so
     * a check posted before the shown message changed leaves the new one alone.
     */
    private fun postRefreshCheck() {
        val pendingStartId = appStartMessageId
        val pendingLocId = currentLocationMessageId
        val location = currentLocation
        mainHandler.post { verifyShownMessages(pendingStartId, pendingLocId, location) }
    }

    /**
     * A shown message counts as dismissed when the SDK's message list no longer holds its id; the
     * queue is then pruned and advanced.
     */
    private fun verifyShownMessages(
        pendingStartId: String?, pendingLocId: String?, location: String?
    ) {
        if (pendingStartId != null) {
            if (pendingStartId == appStartMessageId) {
                val dimissed = IterableApi.getInstance().inAppManager.messages.none { it.messageId == pendingStartId }
                if (dimissed) {
                    appStartMessageIds.remove(pendingStartId)
                    appStartMessageId = null
                    showNextForAppStart()
                }
            }
        } else if (appStartPending && currentLocationMessageId == null) {
            appStartPending = false
            showNextForAppStart()
        }
        if (pendingLocId != null && pendingLocId == currentLocationMessageId) {
            val dimissed = IterableApi.getInstance().inAppManager.messages.none { it.messageId == pendingLocId }
            if (dimissed) {
                messagesByLocation.forEach { (_, v) -> v.remove(pendingLocId) }
                locationMessageIds.remove(pendingLocId)
                currentLocationMessageId = null
                // The location captured at notify time or the current one is enough to try the
                // next message.
                if (location != null || currentLocation != null) {
                    showNextForLocation()
                }
            }
        }
    }

    private fun showNextForAppStart() {
        if (displayPaused || !IterableApi.isSDKInitialized()) return
        // A location message is on screen, so this polls every 500 ms while app-start ids wait and
        // none of them is shown.
        if (currentLocationMessageId != null) {
            if (appStartMessageIds.isNotEmpty() && appStartMessageId == null) {
                mainHandler.postDelayed({ showNextForAppStart() }, 500L)
            }
            return
        }
        val pending = appStartMessageId
        if (pending != null) {
            // The shown message is still in the SDK's list, so display waits for it.
            val stillVisible = IterableApi.getInstance().inAppManager.messages.any { it.messageId == pending }
            if (stillVisible) return
            appStartMessageIds.remove(pending)
            appStartMessageId = null
        }
        val messages = IterableApi.getInstance().inAppManager.messages
        // Ids whose message is now read are dropped from the queue; ids with no matching SDK
        // message stay queued and are only skipped below.
        appStartMessageIds.removeAll { id -> messages.any { it.messageId == id && it.isRead } }
        // The minimum under these comparators has the largest priorityLevel. For example, with
        // 300.5 and 100.0 the message at 300.5 wins; on equal levels the later createdAt wins, and
        // a missing date counts as 0.
        val next = appStartMessageIds
            .mapNotNull { id -> messages.find { it.messageId == id } }
            .minWithOrNull(AppStartDateTieBreakComparator(AppStartPriorityComparator()))
        // Queued ids with no SDK message mark the queue pending, and an empty queue hands over to
        // location display.
        if (next == null) {
            if (appStartMessageIds.isNotEmpty()) {
                appStartPending = true
            } else {
                showNextForLocation()
            }
            return
        }
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main) {
            injectModeIfNeeded(next)
            // Set before showMessage so that checks running meanwhile treat this message as the one on
            // screen.
            appStartMessageId = next.messageId
            IterableApi.getInstance().inAppManager.showMessage(next, !next.isInboxMessage)
            // If not read after showMessage, the message counts as not shown: the id stays queued and
            // the queue is retried in 500 ms.
            if (!next.isRead) {
                appStartMessageId = null
                appStartPending = true
                mainHandler.postDelayed({ showNextForAppStart() }, 500L)
            } else {
                appStartPending = false
                // Once the SDK reports the message as read, advancing waits for its fragment view
                // to be destroyed.
                awaitIterableFragment {
                    // The id is checked again because verifyShownMessages may already have
                    // advanced past this message.
                    if (appStartMessageId == next.messageId) {
                        appStartMessageIds.remove(next.messageId)
                        appStartMessageId = null
                        showNextForAppStart()
                    }
                }
            }
        }
    }

    private fun showNextForLocation() {
        if (displayPaused || !IterableApi.isSDKInitialized()) return
        // App start has priority: any id left in the app-start queue, even one with no matching
        // SDK message, keeps location display waiting.
        if (appStartMessageId != null || appStartMessageIds.isNotEmpty()) return
        val pending = currentLocationMessageId
        if (pending != null) {
            val stillVisible = IterableApi.getInstance().inAppManager.messages.any { it.messageId == pending }
            if (stillVisible) return
            messagesByLocation.forEach { (_, v) -> v.remove(pending) }
            locationMessageIds.remove(pending)
            currentLocationMessageId = null
        }
        val messages = IterableApi.getInstance().inAppManager.messages
        // Unlike the app-start path, read messages are skipped here and not removed; if nothing
        // unread is left, this returns without setting any pending flag.
        val next = locationMessageIds
            .mapNotNull { id ->
                messages.find { it.messageId == id && !it.isRead }
            }
            .minWithOrNull(LocationDateTieBreakComparator(LocationPriorityComparator()))
            ?: return
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main) {
            injectModeIfNeeded(next)
            currentLocationMessageId = next.messageId
            IterableApi.getInstance().inAppManager.showMessage(next, !next.isInboxMessage)
            // Not read after showMessage means not shown; the id is released and the list is
            // retried in 500 ms.
            if (!next.isRead) {
                currentLocationMessageId = null
                mainHandler.postDelayed({ showNextForLocation() }, 500L)
            } else {
                awaitIterableFragment {
                    if (currentLocationMessageId == next.messageId) {
                        messagesByLocation.forEach { (_, v) -> v.remove(next.messageId) }
                        locationMessageIds.remove(next.messageId)
                        currentLocationMessageId = null
                        showNextForLocation()
                    }
                }
            }
        }
    }

    /**
     * Holds at most one callback, replacing any earlier one. onDismissed runs on the main thread
     * 300 ms after a fragment whose class name contains "IterableInApp" has its view destroyed.
     */
    private fun awaitIterableFragment(onDismissed: () -> Unit) {
        // With no resumed FragmentActivity, no callback is registered, and advancing is left to
        // the SDK listener path.
        val activity = currentActivity as? FragmentActivity ?: return
        val fm = activity.supportFragmentManager ?: return
        fragmentCallbacks?.let { fragmentManager?.unregisterFragmentLifecycleCallbacks(it) }
        val callback = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                if (f.javaClass.name.contains("IterableInApp")) {
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    fragmentCallbacks = null
                    fragmentManager = null
                    mainHandler.postDelayed({ onDismissed() }, 300L)
                }
            }
        }
        fragmentCallbacks = callback
        fragmentManager = fm
        fm.registerFragmentLifecycleCallbacks(callback, false)
    }

    /**
     * Adds a dark color-scheme style only if the HTML mentions mode-dark, the app is in dark
     * theme, and the style is not already present, so repeated calls change nothing.
     */
    private suspend fun injectModeIfNeeded(message: IterableInAppMessage) {
        val html = message.content?.html ?: return
        if (!html.contains("mode-dark", ignoreCase = true)) return
        if (!UIUtilsHolder.uiUtils.isInDarkTheme(appContext)) return
        if (html.contains("<style>:root{color-scheme:dark}</style>", ignoreCase = true)) return
        // Edits the message's HTML in place before showMessage. With a head tag, the style goes
        // before each "</head>" (case-insensitive); otherwise it is put in front of the whole
        // HTML.
        message.content?.html = if (html.contains("</head>", ignoreCase = true)) {
            html.replace("</head>", "<style>:root{color-scheme:dark}</style></head>", ignoreCase = true)
        } else {
            "<style>:root{color-scheme:dark}</style>$html"
        }
    }

    /**
     * Orders a larger priorityLevel first by comparing b against a; the location comparators below
     * apply the same rule.
     */
    private class AppStartPriorityComparator : Comparator<IterableInAppMessage> {
        override fun compare(a: IterableInAppMessage, b: IterableInAppMessage): Int {
            return compareValues(b.priorityLevel, a.priorityLevel)
        }
    }

    private class AppStartDateTieBreakComparator(
        private val base: Comparator<IterableInAppMessage>
    ) : Comparator<IterableInAppMessage> {
        override fun compare(a: IterableInAppMessage, b: IterableInAppMessage): Int {
            val priority = base.compare(a, b)
            if (priority != 0) return priority
            // On equal priority, a later createdAt comes first, and a missing date counts as 0, so
            // any dated message wins over it.
            return compareValues(b.createdAt?.time ?: 0L, a.createdAt?.time ?: 0L)
        }
    }

    private class LocationPriorityComparator : Comparator<IterableInAppMessage> {
        override fun compare(a: IterableInAppMessage, b: IterableInAppMessage): Int {
            return compareValues(b.priorityLevel, a.priorityLevel)
        }
    }

    private class LocationDateTieBreakComparator(
        private val base: Comparator<IterableInAppMessage>
    ) : Comparator<IterableInAppMessage> {
        override fun compare(a: IterableInAppMessage, b: IterableInAppMessage): Int {
            val priority = base.compare(a, b)
            if (priority != 0) return priority
            return compareValues(b.createdAt?.time ?: 0L, a.createdAt?.time ?: 0L)
        }
    }
}
