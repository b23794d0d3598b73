package sh.avo

import logging.LogSink

// Sends each event to the debug bridge, the log, the inspector and the tracker.
class AvoImpl {
    /**
     * Set once. It decides whether trackInvoke, the bridge and the debug log run at all.
     */
    private val env: AvoEnv
    /**
     * Called directly as a function for both the debug event line and the inspector failure
     * message.
     */
    private var logger: LogSink
    /**
     * Receives every event in every environment, as the last step of each method.
     */
    private var tracker: EventTracker
    /**
     * Null disables the inspector step only. The other sinks are unaffected.
     */
    private var inspector: Any?


    fun sendCommunityCommentAdd() {
        // In production trackInvoke only runs when the bridge is enabled. Outside production it
        // always runs, even with no debug session, so messages is always filled before the inner
        // check.
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            // trackInvoke fills messages. The list is then copied with map into publishEvent, so
            // the bridge receives a snapshot and not the list itself.
            AvoInvoke.trackInvoke("lPoKzfyIh", "cd91d9a0baf42f72002cf04fdd2863e506a987e1f7dec26e532e6db824504f31", messages)
            // Outside production a debug session is needed; in production the bridge must be enabled.
            if (env != AvoEnv.PROD && AvoBridge.debugSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                // Each of the four sinks builds its own copy of the event properties. Changing a
                // name or value here means changing it in the log line, the inspector map and the
                // tracker map as well, or they will disagree. The id and the long string passed to
                // trackInvoke must also match those passed to the inspector.
                AvoBridge.publishEvent(
                    "lPoKzfyIh",
                    "community_comment_add",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "community"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "feed"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "feed"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "journal"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            // Only outside production, and independent of the bridge. For this event the line
            // reads "[avo] Event Sent: community_comment_add Event Props:
            // {feature_category=community, feature=feed, feature_item=feed, page_title=journal,
            // action=create, feature_type=free} User Props: {}". User Props is always an empty map
            // here.
            logger("[avo] Event Sent: community_comment_add Event Props: ${mapOf("feature_category" to "community",  "feature" to "feed",  "feature_item" to "feed",  "page_title" to "journal",  "action" to "create",  "feature_type" to "free").toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        // Skipped entirely when no inspector is set. The inspector is typed Any? and is only
        // reached through reflection, so no compile-time check ties it to the expected method.
        this.inspector?.apply {
            try {
                // Inside apply, this is the inspector, so the lookup runs on its runtime class.
                // getDeclaredMethod finds only methods declared on that class itself, not
                // inherited ones, and the parameter list must be exactly String, Map, String,
                // String or the lookup throws NoSuchMethodException.
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                // The target method need not be public; without this, invoke would throw
                // IllegalAccessException for a non-public method.
                m.isAccessible = true
                m.invoke(
                    this,
                    "community_comment_add",
                    mapOf("feature_category" to "community",  "feature" to "feed",  "feature_item" to "feed",  "page_title" to "journal",  "action" to "create",  "feature_type" to "free"),
                    "lPoKzfyIh",
                    "cd91d9a0baf42f72002cf04fdd2863e506a987e1f7dec26e532e6db824504f31",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // This call runs in every environment, whether or not the bridge is enabled or an
        // inspector is set. An exception from trackInvoke or publishEvent is not caught, so it
        // would stop the method before this point.
        this.tracker.track(
            "community_comment_add",
            mapOf("feature_category" to "community", "feature" to "feed", "feature_item" to "feed", "page_title" to "journal", "action" to "create", "feature_type" to "free"),
        )
    }
    /**
     * Same four steps as sendCommunityCommentAdd, with the learning_centre values and page_title
     * learning_centre_all_collections.
     */
    fun sendPageViewEvdaTecAllCollections() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.trackInvoke("yLW3S9_w_", "ab0fbb43154cd620e66672d6d25272870ea0dd774b358692000ea5365396bf2a", messages)
            // Same gate as in sendCommunityCommentAdd. In production this repeats the outer
            // isEnabled check; outside production it additionally needs a debug session.
            if (env != AvoEnv.PROD && AvoBridge.debugSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                AvoBridge.publishEvent(
                    "yLW3S9_w_",
                    "page_view_learning_centre_all_collections",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_all_collections"),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_learning_centre_all_collections Event Props: ${mapOf("feature_category" to "learning_centre",  "feature" to "learning_centre",  "feature_item" to "learning_centre",  "feature_type" to "premium",  "action" to "view",  "page_title" to "learning_centre_all_collections").toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "page_view_learning_centre_all_collections",
                    mapOf("feature_category" to "learning_centre",  "feature" to "learning_centre",  "feature_item" to "learning_centre",  "feature_type" to "premium",  "action" to "view",  "page_title" to "learning_centre_all_collections"),
                    "yLW3S9_w_",
                    "ab0fbb43154cd620e66672d6d25272870ea0dd774b358692000ea5365396bf2a",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track(
            "page_view_learning_centre_all_collections",
            mapOf("feature_category" to "learning_centre", "feature" to "learning_centre", "feature_item" to "learning_centre", "feature_type" to "premium", "action" to "view", "page_title" to "learning_centre_all_collections"),
        )
    }
    /**
     * The only variable property is reminderType. The bridge receives it through toString, while
     * the log, inspector and tracker receive reminderType.underlying.
     */
    fun sendReminderAdd(reminderType: Avo.ReminderType) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.trackInvoke("VifKZ21kSv", "8e01e140378bd99ab5dba00871b7ee35069261a7d453f88d40a9e2abf15b34f1", messages)
            if (env != AvoEnv.PROD && AvoBridge.debugSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                AvoBridge.publishEvent(
                    "VifKZ21kSv",
                    "reminder_add",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "reminders"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "manage_reminder"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "reminders"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "TE3qi7Xbr2", "name" to "reminder_type", "value" to reminderType.toString()),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: reminder_add Event Props: ${mapOf("feature_category" to "me",  "feature" to "reminders",  "feature_item" to "manage_reminder",  "page_title" to "reminders",  "action" to "create",  "feature_type" to "free",  "reminder_type" to reminderType.underlying).toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "reminder_add",
                    mapOf("feature_category" to "me",  "feature" to "reminders",  "feature_item" to "manage_reminder",  "page_title" to "reminders",  "action" to "create",  "feature_type" to "free",  "reminder_type" to reminderType.underlying),
                    "VifKZ21kSv",
                    "8e01e140378bd99ab5dba00871b7ee35069261a7d453f88d40a9e2abf15b34f1",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track(
            "reminder_add",
            mapOf("feature_category" to "me", "feature" to "reminders", "feature_item" to "manage_reminder", "page_title" to "reminders", "action" to "create", "feature_type" to "free", "reminder_type" to reminderType.underlying),
        )
    }
    /**
     * Same steps and properties as sendCommunityCommentAdd except action, which is click here.
     */
    fun sendCommunityHeartAdd() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.trackInvoke("7kp-VAzKY", "673807ae5f3aaa0c13def9d787688d76e3a57e6c1fc8c8565a738f91842656d2", messages)
            if (env != AvoEnv.PROD && AvoBridge.debugSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                AvoBridge.publishEvent(
                    "7kp-VAzKY",
                    "community_heart_add",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "community"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "feed"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "feed"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "journal"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: community_heart_add Event Props: ${mapOf("feature_category" to "community",  "feature" to "feed",  "feature_item" to "feed",  "page_title" to "journal",  "action" to "click",  "feature_type" to "free").toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "community_heart_add",
                    mapOf("feature_category" to "community",  "feature" to "feed",  "feature_item" to "feed",  "page_title" to "journal",  "action" to "click",  "feature_type" to "free"),
                    "7kp-VAzKY",
                    "673807ae5f3aaa0c13def9d787688d76e3a57e6c1fc8c8565a738f91842656d2",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track(
            "community_heart_add",
            mapOf("feature_category" to "community", "feature" to "feed", "feature_item" to "feed", "page_title" to "journal", "action" to "click", "feature_type" to "free"),
        )
    }
    /**
     * Same as sendPageViewEvdaTecAllCollections except page_title, which is
     * learning_centre_all_guided_courses.
     */
    fun sendPageViewEvdaTecAllGuidedCourses() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.trackInvoke("IJadDX_dC", "1f7eda7dc54d7b2ea6f1bac80717ea3784225dd52c78aefead4abdfa27442748", messages)
            if (env != AvoEnv.PROD && AvoBridge.debugSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                AvoBridge.publishEvent(
                    "IJadDX_dC",
                    "page_view_learning_centre_all_guided_courses",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_all_guided_courses"),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_learning_centre_all_guided_courses Event Props: ${mapOf("feature_category" to "learning_centre",  "feature" to "learning_centre",  "feature_item" to "learning_centre",  "feature_type" to "premium",  "action" to "view",  "page_title" to "learning_centre_all_guided_courses").toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "page_view_learning_centre_all_guided_courses",
                    mapOf("feature_category" to "learning_centre",  "feature" to "learning_centre",  "feature_item" to "learning_centre",  "feature_type" to "premium",  "action" to "view",  "page_title" to "learning_centre_all_guided_courses"),
                    "IJadDX_dC",
                    "1f7eda7dc54d7b2ea6f1bac80717ea3784225dd52c78aefead4abdfa27442748",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track(
            "page_view_learning_centre_all_guided_courses",
            mapOf("feature_category" to "learning_centre", "feature" to "learning_centre", "feature_item" to "learning_centre", "feature_type" to "premium", "action" to "view", "page_title" to "learning_centre_all_guided_courses"),
        )
    }
    /**
     * Carries two variable properties, toggleValue and reminderType. Each reaches the bridge
     * through toString and the other three sinks through underlying. They appear as toggle_value
     * and reminder_type, after the six fixed ones.
     */
    fun sendReminderToggle(toggleValue: Avo.ToggleValue, reminderType: Avo.ReminderType) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.trackInvoke("61pl3ULSqW", "67e2e354d2505d9ceb691222b9b111744e42df7ba65f24cee496d352debcba72", messages)
            if (env != AvoEnv.PROD && AvoBridge.debugSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                AvoBridge.publishEvent(
                    "61pl3ULSqW",
                    "reminder_toggle",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "reminders"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "manage_reminder"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "reminders"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "edit"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "FHEaQ0ytfx", "name" to "toggle_value", "value" to toggleValue.toString()),
                        mapOf("id" to "TE3qi7Xbr2", "name" to "reminder_type", "value" to reminderType.toString()),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: reminder_toggle Event Props: ${mapOf("feature_category" to "me",  "feature" to "reminders",  "feature_item" to "manage_reminder",  "page_title" to "reminders",  "action" to "edit",  "feature_type" to "free",  "toggle_value" to toggleValue.underlying,  "reminder_type" to reminderType.underlying).toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "reminder_toggle",
                    mapOf("feature_category" to "me",  "feature" to "reminders",  "feature_item" to "manage_reminder",  "page_title" to "reminders",  "action" to "edit",  "feature_type" to "free",  "toggle_value" to toggleValue.underlying,  "reminder_type" to reminderType.underlying),
                    "61pl3ULSqW",
                    "67e2e354d2505d9ceb691222b9b111744e42df7ba65f24cee496d352debcba72",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track(
            "reminder_toggle",
            mapOf("feature_category" to "me", "feature" to "reminders", "feature_item" to "manage_reminder", "page_title" to "reminders", "action" to "edit", "feature_type" to "free", "toggle_value" to toggleValue.underlying, "reminder_type" to reminderType.underlying),
        )
    }
}
