/*
 * Row that heads a meal section, with a title, a position in the section and a section count that
 * may be null.
 */
package com.selrobex.android.adapter;

public interface MealSectionRow extends RecentlyEatenRow {

    String getTitle();

    int getSectionPosition();

    Integer getSectionCount();
}
