/*
 * Abstract base for the achievements list adapter and its nested view holder, where both
 * constructors pass null to their superclass constructor.
 */
package com.selrobex.android.ui.my_achievements.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.r_2;

public abstract class MyAchievementsAdapter
        extends r_2
{

    protected MyAchievementsAdapter()
    {
        super(null);
    }

    public static abstract class MyAchievementsViewHolder extends RecyclerView.d0_2
    {
        protected MyAchievementsViewHolder() {
            super(null);
        }
    }
}
