/*
 * Shows a saved meal's items in a RecyclerView fed from the details provider, and pulses the add
 * icon while the meal has no items. setupViews builds the adapter from the provider's current
 * items and wires the add button; refreshAdapterData later pushes fresh items into that same
 * adapter and re-evaluates the pulse. Views are fetched through an id-to-view cache that
 * onDestroyView empties, so lookups after the view is recreated go back to findViewById.
 * Ingredient taps, from the adapter or the dialog, both end in onIngredientSelected, which opens a
 * food info screen.
 */
package com.selrobex.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrobex.android.FSImageView;
import com.selrobex.android.R;
import com.selrobex.android.model.Meal;
import com.selrobex.android.model.MealItem;
import com.selrobex.android.model.RecipeIngredient;
import com.selrobex.android.util.Broadcasts;
import com.selrobex.android.dialogs.RecipeIngredientsDialog;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.adapters.IngredientsAdapter;
import com.selrobex.android.adapters.MealItemsAdapter;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Tab listing a saved meal's items. It listens for the meal-items-changed broadcast and refreshes
 * the list. If the broadcast arrives while the tab is inactive, it only sets a flag, and onResume
 * or onAttach applies the refresh later.
 */
public final class SavedMealInfoTabFragment extends SavedMealInteractionFragment implements IngredientsAdapter.IngredientListener, RecipeIngredientsDialog.IngredientSelectionListener, MealItemsAdapter.MealItemListener {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives each view; it reaches
     * the private refresh methods through the two static helpers.
     */
    private final BroadcastReceiver refreshReceiver;
    // set when a refresh broadcast arrives while the fragment is inactive; handled in onResume or onAttach
    private boolean pendingRefresh;
    /**
     * Created in setupViews and null before it, so a refresh that runs earlier only re-evaluates
     * the icon animation.
     */
    private MealItemsAdapter mealItemsAdapter;
    /**
     * Id-to-view cache filled lazily by findCachedView and emptied by clearViewCache when the view
     * is destroyed.
     */
    private HashMap viewCache44;

