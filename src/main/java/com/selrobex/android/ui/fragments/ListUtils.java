package com.selrobex.android.ui.fragments;

import java.util.List;

/**
     * Returns the second-to-last element in the list if it exists.
     */
public abstract class ListUtils {
    public static final Object secondToLast(List mutableList) {
        // Null for null, empty or one-element lists; for [a, b, c] returns b.
        return mutableList != null && !mutableList.isEmpty() && mutableList.size() > 1 ? mutableList.get(mutableList.size() - 2) : null;
    }
}
