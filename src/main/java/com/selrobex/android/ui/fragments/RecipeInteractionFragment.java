/*
 * Abstract base for recipe detail tabs. It holds the host RecipeSource and the source type, both
 * set from outside, and builds a RecipeController from the source type in initController. That
 * controller is refreshed on every data bind. isReady stays false until the source type, the
 * controller and the host are all non-null, so setHost and initController must both have run.
 * Subclasses read the recipe and its meal and entry state through the RecipeSource interface.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.ResultReceiver;

import com.selrobex.android.data.source.SourceData;
import com.selrobex.android.domain.Meal;
import com.selrobex.android.domain.MealItem;
import com.selrobex.android.domain.MealPlanEntry;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.domain.Recipe;
import com.selrobex.android.domain.RecipeFoodEntry;
import com.selrobex.android.ui.DefaultRecipeController;
import com.selrobex.android.ui.RecipeController;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenType;

import java.util.HashMap;
import java.util.List;

public abstract class RecipeInteractionFragment extends AbstractFragment {
    private RecipeController controller;
    private HashMap viewCache;
    private RecipeSource host;
    /**
     * Starts as NULL_SOURCE rather than null, so the null check in isReady fails only after
     * setSourceType(null).
     */
    private RecipeDetailsHostFragment.RecipeDetailsSource sourceType = RecipeDetailsHostFragment.RecipeDetailsSource.NULL_SOURCE;

    public RecipeInteractionFragment(ScreenInfo screenInfo) {
        super(screenInfo);
    }

    @Override
    public boolean shouldLoadData() {
        return false;
    }

    @Override
    public boolean isReady() {
        // False if any one of the three is missing.
        return (this.sourceType == null || this.controller == null || this.host == null) ? false : true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final RecipeDetailsHostFragment.RecipeDetailsSource getSourceType() {
        return this.sourceType;
    }

    public final RecipeSource getHost() {
        return this.host;
    }

    public abstract int getIconResId();

    public final void setSourceType(RecipeDetailsHostFragment.RecipeDetailsSource recipeDetailsSource) {
        this.sourceType = recipeDetailsSource;
    }

    public final void setHost(RecipeSource recipeSource) {
        this.host = recipeSource;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected void onBindData() {
        super.onBindData();
        RecipeController controller2 = this.controller;
        // Before initController has run there is no controller, and the refresh is skipped.
        if (controller2 != null) {
            controller2.refresh();
        }
    }

    @Override
    public AbstractFragment.FragmentState initController(Context context) {
        // The controller is built from the source type as it is at this moment, so a later
        // setSourceType does not replace it.
        this.controller = createController(this.sourceType);
        return super.initController(context);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.RecipeDetailHost;
    }

    protected RecipeController createController(RecipeDetailsHostFragment.RecipeDetailsSource recipeDetailsSource) {
        // The default ignores the source type and always returns a DefaultRecipeController.
        return new DefaultRecipeController();
    }

    public interface RecipeSource {
        AbstractFoodJournalAddChildListFragment.ChildListListener getChildListListener();

        Recipe getRecipe();

        MealItem getSavedMealItem();

        Meal getMeal();

        RecipeFoodEntry getFoodEntry();

        SourceData getDataSource();

        MealPlanEntry getMealPlan();

        List<MealType> getMealTypes();

        boolean isEditMode();

        long getMealItemId();

        long getLocalId();

        ResultReceiver getResultReceiver();

        void setEditMode(boolean z);
    }
}