    public SavedMealInfoTabFragment() {
        super(ScreenInfo.Companion.getFoodJournalAddChildSearchItemsScreen());
        this.refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SavedMealInfoTabFragment.this.isFragmentActive()) {
                    SavedMealInfoTabFragment.handleMealChanged(SavedMealInfoTabFragment.this);
                } else {
                    SavedMealInfoTabFragment.markPendingRefresh(SavedMealInfoTabFragment.this);
                }
            }
        };
    }

    /**
     * Clears the pulse when the provider's meal has at least one item, and starts it otherwise,
     * including when the provider, the meal or its item list is null. The chain is read a second
     * time, and if any link is null on that read the meal counts as empty and the pulse starts.
     */
    private final void updateLoadingAnimation() {
        SavedMealInteractionFragment.JournalEntryDetailsProvider provider = this.getDetailsProvider();
        Meal meal;
        List<MealItem> items;
        if (provider != null && (meal = provider.getMeal()) != null) {
            items = meal.getItems();
        } else {
            items = null;
        }
        if (items != null) {
            SavedMealInteractionFragment.JournalEntryDetailsProvider currentProvider = this.getDetailsProvider();
            Meal currentMeal;
            List<MealItem> currentItems;
            boolean empty;
            if (currentProvider != null && (currentMeal = currentProvider.getMeal()) != null && (currentItems = currentMeal.getItems()) != null) {
                empty = currentItems.isEmpty();
            } else {
                empty = true;
            }
            if (!empty) {
                ImageView icon = (FSImageView) this.findCachedView(R.id.addMealItemIcon);
                if (icon != null) {
                    icon.clearAnimation();
                }
                return;
            }
        }

        // pulse the add icon while the meal has no items
        Animation pulse = AnimationUtils.loadAnimation(this.getContext(), R.anim.pulse);
        ImageView icon = (FSImageView) this.findCachedView(R.id.addMealItemIcon);
        if (icon != null) {
            icon.startAnimation(pulse);
        }
    }

    /**
     * Substitutes an empty list when the provider, meal or items are null, so the adapter never
     * receives null. It then updates the animation even when no adapter exists yet.
     */
    private final void refreshAdapterData() {
        MealItemsAdapter adapter = this.mealItemsAdapter;
        if (adapter != null) {
            SavedMealInteractionFragment.JournalEntryDetailsProvider provider = this.getDetailsProvider();
            Meal meal;
            List<MealItem> items;
            if (provider == null || (meal = provider.getMeal()) == null || (items = meal.getItems()) == null) {
                items = CollectionsKt.emptyList();
            }
            adapter.setItems(items);
        }

        this.updateLoadingAnimation();
    }

    private final void setPendingRefresh() {
        this.pendingRefresh = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.requireContext();
        // The action registered here must match the one the senders broadcast, or the list will
        // not refresh.
        Broadcasts.registerReceiver(context, this.refreshReceiver, Broadcasts.Companion.getMealItemsChangedAction());
    }

    @Override
    public void onDestroy() {
        // Releases the receiver that onCreate registers.
        Broadcasts.unregisterReceiver(this.requireContext(), this.refreshReceiver);
        super.onDestroy();
    }

    /**
     * Static so the anonymous receiver can call the private refreshAdapterData.
     */
    public static final void handleMealChanged(SavedMealInfoTabFragment fragment) {
        fragment.refreshAdapterData();
    }

    public static final void markPendingRefresh(SavedMealInfoTabFragment fragment) {
        fragment.setPendingRefresh();
    }

    @Override
    public void onIngredientClicked(RecipeIngredient recipeIngredient) {
        Context context = this.requireContext();
        // Logs the event, then takes the same path as a selection from the ingredients dialog.
        this.trackEvent(context, "recipes", "cook", "ingredients");
        this.onIngredientSelected(recipeIngredient);
    }

    @Override
    public void onMealItemSelected(MealItem mealItem) {
        SavedMealInteractionFragment.JournalEntryDetailsProvider provider = this.getDetailsProvider();
        // Without a provider the selection is silently dropped; this method does not refresh the
        // list itself.
        if (provider != null) {
            provider.addMealItem(mealItem);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_info_items_48px;
    }

    @Override
    public void onIngredientSelected(RecipeIngredient item) {
        // Carries the ingredient's recipe id, its name as the action bar title, its portion amount
        // and id, flags marking the cook tab and hiding the delete icon, and the recipe-ingredient
        // lookup source.
        Intent intent = new Intent();
        intent.putExtra("foods_recipe_id", item.getRecipeId());
        intent.putExtra("others_action_bar_title", item.getName());
        intent.putExtra("foods_portion_amount", item.getPortionAmount());
        intent.putExtra("foods_portion_id", item.getPortionId());
        intent.putExtra("is_from_cook_tab", true);
        intent.putExtra("others_should_show_delete_icon", false);
        intent.putExtra("came_from", FoodInfoFragment.FoodInfoSource.RECIPE_INGREDIENT_LOOKUP);
        this.openFoodInfo(intent);
    }

    /**
     * On a miss it searches the root view and caches the result; with no root view it returns null
     * and caches nothing. A null from findViewById is stored, but since get returns null, the next
     * call searches again.
     */
    public View findCachedView(int id) {
        if (this.viewCache44 == null) {
            this.viewCache44 = new HashMap();
        }

        View view = (View) this.viewCache44.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache44.put(id, view);
        }

        return view;
    }

    public final void onAddToSavedMealClicked() {
        Intent intent = new Intent();
        SavedMealInteractionFragment.JournalEntryDetailsProvider provider = this.getDetailsProvider();
        // The meal may be null here when no provider is set; the add-item screen receives it under
        // "parcelable_meal".
        intent.putExtra("parcelable_meal", provider != null ? provider.getMeal() : null);
        intent.putExtra("is_from_saved_meal_add", true);
        Context context = this.requireContext();
        AbstractFragment.trackEventWithDefaults(this, context, "saved_meals", "add_meal_item", null, 8, null);
        this.openAddMealItem(intent);
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache44;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        SavedMealInteractionFragment.JournalEntryDetailsProvider provider = this.getDetailsProvider();
        Meal meal;
        List<MealItem> items;
        if (provider == null || (meal = provider.getMeal()) == null || (items = meal.getItems()) == null) {
            items = CollectionsKt.emptyList();
        }
        this.mealItemsAdapter = new MealItemsAdapter(items, this);
        RecyclerView itemsList = (RecyclerView) this.findCachedView(R.id.mealItemsList);
        if (itemsList != null) {
            itemsList.setAdapter(this.mealItemsAdapter);
        }
        RecyclerView.Adapter adapter = this.mealItemsAdapter;
        if (adapter != null) {
            // Notifies even though the adapter was just built from the same items, so the attached
            // list redraws with them.
            adapter.notifyDataSetChanged();
        }

        this.updateLoadingAnimation();
        ((RelativeLayout) this.findCachedView(R.id.addMealItemHolder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SavedMealInfoTabFragment.this.onAddToSavedMealClicked();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whichever of onResume or onAttach runs first applies a deferred refresh and clears the
        // flag.
        if (this.pendingRefresh) {
            this.refreshAdapterData();
            this.pendingRefresh = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If this runs before the view exists, findCachedView returns null, so nothing visible
        // changes even though the flag is cleared here.
        if (this.pendingRefresh) {
            this.refreshAdapterData();
            this.pendingRefresh = false;
        }

    }
}
