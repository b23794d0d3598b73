package com.selrobex.android;

/**
 * Each getter returns the literal used as a remote config key. Changing a constant's text changes
 * every lookup made through its getter, while renaming a getter leaves the key unchanged.
 */
public final class RemoteConfigKeys {
    public static final RemoteConfigKeys INSTANCE = new RemoteConfigKeys();
    private static final String MAINTENANCE_KEY = "maintenance";
    private static final String SUBSTITUTION_SURVEY_KEY = "should_show_substitution_survey";
    private static final String NPS_SURVEY_KEY = "should_show_nps_survey";
    private static final String SHOW_CONTACT_US_KEY = "show_contact_us";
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

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private RemoteConfigKeys() {
    }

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

    /**
     * The value is uppercase "YES". Whether comparisons against it ignore case depends on the
     * caller.
     */
    public final String getYesValue() {
        return YES_VALUE;
    }
}
