/*
 * Orders shopping items by name, passing both names to a.a; elements that are not ShoppingItem
 * fail the cast with ClassCastException.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.model.ShoppingItem;

import java.util.Comparator;

import kotlin.w.a;

public final class ItemComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return a.a(((ShoppingItem) first).getName(), ((ShoppingItem) second).getName());
    }
}
