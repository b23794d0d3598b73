package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics: events with their page, entity and action fields, sent to Firebase
 * Analytics together with the user properties.
 */
interface IAnalyticsUtils {
    suspend fun trackNewEvent(eventName: String, bundle: Bundle)

    /** Drops the shared instance, so the next one is built afresh. */
    fun clear()

    /** Sends eventName with each non-null field as a parameter, extras last. */
    suspend fun trackEvent(
        context: Context,
        eventName: String,
        pageTitle: String? = null,
        entityId: String? = null,
        entity: String? = null,
        featureIsPremium: Boolean? = null,
        action: String? = null,
        pageElements: String? = null,
        extraParams: Array<Pair<String, String>>? = null
    )

    fun getInstanceFor(context: Context): IAnalyticsUtils

    fun logEvent(category: String?, action: String?, label: String?, value: Int)

    /** Pairs of property name and value. */
    fun getUserProperties(context: Context): Array<Array<String>>

    suspend fun newTrackFirebaseEvent(name: String, bundle: Bundle)

    companion object {
        /** Sends the event with the given [name, value] pairs as its parameters. */
        fun sendEvent(context: Context, eventName: String, params: Array<Array<String>>) {
            val bundle = Bundle()
            params.forEach { if (it.size >= 2) bundle.putString(it[0], it[1]) }
            FirebaseAnalytics.getInstance(context.applicationContext).logEvent(eventName, bundle)
        }

        fun logEvent(context: Context, eventName: String, params: Array<Array<String>> = emptyArray()) =
            sendEvent(context, eventName, params)

        suspend fun trackEvent(
            context: Context,
            eventName: String,
            pageTitle: String? = null,
            entityId: String? = null,
            entity: String? = null,
            featureIsPremium: Boolean? = null,
            action: String? = null,
            pageElements: String? = null,
            extraParams: Array<Pair<String, String>>? = null
        ) = AnalyticsUtilsHolder.analyticsUtils.trackEvent(
            context, eventName, pageTitle, entityId, entity, featureIsPremium, action, pageElements, extraParams
        )
    }

    /** The names of the user properties set on every Firebase event. */
    object AnalyticsKeys {
        fun premiumStatusKey() = "premium_status"

        fun activityLevelKey() = "activity_level"

        fun primaryValueKey() = "primary_value"

        fun secondaryValueKey() = "secondary_value"

        fun tertiaryValueKey() = "tertiary_value"

        fun useMetricKey() = "use_metric"
    }

    /** How the community scopes are named in analytics. */
    object ScopeValues {
        fun me() = "me"

        fun myBuddies() = "my_buddies"

        fun featured() = "featured"

        fun everyone() = "everyone"
    }

    /** Category, action and label of the event sent when registration starts from the splash screen. */
    object AnalyticsEvents {
        fun getRegistrationCategory() = "registration"

        fun getRegistrationAction() = "registration_started"

        fun getRegistrationLabel() = "register_splash"
    }

    /** Event names of registration and the member-name step. */
    object Events {
        fun registrationStarted() = "registration_started"

        fun registrationSubmitted() = "registration_submitted"

        fun screenViewed() = "screen_viewed"

        fun signUpCompleted() = "sign_up_completed"

        fun memberNameTaken() = "member_name_taken"

        fun memberNameSuggested() = "member_name_suggested"

        fun suggestedMemberNameUsed() = "suggested_member_name_used"

        fun memberNameTyped() = "member_name_typed"
    }

    /** The onboarding wizard's events. */
    object OnboardingEvents {
        const val category = "onboarding"

        const val action = "onboarding_skip"

        const val skipLabel = "skip"

        const val cancelSkipLabel = "cancel_skip"

        const val predictedGoalDateScreen = "predicted_goal_date"

        const val predictedGoalDateChosen = "predicted_goal_date_chosen"

        object Params {
            const val option = "option"
        }
    }
}
