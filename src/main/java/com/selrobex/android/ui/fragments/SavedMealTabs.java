/*
 * Maps saved meal tab positions to string tags and keys; both methods give the same strings for
 * each index.
 */
package com.selrobex.android.ui.fragments;

public final class SavedMealTabs {
    public static final SavedMealTabs INSTANCE = new SavedMealTabs();

    private SavedMealTabs() {
    }

    public final String getTabTag(int index) {
        String tag;
        switch(index) {
            case 0:
                tag = "cookbook";
                break;
            case 1:
                tag = "saved_meals";
                break;
            // Any other index, such as 2 or -1, yields an empty string rather than an exception.
            default:
                tag = "";
        }

        return tag;
    }

    public final String getTabKey(int index) {
        String key;
        switch(index) {
            case 0:
                key = "cookbook";
                break;
            case 1:
                key = "saved_meals";
                break;
            default:
                key = "";
        }

        return key;
    }
}
