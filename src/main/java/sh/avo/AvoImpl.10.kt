package sh.avo

import al.LogSink
import java.lang.reflect.Method

/**
 * Each track method reports one event along four paths in a fixed order: validation and AvoBridge,
 * a log line outside PROD, the optional inspector through reflection, and finally tracker. Only
 * the last path runs unconditionally.
 */
class AvoImpl(
    private val env: AvoEnv,
    private val inspector: Any?,
    private var logger: LogSink,
    private val batched: Boolean,
    private val tracker: EventTracker
) {

    /**
     * userPromo reaches the bridge as a string and the inspector and tracker as a Boolean.
     */
    fun trackLearnMoreCustomMeal(userPromo: Boolean) {
        // Outside PROD this block always runs. In PROD it runs only while AvoBridge is enabled.
        if(env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val errorProps = ArrayList<AvoEventSchemaType>().apply {
                // apply passes the new empty list as this. Whatever sendEvent adds to it is the
                // same list later handed to trackEvent as errorProps. The event id and the long
                // string here must match the pair given to the inspector below.
                AvoInvoke.instance.sendEvent("mEuRI3T47","8ed110c39c82aa466e7c947aa4da14bf7986a977d0e13422aed4da74d1b27854", this)
            }
            // This check is stricter than the outer one. Outside PROD, sendEvent above runs even
            // with no API key, but nothing reaches trackEvent until getApiKey returns non-null. In
            // PROD both checks reduce to isEnabled.
            if (((env != AvoEnv.PROD) && (AvoBridge.getApiKey() !== null)) || ((env == AvoEnv.PROD) && (AvoBridge.isEnabled()))) {
                // Every value in this list is a String, so userPromo arrives as "true" or "false",
                // while eventProperties keeps the Boolean. Each property name carries the same id
                // in every method; for example, feature_category is always q78xeOuhZt.
                AvoBridge.trackEvent(
                    "mEuRI3T47",
                    "page_view_learn_more_custom_meal",
                    errorProps,
                    listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "learn_more_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "learn_more_custom_meal"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                    ),
                    listOf()
                            )
            }
        }

        // These are the same names and values as the bridge list above, so a change to one needs
        // the same change to the other. mapOf keeps insertion order, which is the order the log
        // prints.
        val eventProperties = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_custom_meal",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo
        )
        // This map is always empty, so the log line ends with "User Props: {}".
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_learn_more_custom_meal" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                // getDeclaredMethod finds only methods declared on the inspector's own class, not
                // inherited ones. The parameter types must be exactly String, Map, String, String,
                // or it throws NoSuchMethodException, which lands in the catch below.
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                // The method found may not be public. Without this call, invoke would throw
                // IllegalAccessException.
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "page_view_learn_more_custom_meal",
                    eventProperties,
                    "mEuRI3T47",
                    "8ed110c39c82aa466e7c947aa4da14bf7986a977d0e13422aed4da74d1b27854"
                )
            } catch (e: Exception) {
                // This catch also receives any exception thrown inside the inspector method, which
                // invoke wraps. So this version message can appear even when the method exists.
                // tracker.track below still runs either way.
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            // Runs in every environment, whether or not the bridge or inspector steps ran, because
            // an inspector failure is caught above.
            tracker.track("page_view_learn_more_custom_meal",
            eventProperties
            )
    }

    /**
     * Takes no arguments, so every property of this event is fixed.
     */
    fun trackPageViewSubscriptionManagement() {
        if(env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val errorProps = ArrayList<AvoEventSchemaType>().apply {
                AvoInvoke.instance.sendEvent("gdRmaLOcDv","e730511ae5fa427cdf5ad938ba8198addd69a4004d41f58d35266a041e83080a", this)
            }
            if (((env != AvoEnv.PROD) && (AvoBridge.getApiKey() !== null)) || ((env == AvoEnv.PROD) && (AvoBridge.isEnabled()))) {
                AvoBridge.trackEvent(
                    "gdRmaLOcDv",
                    "page_view_subscription_management",
                    errorProps,
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "account_management"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "manage_premium_subscription"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "subscription_management"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium")
                    ),
                    listOf()
                            )

            }
        }

        // These fixed values must match the bridge list above entry for entry.
        val eventProperties = mapOf(
            "feature_category" to "settings",
            "feature" to "account_management",
            "feature_item" to "manage_premium_subscription",
            "page_title" to "subscription_management",
            "action" to "view",
            "feature_type" to "premium"
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            // This line is logged only outside PROD. The "User Props" part is always "{}" because
            // eventPropertyTypes is empty.
            logger("[avo] Event Sent: " + "page_view_subscription_management" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "page_view_subscription_management",
                    eventProperties,
                    "gdRmaLOcDv",
                    "e730511ae5fa427cdf5ad938ba8198addd69a4004d41f58d35266a041e83080a"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            // This call runs even when the bridge step was skipped or the inspector threw.
            tracker.track("page_view_subscription_management",
            eventProperties)
    }

    /**
     * This event differs from the others in that the tracker is flushed right after it is tracked.
     */
    fun trackAccountDelete() {
        if(env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val errorProps = ArrayList<AvoEventSchemaType>().apply {
                AvoInvoke.instance.sendEvent("TKnUHhUaav","3309fd97e927fb8a3d2f8c4af37782e2190ac16799a13407a163503eb62da6b6", this)
            }
            if (((env != AvoEnv.PROD) && (AvoBridge.getApiKey() !== null)) || ((env == AvoEnv.PROD) && (AvoBridge.isEnabled()))) {
                AvoBridge.trackEvent(
                    "TKnUHhUaav",
                    "account_delete",
                    errorProps,
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "account_management"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "delete_account"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "delete"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "delete_account")
                    ),
                    listOf()
                            )

            }
        }

        // page_title comes last here. The bridge list above uses the same order, and the log
        // prints it in this order.
        val eventProperties = mapOf(
            "feature_category" to "settings",
            "feature" to "account_management",
            "feature_item" to "delete_account",
            "action" to "delete",
            "feature_type" to "free",
            "page_title" to "delete_account"
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "account_delete" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "account_delete",
                    eventProperties,
                    "TKnUHhUaav",
                    "3309fd97e927fb8a3d2f8c4af37782e2190ac16799a13407a163503eb62da6b6"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
                tracker.track("account_delete",
        eventProperties)
        // Only this method flushes the tracker. The flush comes after track, so account_delete is
        // part of what gets flushed.
        tracker.flush()
    }

    /**
     * This event carries the same properties as page_view_learn_more_custom_meal except for
     * page_title, and it has its own event id and string.
     */
    fun trackLearnMoreEvdaTec(userPromo: Boolean) {
        if(env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val errorProps = ArrayList<AvoEventSchemaType>().apply {
                AvoInvoke.instance.sendEvent("FH5WNLD_J","a979d9b2d9ac11b2b404c430320156f1a19ec37b4745e17ed5be2b8208ecbf87", this)
            }
            if (((env != AvoEnv.PROD) && (AvoBridge.getApiKey() !== null)) || ((env == AvoEnv.PROD) && (AvoBridge.isEnabled()))) {
                AvoBridge.trackEvent(
                    "FH5WNLD_J",
                    "page_view_learn_more_learning_centre",
                    errorProps,
                    listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "learn_more_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "learn_more_learning_centre"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                    ),
                    listOf()
                            )

            }
        }

        // user_promo stays a Boolean here, while the bridge list above receives
        // userPromo.toString().
        val eventProperties = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_learning_centre",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_learn_more_learning_centre" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "page_view_learn_more_learning_centre",
                    eventProperties,
                    "FH5WNLD_J",
                    "a979d9b2d9ac11b2b404c430320156f1a19ec37b4745e17ed5be2b8208ecbf87"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            // This is the only path taken in PROD when AvoBridge is disabled and no inspector is
            // set.
            tracker.track("page_view_learn_more_learning_centre",
            eventProperties
            )
    }

    /**
     * origin goes unchanged to the bridge, the log, the inspector and the tracker. An empty string
     * is sent as is.
     */
    fun trackSolriLor(origin: String) {
        if(env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val errorProps = ArrayList<AvoEventSchemaType>().apply {
                AvoInvoke.instance.sendEvent("adzH-RrIeE","704cd26c0468e41ada215c5895b4153a1839a074e64b7e03a491948280eb98e5", this)
            }
            if (((env != AvoEnv.PROD) && (AvoBridge.getApiKey() !== null)) || ((env == AvoEnv.PROD) && (AvoBridge.isEnabled()))) {
                AvoBridge.trackEvent(
                    "adzH-RrIeE",
                    "page_view_weigh_in",
                    errorProps,
                    listOf(
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "goal"),
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "weight_goal"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "weigh_in"),
                        mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin)
                    ),
                    listOf()
                            )

            }
        }

        val eventProperties = mapOf(
            "feature" to "goal",
            "feature_category" to "me",
            "feature_item" to "weight_goal",
            "feature_type" to "free",
            "action" to "view",
            "page_title" to "weigh_in",
            "origin" to origin
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            // For example, trackSolriLor("search") logs "[avo] Event Sent: page_view_weigh_in Event
            // Props: {feature=goal, feature_category=me, feature_item=weight_goal,
            // feature_type=free, action=view, page_title=weigh_in, origin=search} User Props: {}".
            logger("[avo] Event Sent: " + "page_view_weigh_in" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "page_view_weigh_in",
                    eventProperties,
                    "adzH-RrIeE",
                    "704cd26c0468e41ada215c5895b4153a1839a074e64b7e03a491948280eb98e5"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            tracker.track("page_view_weigh_in",
            eventProperties
            )
    }

    /**
     * foodId reaches the bridge as a decimal string, so 42L becomes "42". In eventProperties and
     * for the inspector and tracker it stays a Long.
     */
    fun trackAllergensExpandedForm(foodId: Long) {
        if(env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val errorProps = ArrayList<AvoEventSchemaType>().apply {
                AvoInvoke.instance.sendEvent("zM5ilHN-J","c36829cd60194928f25d659f154f3e3acfd9aa7f6459528c540b6e1b7fd86a67", this)
            }
            if (((env != AvoEnv.PROD) && (AvoBridge.getApiKey() !== null)) || ((env == AvoEnv.PROD) && (AvoBridge.isEnabled()))) {
                AvoBridge.trackEvent(
                    "zM5ilHN-J",
                    "allergens_expanded_form_first_interaction",
                    errorProps,
                    listOf(
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "allergens"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "expanded_allergenics_form"
                        ),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "PrBx78ZT3k", "name" to "food_id", "value" to foodId.toString())
                    ),
                    listOf()
                            )

            }
        }

        // food_id holds the Long here, unlike the string sent to the bridge above.
        val eventProperties = mapOf(
            "feature" to "food_logging",
            "feature_category" to "diary",
            "feature_item" to "allergens",
            "action" to "save",
            "page_title" to "expanded_allergenics_form",
            "feature_type" to "free",
            "food_id" to foodId
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "allergens_expanded_form_first_interaction" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "allergens_expanded_form_first_interaction",
                    eventProperties,
                    "zM5ilHN-J",
                    "c36829cd60194928f25d659f154f3e3acfd9aa7f6459528c540b6e1b7fd86a67"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            // The tracker gets foodId as a Long, the same map the inspector received.
            tracker.track("allergens_expanded_form_first_interaction",
            eventProperties
            )
    }

}
