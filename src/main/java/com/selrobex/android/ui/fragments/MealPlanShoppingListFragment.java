/*
 * Screen showing the shopping list of a meal plan passed in its arguments. buildItems unpacks the
 * MealPlan2 parcelable, asks its MealPlan for the list, passes it through h_2.B with
 * ItemComparator, stores the result in shoppingItems and records how long that took; setupViews
 * then hands those items to a ShoppingListAdapter on the RecyclerView. Missing arguments, plan or
 * list all end in an empty list, not null, and isDataLoaded is true only once that list has items.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selrobex.android.R;
import com.selrobex.android.adapters.ShoppingListAdapter;
import com.selrobex.android.data.MealPlan2;
import com.selrobex.android.model.MealPlan;
import com.selrobex.android.model.ShoppingItem;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.v.h_2;
import kotlin.z.c.m_2;

public final class MealPlanShoppingListFragment extends AbstractFragment {
    private HashMap findViewCache;
    /**
     * Never null: starts empty, and buildItems replaces it with an empty list when no plan is
     * available.
     */
    private List<ShoppingItem> shoppingItems = new ArrayList<>();

    public MealPlanShoppingListFragment() {
        super(ScreenInfo.Companion.getNewsFeedCommentsScreen());
    }

    @Override
    public void J2() {
        super.J2();
        clearFindViewByIdCache();
    }

    @Override
    public boolean isDataLoaded() {
        return !this.shoppingItems.isEmpty();
    }

    @Override
    public void C2(Bundle bundle) {
        super.C2(bundle);
        if (bundle == null) {
            trackScreen("shopping_list");
        }
    }

    @Override
    public String getActionBarTitle() {
        String title = a2(R.string.meal_planning_shopping_list);
        m_2.c(title, "getString(R.string.meal_planning_shopping_list)");
        return title;
    }

    @Override
    public String getPlanTitle() {
        String string;
        Bundle arguments = E1();
        // Falls back to empty text when there are no arguments or no meal_plan_title_key entry.
        return (arguments == null || (string = arguments.getString("meal_plan_title_key")) == null) ? "" : string;
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.NewBlackTextWithSubtitle;
    }

    public View findViewById(int viewId) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View rootView = f2();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(viewId);
            this.findViewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public AbstractFragment.FragmentState buildItems(Context ctx) {
        List<ShoppingItem> list;
        m_2.d(ctx, "ctx");
        Bundle arguments = E1();
        MealPlan mealPlan = null;
        MealPlan2 mealPlan2 = arguments != null ? (MealPlan2) arguments.getParcelable("meal_plan_key") : null;
        DecimalFormat decimalFormat = new DecimalFormat("#0.000");
        // Start time for the timing report, which covers building and ordering the list but not
        // super.buildItems.
        long currentTimeMillis = System.currentTimeMillis();
        if (mealPlan2 != null) {
            mealPlan = mealPlan2.getMealPlan();
        }
        List shoppingList = null;
        if (mealPlan != null) {
            Context context = C3();
            m_2.c(context, "requireContext()");
            shoppingList = mealPlan.buildShoppingList(context);
        }
        if (shoppingList != null) {
            // Passed to h_2.B together with ItemComparator, which compares items by name.
            list = h_2.B(shoppingList, new ItemComparator());
        } else {
            list = null;
        }
        // Each null step above, from arguments to plan to list, ends here in an empty list, so
        // shoppingItems is never null.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.shoppingItems = list;
        // Elapsed milliseconds become seconds formatted with three decimals, e.g. 1234 ms gives
        // 1.234 and 5 ms gives 0.005.
        trackTiming(ctx, "shopping_list", "list_generation", decimalFormat.format((System.currentTimeMillis() - currentTimeMillis) / 1000.0d));
        return super.buildItems(ctx);
    }

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.shopping_list_rv);
        m_2.c(recyclerView, "shopping_list_rv");
        // Reads shoppingItems as buildItems left it; before buildItems has run, it is the empty
        // initial list.
        List items = h_2.H(this.shoppingItems);
        Context context = C3();
        m_2.c(context, "requireContext()");
        recyclerView.setAdapter(new ShoppingListAdapter(items, context));
    }
}
