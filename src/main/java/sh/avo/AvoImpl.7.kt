package sh.avo

import logging.LogSink

/**
 * Every track method runs the same fixed sequence: an optional bridge page view, a log line
 * outside PROD, an optional inspector schema call, then tracker.track. The tracker call sits
 * outside every gate, so it runs on each call whatever the env, bridge or inspector state.
 */
class AvoImpl internal constructor(
    private val env: AvoEnv,
    private var logger: LogSink,
    private var inspector: Any?,
    private var tracker: EventTracker,
) {
    // MARK: - Page Tracks

    fun trackPremiumPurchaseConfirm(renewalFrequency: String, origin: String, userPromo: Boolean) {
        // Outside PROD this block always runs. In PROD it runs only while AvoBridge.isEnabled()
        // returns true. Everything after the block runs either way.
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // The first two arguments must match the variation id below and the last two arguments
            // of the inspector call in this method. The same destinations list instance is passed
            // on to sendPageView.
            AvoInvoke.instance.sendEvent("QokMBO7VZ", "24681d3271e2ab1e52063e4b7b3c18f4fa50486a8486ddc9e639d4213b992db8", avoFunctionPageViewStreamsDestinations)

            // This must equal the first argument of sendEvent above and the third argument of the
            // inspector call.
            val avoFunctionPageVariationId = "QokMBO7VZ"

            // Each property name keeps one id across every method in this class;
            // "feature_category" is always "q78xeOuhZt", for example. A new property name needs
            // its own id. Names and values here must mirror the props map below.
            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_purchase_confirm"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_purchase_confirm"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_purchase_confirm"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                mapOf("id" to "wXXqVKDgN0", "name" to "renewal_frequency", "value" to renewalFrequency),
                mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()),
            )

            // This is always empty for this page view.
            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            // There are two routes to the page view. Outside PROD a non-null
            // AvoBridge.userIdentity() is required, so a non-PROD build with no identity still
            // calls sendEvent above but sends no page view. In PROD this repeats the isEnabled()
            // check of the outer gate, which already holds here.
            if ((env != AvoEnv.PROD && AvoBridge.userIdentity() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                AvoBridge.sendPageView(avoFunctionPageVariationId, "page_view_premium_purchase_confirm", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_purchase_confirm",
            "feature_item" to "premium_purchase_confirm",
            "page_title" to "premium_purchase_confirm",
            "action" to "view",
            "feature_type" to "premium",
            "renewal_frequency" to renewalFrequency,
            "origin" to origin,
            "user_promo" to userPromo,
        )
        // This is always empty and only appears in the log line.
        val userProps: Map<String, Any?> = emptyMap()

        // Logging is limited to non-PROD. For example it prints "[avo] Event Sent:
        // page_view_reminders Event Props: {feature_category=me, ...} User Props: {}".
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_premium_purchase_confirm" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        // This is a local copy of the var property, so the null check smart-casts. A later change
        // to the field cannot affect this call.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                // getDeclaredMethod looks only at methods declared on the inspector's own runtime
                // class with exactly these parameter types. An inherited method or a different
                // signature throws NoSuchMethodException.
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                // This lets a non-public declared method be invoked.
                method.isAccessible = true
                method.invoke(inspector, "page_view_premium_purchase_confirm", props, "QokMBO7VZ", "24681d3271e2ab1e52063e4b7b3c18f4fa50486a8486ddc9e639d4213b992db8")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.track("page_view_premium_purchase_confirm", props)
    }

    /**
     * This uses the same gates and order as trackPremiumPurchaseConfirm. With no parameters, every
     * value sent is constant.
     */
    fun trackCreateAccount() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These two arguments must match the variation id below and the inspector call in this
            // method.
            AvoInvoke.instance.sendEvent("ouVBC0cZ_", "9509ef4a6ff6f43d6854418c265df38c5feca0d708db95318c538bb6f7d1c774", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "ouVBC0cZ_"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "create_account"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            // Outside PROD this needs a user identity. In PROD the outer gate already holds.
            if ((env != AvoEnv.PROD && AvoBridge.userIdentity() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                AvoBridge.sendPageView(avoFunctionPageVariationId, "page_view_create_account", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_type" to "free",
            "feature_category" to "account_creation",
            "feature" to "registration",
            "feature_item" to "registration",
            "action" to "view",
            "page_title" to "create_account",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_create_account" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                // A signature mismatch or inherited method falls into the catch below.
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_create_account", props, "ouVBC0cZ_", "9509ef4a6ff6f43d6854418c265df38c5feca0d708db95318c538bb6f7d1c774")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.track("page_view_create_account", props)
    }

    /**
     * This uses the same sequence as trackPremiumPurchaseConfirm, with constant values only.
     */
    fun trackReminders() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            AvoInvoke.instance.sendEvent("fBVKu1Mrwv", "b62fe354b16bc944cd49dc33a61ce3c1b9e50b7b2afc24a7ae0be951d6ee6ca0", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "fBVKu1Mrwv"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "reminders"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "reminders"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "reminders"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && AvoBridge.userIdentity() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                AvoBridge.sendPageView(avoFunctionPageVariationId, "page_view_reminders", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_category" to "me",
            "feature" to "reminders",
            "feature_item" to "reminders",
            "page_title" to "reminders",
            "action" to "view",
            "feature_type" to "free",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_reminders" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                // This is the same reflective lookup. Any failure is logged and tracking
                // continues.
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_reminders", props, "fBVKu1Mrwv", "b62fe354b16bc944cd49dc33a61ce3c1b9e50b7b2afc24a7ae0be951d6ee6ca0")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.track("page_view_reminders", props)
    }

    /**
     * This uses the same sequence as trackPremiumPurchaseConfirm, with constant values only.
     */
    fun trackDietCalendar() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            AvoInvoke.instance.sendEvent("QmmJzuq8L", "12abd736eb36646ded54dec8d37501901175ee3f7bddd68e8b693b59afc6f040", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "QmmJzuq8L"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "calendar"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "calendar"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "diet_calendar"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && AvoBridge.userIdentity() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                AvoBridge.sendPageView(avoFunctionPageVariationId, "page_view_diet_calendar", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_category" to "diary",
            "feature" to "calendar",
            "feature_item" to "calendar",
            "page_title" to "diet_calendar",
            "action" to "view",
            "feature_type" to "free",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_diet_calendar" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_diet_calendar", props, "QmmJzuq8L", "12abd736eb36646ded54dec8d37501901175ee3f7bddd68e8b693b59afc6f040")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.track("page_view_diet_calendar", props)
    }

    /**
     * This uses the same sequence as trackPremiumPurchaseConfirm. Here feature and
     * feature_category share the value "report".
     */
    fun trackReports() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            AvoInvoke.instance.sendEvent("8iiuMBkhaI", "6f121283a93e0d56d8becbf9f0e4a62683cc100998187e53959e1474877d3c97", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "8iiuMBkhaI"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "report"),
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "report"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "report"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "reports"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && AvoBridge.userIdentity() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                AvoBridge.sendPageView(avoFunctionPageVariationId, "page_view_reports", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature" to "report",
            "feature_category" to "report",
            "feature_item" to "report",
            "action" to "view",
            "page_title" to "reports",
            "feature_type" to "free",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_reports" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_reports", props, "8iiuMBkhaI", "6f121283a93e0d56d8becbf9f0e4a62683cc100998187e53959e1474877d3c97")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.track("page_view_reports", props)
    }

    /**
     * origin goes out unchanged as the "origin" property, both in the stream list and in props. An
     * empty string passes through as is.
     */
    fun trackSyleNor(origin: String) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            AvoInvoke.instance.sendEvent("_tkbx54A4", "95ce5bf35c712efdfcc2b61b342ae4ca314f68d049220cf20356b71635929a3f", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "_tkbx54A4"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "exercise"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "exercise_diary"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "exercise_diary"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && AvoBridge.userIdentity() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                AvoBridge.sendPageView(avoFunctionPageVariationId, "page_view_exercise_diary", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_category" to "diary",
            "feature" to "exercise",
            "feature_item" to "exercise_diary",
            "page_title" to "exercise_diary",
            "action" to "view",
            "feature_type" to "free",
            "origin" to origin,
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_exercise_diary" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_exercise_diary", props, "_tkbx54A4", "95ce5bf35c712efdfcc2b61b342ae4ca314f68d049220cf20356b71635929a3f")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.track("page_view_exercise_diary", props)
    }

    /**
     * This uses the same sequence as trackPremiumPurchaseConfirm, with constant values only.
     */
    fun trackScanNutritionPanel() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            AvoInvoke.instance.sendEvent("Q50RNQARLk", "18ddc8c2b751efadb38e9307da1c09dceedaf07b2170b4aa60244089fc1d75c0", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "Q50RNQARLk"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "scan_nutrition_panel"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && AvoBridge.userIdentity() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                AvoBridge.sendPageView(avoFunctionPageVariationId, "page_view_scan_nutrition_panel", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature" to "food_logging",
            "feature_category" to "diary",
            "feature_item" to "new_food",
            "feature_type" to "free",
            "page_title" to "scan_nutrition_panel",
            "action" to "view",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_scan_nutrition_panel" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                // This must be set before invoke so a non-public method can be called.
                method.isAccessible = true
                method.invoke(inspector, "page_view_scan_nutrition_panel", props, "Q50RNQARLk", "18ddc8c2b751efadb38e9307da1c09dceedaf07b2170b4aa60244089fc1d75c0")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.track("page_view_scan_nutrition_panel", props)
    }

}
