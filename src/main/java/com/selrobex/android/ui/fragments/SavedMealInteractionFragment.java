/*
 * Base class for saved-meal tabs that holds a meal source, a host-supplied details provider and a
 * RecipeController built when the fragment state is created. setupViews forwards to that
 * controller after the superclass setup. isReady reports true only once all three are present, and
 * subclasses supply the tab icon.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;

import com.selrobex.android.model.Meal;
import com.selrobex.android.model.MealItem;
import com.selrobex.android.model.MealType;
import com.selrobex.android.ui.DefaultRecipeController;
import com.selrobex.android.ui.RecipeController;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenType;

import java.util.HashMap;
import java.util.List;

public abstract class SavedMealInteractionFragment extends AbstractFragment {
    private RecipeController contentFragment;
    /**
     * Starts as NULL_SOURCE in the constructor, so it is null only if setSource is given null.
     */
    private SavedMealHostFragment.SavedMealSource source;
    private JournalEntryDetailsProvider detailsProvider;
    private HashMap viewCache;

    @Override
    public boolean allowsBackNavigation() {
        return false;
    }

    @Override
    public boolean isReady() {
        // The controller is set only in onCreateFragmentState and the provider only through
        // setDetailsProvider, so both must have happened first.
        return this.source != null && this.contentFragment != null && this.detailsProvider != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public final SavedMealHostFragment.SavedMealSource getSource() {
        return this.source;
    }

    public SavedMealInteractionFragment(ScreenInfo info) {
        super(info);
        this.source = SavedMealHostFragment.SavedMealSource.NULL_SOURCE;
    }

    public abstract int getIconResource();

    /**
     * The default ignores the source and returns a DefaultRecipeController; a subclass can
     * override this to choose by source.
     */
    protected RecipeController createContentFragment(SavedMealHostFragment.SavedMealSource source) {
        return new DefaultRecipeController();
    }
    
    public final void setSource(SavedMealHostFragment.SavedMealSource source) {
        this.source = source;
    }

    public final JournalEntryDetailsProvider getDetailsProvider() {
        return this.detailsProvider;
    }

    public final void setDetailsProvider(JournalEntryDetailsProvider journalEntryDetailsProvider) {
        this.detailsProvider = journalEntryDetailsProvider;
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        RecipeController controller = this.contentFragment;
        if (controller != null) {
            controller.onSetupViews();
        }

    }

    @Override
    public FragmentState onCreateFragmentState(Context ctx) {
        // Built from whatever source is set at this moment, so setSource must precede
        // fragment-state creation for an override to see it.
        this.contentFragment = this.createContentFragment(this.source);
        return super.onCreateFragmentState(ctx);
    }

    @Override
    public ScreenType getHostType() {
        return ScreenType.RecipeDetailHost;
    }

    /**
     * Access to the journal entry and meal, supplied by the host; the info tab reads getMeal and
     * calls addMealItem.
     */
    public interface JournalEntryDetailsProvider {
        MealType getFoodEntry();

        Meal getMeal();

        List<MealType> getMealItems();

        void addMealItem(MealItem mealItem);

        boolean isEditable();
    }
}
