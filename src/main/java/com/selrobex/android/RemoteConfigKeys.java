/*
 * Holds string keys and two value strings as private constants, and returns each one unchanged
 * from an accessor method. Some accessors are final instance getters reached through INSTANCE;
 * others are static methods called on the class. Changing a constant changes the string that every
 * caller of its accessor receives.
 */
package com.selrobex.android;

public final class RemoteConfigKeys {
    /**
     * The constructor is private, so this is the only instance. The instance getters are reached
     * through it, for example RemoteConfigKeys.INSTANCE.getMaintenanceKey().
     */
    public static final RemoteConfigKeys INSTANCE = new RemoteConfigKeys();
    private static final String MAINTENANCE_KEY = "maintenance";
    private static final String SUBSTITUTION_SURVEY_KEY = "should_show_substitution_survey";
    private static final String NPS_SURVEY_KEY = "should_show_nps_survey";
    private static final String SHOW_CONTACT_US_KEY = "show_contact_us";
    /**
     * This is a value, not a key, and getYesValue returns it. String.equals compares case, so
     * "yes" in lower case would not match it.
     */
    private static final String YES_VALUE = "YES";
    private static final String TRUE_VALUE = "true";
    private static final String RECIPE_ENABLED_MARKETS_KEY = "recipe_enabled_markets";
    private static final String NEW_PREMIUM_INTERCEPT_KEY = "should_use_new_premium_intercept";
    private static final String MARKETS_KEY = "markets";
    private static final String COOKBOOK_SEARCH_EVENTS_CONFIG_KEY = "cookbook_search_events_config";
    private static final String COOKBOOK_SEARCH_EVENTS_KEY = "cookbookSearchEvents";
    private static final String SEARCH_RESULTS_LIFESPAN_KEY = "search_results_lifespan";
    private static final String AUTOCOMPLETE_CACHE_LIFESPAN_KEY = "autocomplete_cache_lifespan";
    private static final String PREDICTION_PREM_BUY_COMPLETE_INVITE_KEY = "prediction_prem_buy_complete_invite_android";
    private static final String AI_ASSISTANT_AVAILABLE_KEY = "ai_assistant_available";
    private static final String AI_ASSISTANT_IMAGE_KEY = "ai_assistant_image";
    private static final String APP_VARIANT_KEY = "app_variant";
    /**
     * This is a value, not a key. appVariantDefault returns it, paired with the key from
     * appVariantKey.
     */
    private static final String APP_VARIANT_DEFAULT = "default";
    private static final String INTRO_MESSAGE_KEY = "show_intro_message";
    private static final String SIDE_NAV_CARD_KEY = "show_side_nav_card";
    private static final String PREMIUM_MARKETS_KEY = "premium_markets";
    private static final String SEARCH_FEEDBACK_CONFIG_KEY = "search_feedback_config";
    private static final String MINIMUM_APP_VERSION_KEY = "minimum_app_version";
    private static final String RATING_PROMPT_ENABLED_KEY = "rating_prompt_enabled";
    private static final String RATING_PROMPT_STYLE_KEY = "rating_prompt_style";
    private static final String FOOD_GROUP_BANNER_KEY = "show_food_group_banner";

    private RemoteConfigKeys() {
    }

    /**
     * These instance getters need INSTANCE. From Kotlin, the get prefix lets them be read as
     * properties, such as INSTANCE.aiAssistantAvailableKey.
     */
    public final String getAiAssistantAvailableKey() {
        return AI_ASSISTANT_AVAILABLE_KEY;
    }

    public final String getAiAssistantImageKey() {
        return AI_ASSISTANT_IMAGE_KEY;
    }

    public final String getAutocompleteCacheLifespanKey() {
        return AUTOCOMPLETE_CACHE_LIFESPAN_KEY;
    }

    public final String getCookbookSearchEventsConfigKey() {
        return COOKBOOK_SEARCH_EVENTS_CONFIG_KEY;
    }

    public final String getMaintenanceKey() {
        return MAINTENANCE_KEY;
    }

    public final String getMarketsKey() {
        return MARKETS_KEY;
    }

    public final String getPredictionPremBuyCompleteInviteKey() {
        return PREDICTION_PREM_BUY_COMPLETE_INVITE_KEY;
    }

    public final String getRecipeEnabledMarketsKey() {
        return RECIPE_ENABLED_MARKETS_KEY;
    }

    public final String getSearchResultsLifespanKey() {
        return SEARCH_RESULTS_LIFESPAN_KEY;
    }

    public final String getShouldShowNpsSurveyKey() {
        return NPS_SURVEY_KEY;
    }

    public final String getShouldShowSubstitutionSurveyKey() {
        return SUBSTITUTION_SURVEY_KEY;
    }

    public final String getShouldUsePremiumInterceptKey() {
        return NEW_PREMIUM_INTERCEPT_KEY;
    }

    public final String getYesValue() {
        return YES_VALUE;
    }

    /**
     * From here on the accessors are static and are called on the class itself, with no INSTANCE.
     */
    public static String appVariantKey() {
        return APP_VARIANT_KEY;
    }

    public static String appVariantDefault() {
        return APP_VARIANT_DEFAULT;
    }

    public static String introMessageKey() {
        return INTRO_MESSAGE_KEY;
    }

    public static String sideNavCardKey() {
        return SIDE_NAV_CARD_KEY;
    }

    public static String premiumMarketsKey() {
        return PREMIUM_MARKETS_KEY;
    }

    public static String searchFeedbackConfigKey() {
        return SEARCH_FEEDBACK_CONFIG_KEY;
    }

    public static String minimumAppVersionKey() {
        return MINIMUM_APP_VERSION_KEY;
    }

    public static String ratingPromptEnabledKey() {
        return RATING_PROMPT_ENABLED_KEY;
    }

    public static String ratingPromptStyleKey() {
        return RATING_PROMPT_STYLE_KEY;
    }

    public static String foodGroupBannerKey() {
        return FOOD_GROUP_BANNER_KEY;
    }
}
