/*
 * Holds a suggestion string together with whether it is LOCAL or SERVER, and fromStrings wraps a
 * plain string array, tagging every entry as SERVER.
 */
package com.selrobex.android;

import java.util.ArrayList;

public class CustomSuggestionText {
    public CustomSuggestionText(String _text, CustomSuggestionType _type) {
        super();

        text = _text;
        suggestionType = _type;
    }

    /**
     * Keeps input order; an empty array gives an empty result, and null elements are wrapped as
     * they are.
     */
    public static CustomSuggestionText[] fromStrings(String[] texts) {
        ArrayList<CustomSuggestionText> collection = new ArrayList<>();

        for (String text : texts) {
            collection.add(new CustomSuggestionText(text, CustomSuggestionType.SERVER));
        }

        return collection.toArray(new CustomSuggestionText[collection.size()]);
    }

    public CustomSuggestionType getSuggestionType() {
        return suggestionType;
    }

    public String getText() {
        return text;
    }

    public enum CustomSuggestionType {
        LOCAL,
        SERVER
    }

    private String text;
    private CustomSuggestionType suggestionType;
}
