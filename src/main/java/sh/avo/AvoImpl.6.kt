package sh.avo

/**
 * Each method sends one fixed event through up to four sinks, in this order. First AvoInvoke and
 * AvoBridge, gated by env and bridge state. Then the logger, in non-PROD only. Then the inspector
 * when non-null. Last the tracker, which is reached on every path. The inspector is held as Any?,
 * so it is only reached by reflection.
 */
internal class AvoImpl internal constructor(
    private val env: AvoEnv,
    private var inspector: Any?,
    private var logger: (String) -> Unit,
    private var tracker: Tracker
) {

        /**
         * Sends page_view_premium_intercept_recipe. The bridge payload carries user_promo as its
         * string form, "true" or "false", while the tracker and inspector get the Boolean itself.
         */
        fun pageViewPremiumInterceptRecipe(origin: String, user_promo: Boolean) {

            // This is true in every non-PROD env. In PROD it is true only while
            // AvoBridge.isEnabled() returns true, so a PROD run with the bridge off skips both
            // AvoInvoke and AvoBridge.
            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || AvoBridge.isEnabled()
            // The same string serves as the event name for the bridge, the log line, the inspector
            // and the tracker.
            val avoEventNameBase64 = "page_view_premium_intercept_recipe"

            if (avoFunctionConsoleLog) {
                // This list is passed to sendEvent before it is read when building
                // avoBatchRuleIds. Anything sendEvent adds therefore reaches publishEvent, so keep
                // sendEvent ahead of that read.
                val rules = ArrayList<Any>()
                // These two ids are repeated as literals in the inspector call further down, so
                // change both places together.
                val schemaId = "tVquRqLAd"
                val branchId = "5e3d7947bb4f807cab5150aa9ba0bf34c0650c33b4dd08264f1bb79968afde38"
                AvoInvoke.sendEvent(schemaId, branchId, rules)

                // Outside PROD this needs a live bridge instance rather than isEnabled(). In PROD
                // it repeats the outer isEnabled() check.
                if ((env != AvoEnv.PROD && AvoBridge.instance() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                    // Each entry pairs a property id with the same name used as a key in
                    // eventProperties. Every value here is a String.
                    val eventPayload = listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "premium_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "premium_intercept_recipe"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                        mapOf(
                            "id" to "1tWO7r42W",
                            "name" to "user_promo",
                            "value" to user_promo.toString()
                        )
                    )

                    // publishEvent always receives an empty list for this argument.
                    val functionCall = listOf<List<Map<String, Any>>>()
                    // Each rule is turned into a String with toString(). An empty rules list gives
                    // an empty id list.
                    val avoBatchRuleIds = rules.map { it.toString() }

                    AvoBridge.publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            // Built with mapOf, so iteration order is the order written here. The log line and the
            // maps handed on follow that order.
            val eventProperties = mapOf(
                "feature_category" to "premium",
                "feature" to "premium_intercept",
                "feature_item" to "premium_intercept",
                "page_title" to "premium_intercept_recipe",
                "action" to "view",
                "feature_type" to "free",
                "origin" to origin,
                "user_promo" to user_promo
            )
            // This map is always empty, so the log line ends with "User Props: {}".
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    // getDeclaredMethod only finds a method declared on the inspector's own
                    // runtime class with exactly these parameter types (String, Map, String,
                    // String). An inherited method, or one with other types, throws
                    // NoSuchMethodException and lands in the catch below.
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    // This lets the call go through even when the method is not public.
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "tVquRqLAd",
                        "5e3d7947bb4f807cab5150aa9ba0bf34c0650c33b4dd08264f1bb79968afde38"
                    )
                } catch (e: Exception) {
                    // This catches a failed lookup and any exception thrown inside the invoked
                    // method, which arrives wrapped in InvocationTargetException. It only logs, so
                    // the tracker call below still runs; Errors are not caught here.
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            // This runs on every path, whatever the env, the bridge state or the inspector
            // outcome.
            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Sends page_view_communication_preferences. It takes no arguments, so every property is
         * fixed.
         */
        fun pageViewCommunicationPreferences() {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || AvoBridge.isEnabled()
            val avoEventNameBase64 = "page_view_communication_preferences"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "fT7kRPhHJ"
                val branchId = "927f7a278df52e0b06ec384ec04ff9bc958f9883c529c7fc0f8b3482da016133"
                AvoInvoke.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && AvoBridge.instance() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                    val eventPayload = listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "settings"
                        ),
                        mapOf(
                            "id" to "QzBszPQEs6",
                            "name" to "feature",
                            "value" to "account_management"
                        ),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "account_management"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "communication_preferences"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free")
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    AvoBridge.publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            val eventProperties = mapOf(
                "feature_category" to "settings",
                "feature" to "account_management",
                "feature_item" to "account_management",
                "page_title" to "communication_preferences",
                "action" to "view",
                "feature_type" to "free"
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "fT7kRPhHJ",
                        "927f7a278df52e0b06ec384ec04ff9bc958f9883c529c7fc0f8b3482da016133"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Same flow as pageViewPremiumInterceptRecipe, with page_title
         * premium_intercept_smart_assistant and its own schema and branch ids. user_promo is again
         * a string in the payload and a Boolean elsewhere.
         */
        fun pageViewPremiumInterceptSmartAssistant(origin: String, user_promo: Boolean) {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || AvoBridge.isEnabled()
            val avoEventNameBase64 = "page_view_premium_intercept_smart_assistant"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "G05ZzNBwd"
                val branchId = "dd1abda72961ed2538a43eb002609d70a7567e9f8082b855062783e662e048a5"
                AvoInvoke.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && AvoBridge.instance() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                    val eventPayload = listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "premium_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "premium_intercept_smart_assistant"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                        mapOf(
                            "id" to "1tWO7r42W",
                            "name" to "user_promo",
                            "value" to user_promo.toString()
                        )
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    AvoBridge.publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            val eventProperties = mapOf(
                "feature_category" to "premium",
                "feature" to "premium_intercept",
                "feature_item" to "premium_intercept",
                "page_title" to "premium_intercept_smart_assistant",
                "action" to "view",
                "feature_type" to "free",
                "origin" to origin,
                "user_promo" to user_promo
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "G05ZzNBwd",
                        "dd1abda72961ed2538a43eb002609d70a7567e9f8082b855062783e662e048a5"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Sends page_view_community_activity with five fixed properties and no feature_item.
         */
        fun pageViewCommunityActivity() {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || AvoBridge.isEnabled()
            val avoEventNameBase64 = "page_view_community_activity"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "ytcYsvvUJ"
                val branchId = "c1724feb3cdda0eaaf21d30e9030e26ec731ce395205d2e67d0b51e55f37e9ed"
                AvoInvoke.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && AvoBridge.instance() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                    val eventPayload = listOf(
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf(
                            "id" to "QzBszPQEs6",
                            "name" to "feature",
                            "value" to "community_activity"
                        ),
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "message_centre"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "message_centre_community_activity"
                        ),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free")
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    AvoBridge.publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            val eventProperties = mapOf(
                "action" to "view",
                "feature" to "community_activity",
                "feature_category" to "message_centre",
                "page_title" to "message_centre_community_activity",
                "feature_type" to "free"
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "ytcYsvvUJ",
                        "c1724feb3cdda0eaaf21d30e9030e26ec731ce395205d2e67d0b51e55f37e9ed"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Same flow as pageViewPremiumInterceptRecipe, with page_title
         * premium_intercept_water_tracker and its own schema and branch ids.
         */
        fun pageViewPremiumInterceptWaterTracker(origin: String, user_promo: Boolean) {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || AvoBridge.isEnabled()
            val avoEventNameBase64 = "page_view_premium_intercept_water_tracker"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "gfkIwcCss"
                val branchId = "b697e6e9e386223e68ff04435d39f867b1550686106150138142dc18e8ff3004"
                AvoInvoke.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && AvoBridge.instance() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                    val eventPayload = listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "premium_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "premium_intercept_water_tracker"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                        mapOf(
                            "id" to "1tWO7r42W",
                            "name" to "user_promo",
                            "value" to user_promo.toString()
                        )
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    AvoBridge.publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            val eventProperties = mapOf(
                "feature_category" to "premium",
                "feature" to "premium_intercept",
                "feature_item" to "premium_intercept",
                "page_title" to "premium_intercept_water_tracker",
                "action" to "view",
                "feature_type" to "free",
                "origin" to origin,
                "user_promo" to user_promo
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "gfkIwcCss",
                        "b697e6e9e386223e68ff04435d39f867b1550686106150138142dc18e8ff3004"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Sends page_view_community_feed. filterType is its only variable property.
         */
        fun pageViewCommunityFeed(filterType: Avo.FilterType) {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || AvoBridge.isEnabled()
            val avoEventNameBase64 = "page_view_community_feed"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "3YxxU1HW8"
                val branchId = "4fa5e924f75aa6dfd0cd0006a03bfaed6c1589d78a2ff98545812c70e42ddd6f"
                AvoInvoke.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && AvoBridge.instance() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                    // filter_type here comes from filterType.toString(), while eventProperties
                    // uses filterType.underlying. The bridge and the tracker each see whatever
                    // their own call returns.
                    val eventPayload = listOf(
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "journal"),
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "community"
                        ),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "community_feed"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "post_management"
                        ),
                        mapOf(
                            "id" to "NOfpFcinV",
                            "name" to "filter_type",
                            "value" to filterType.toString()
                        )
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    AvoBridge.publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            // filter_type is filterType.underlying here, not the toString() form sent to the
            // bridge above.
            val eventProperties = mapOf(
                "action" to "view",
                "feature" to "journal",
                "feature_category" to "community",
                "page_title" to "community_feed",
                "feature_type" to "free",
                "feature_item" to "post_management",
                "filter_type" to filterType.underlying
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "3YxxU1HW8",
                        "4fa5e924f75aa6dfd0cd0006a03bfaed6c1589d78a2ff98545812c70e42ddd6f"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }
}
