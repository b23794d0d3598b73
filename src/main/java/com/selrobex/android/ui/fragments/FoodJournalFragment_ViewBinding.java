/*
 * Connects a FoodJournalFragment's inflated layout to the fragment. The constructor looks up each
 * view by resource id, stores it in a field of the target, and attaches click listeners that call
 * the fragment's handler methods; unbind() undoes both steps. The binding keeps its own references
 * to the six clickable views, so it can still reach them after the target's fields are cleared.
 * Each listener is a static nested class that holds only the fragment and goes through
 * ButterKnife's debouncing base class. The constructor must run once with the inflated layout
 * before the fragment reads any bound field, and unbind() may follow at most once, because a
 * second call throws.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.FSBannerCustomView;
import com.google.android.material.appbar.AppBarLayout;
import com.test.tudou.library.monthswitchpager.view.FSMonthDaySwitchView;

/**
 * Binds the views of a FoodJournalFragment layout to its fields and click handlers, and undoes all
 * of it in unbind(). One instance serves one target; after unbind() it holds no references and cannot be
 * used again.
 */
public class FoodJournalFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(), which treats null here as proof that it already
     * ran and rejects the call.
     */
    private FoodJournalFragment target;
    /**
     * Clickable views are kept here as well as on the target because unbind() nulls the target's fields
     * before it detaches listeners. The cancel icon and the carousel holder have no target field
     * at all.
     */
    private View summaryTypeConsumedValueView;
    private View consumedValueView;
    private View listConsumedValueView;
    private View reminderPromotionHolderView;
    private View reminderPromotionCancelIconView;
    private View carouselExpandCollapseHolderView;

    /**
     * Every lookup is required: findRequiredView throws IllegalStateException, with the quoted
     * description in its message, when source has no view with the id, and the typed variants also
     * throw when the view is not of the given class. A throw midway leaves the fields and
     * listeners set so far in place, and no binding is returned that could unbind them.
     */
    public FoodJournalFragment_ViewBinding(final FoodJournalFragment target, View source) {
        // Stored before any lookup so unbind() can reach the fragment later; the listeners below
        // are handed target directly rather than reading this field.
        this.target = target;

        // The quoted description is used only in error messages; the resource id alone decides
        // which view is found, so editing the text changes no behaviour.
        target.mealPlansCarousel = Utils.findRequiredViewAsType(source, R.id.food_journal_meals_carousel, "field 'mealPlansCarousel'", RecyclerView.class);
        // The untyped findRequiredView skips the class check, so carousel_banner accepts whatever
        // View the layout places under this id.
        target.carousel_banner = Utils.findRequiredView(source, R.id.carousel_banner, "field 'carousel_banner'");
        target.carousel_expand_collapse_text = Utils.findRequiredViewAsType(source, R.id.carousel_expand_collapse_text, "field 'carousel_expand_collapse_text'", TextView.class);
        target.carousel_expand_collapse_image = Utils.findRequiredViewAsType(source, R.id.carousel_expand_collapse_image, "field 'carousel_expand_collapse_image'", ImageView.class);
        // A typed lookup with a library view class: the layout must declare this class or a
        // subclass at this id, or binding fails before the fragment sees any view.
        target.newDateNavigation = Utils.findRequiredViewAsType(source, R.id.new_date_navigation, "field 'newDateNavigation'", FSMonthDaySwitchView.class);
        target.food_journal_new_body = Utils.findRequiredViewAsType(source, R.id.food_journal_new_body, "field 'food_journal_new_body'", RecyclerView.class);
        target.mealPlannerBanner = Utils.findRequiredViewAsType(source, R.id.meal_planner_banner, "field 'mealPlannerBanner'", FSBannerCustomView.class);
        target.summaryTypeRemainingValue = Utils.findRequiredViewAsType(source, R.id.food_journal_summary_type_calories_remaining_value, "field 'summaryTypeRemainingValue'", TextView.class);
        target.summaryTypeRemainingText = Utils.findRequiredViewAsType(source, R.id.food_journal_summary_type_calories_remaining_text, "field 'summaryTypeRemainingText'", TextView.class);
        target.summaryTypeConsumedText = Utils.findRequiredViewAsType(source, R.id.food_journal_summary_type_calories_consumed_text, "field 'summaryTypeConsumedText'", TextView.class);
        target.calText = Utils.findRequiredViewAsType(source, R.id.food_journal_cal_text, "field 'calText'", TextView.class);
        target.listCalText = Utils.findRequiredViewAsType(source, R.id.food_journal_list_cal_text, "field 'listCalText'", TextView.class);
        target.headerTitleA = Utils.findRequiredViewAsType(source, R.id.food_journal_header_title_a, "field 'headerTitleA'", TextView.class);
        target.headerTitleB = Utils.findRequiredViewAsType(source, R.id.food_journal_header_title_b, "field 'headerTitleB'", TextView.class);
        target.headerTitleC = Utils.findRequiredViewAsType(source, R.id.food_journal_header_title_c, "field 'headerTitleC'", TextView.class);
        target.headerTitleD = Utils.findRequiredViewAsType(source, R.id.food_journal_header_title_d, "field 'headerTitleD'", TextView.class);
        target.headerValueA = Utils.findRequiredViewAsType(source, R.id.food_journal_header_value_a, "field 'headerValueA'", TextView.class);
        target.headerValueB = Utils.findRequiredViewAsType(source, R.id.food_journal_header_value_b, "field 'headerValueB'", TextView.class);
        target.headerValueC = Utils.findRequiredViewAsType(source, R.id.food_journal_header_value_c, "field 'headerValueC'", TextView.class);
        target.headerValueD = Utils.findRequiredViewAsType(source, R.id.food_journal_header_value_d, "field 'headerValueD'", TextView.class);
        target.listTypeTitleText = Utils.findRequiredViewAsType(source, R.id.food_journal_title, "field 'listTypeTitleText'", TextView.class);
        target.listTypeNutritionText = Utils.findRequiredViewAsType(source, R.id.food_journal_header_nutritions_text, "field 'listTypeNutritionText'", TextView.class);
        // Although the id names a holder, the typed lookup requires an ImageView at this id; a
        // container here would fail the cast.
        target.headerRdiImage = Utils.findRequiredViewAsType(source, R.id.food_journal_header_rdi_image_holder, "field 'headerRdiImage'", ImageView.class);
        target.itemTitleNutrients = Utils.findRequiredView(source, R.id.food_journal_header_nutrients_table_title_holder, "field 'itemTitleNutrients'");
        target.itemValueNutrients = Utils.findRequiredView(source, R.id.food_journal_header_nutrients_table_value_holder, "field 'itemValueNutrients'");
        target.overlayView = Utils.findRequiredView(source, R.id.below_date_navigation_overlay_transparent_view, "field 'overlayView'");
        target.progressBar = Utils.findRequiredView(source, R.id.food_journal_progress_bar, "field 'progressBar'");
        target.localToolBarShadow = Utils.findRequiredView(source, R.id.below_date_navigation_shadow_local, "field 'localToolBarShadow'");
        // Clickable views are bound in two steps: an untyped lookup whose description names both
        // the field and the handler, then castView for the typed field. One View reference
        // therefore serves as the field, the saved reference and the listener's host.
        View view = Utils.findRequiredView(source, R.id.food_journal_summary_type_calories_consumed_value, "field 'summaryTypeConsumedValue' and method 'summaryTypeCaloriesConsumedValueClicked'");
        target.summaryTypeConsumedValue = Utils.castView(view, R.id.food_journal_summary_type_calories_consumed_value, "field 'summaryTypeConsumedValue'", TextView.class);
        summaryTypeConsumedValueView = view;
        // The listener is built with both this binding and the target, and the view holds it until
        // unbind() clears it.
        view.setOnClickListener(new SummaryTypeConsumedClickListener(this, target));
        // Reusing the local view variable is harmless because its previous value is already saved
        // in summaryTypeConsumedValueView.
        view = Utils.findRequiredView(source, R.id.food_journal_calories_consumed_value, "field 'consumedValue' and method 'caloriesConsumedValueClicked'");
        target.consumedValue = Utils.castView(view, R.id.food_journal_calories_consumed_value, "field 'consumedValue'", TextView.class);
        consumedValueView = view;
        view.setOnClickListener(new ConsumedValueClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.food_journal_list_calories_consumed_value, "field 'listConsumedValue' and method 'listCaloriesConsumedValueClicked'");
        target.listConsumedValue = Utils.castView(view, R.id.food_journal_list_calories_consumed_value, "field 'listConsumedValue'", TextView.class);
        listConsumedValueView = view;
        view.setOnClickListener(new ListConsumedValueClickListener(this, target));
        // The CoordinatorLayout and AppBarLayout casts tie this binding to those container types;
        // a layout that swaps either container fails here at bind time.
        target.bodyHolder = Utils.findRequiredViewAsType(source, R.id.body_holder, "field 'bodyHolder'", CoordinatorLayout.class);
        target.headerHolder = Utils.findRequiredViewAsType(source, R.id.food_journal_header_holder, "field 'headerHolder'", AppBarLayout.class);
        target.headerHolderSeparator = Utils.findRequiredViewAsType(source, R.id.food_journal_header_holder_separator, "field 'headerHolderSeparator'", ImageView.class);
        target.you_are_on_meal_plan_holder = Utils.findRequiredView(source, R.id.you_are_on_meal_plan_holder, "field 'you_are_on_meal_plan_holder'");
        // No castView here: the field is typed as a plain View, so the field and the listener
        // share the exact object the lookup returned.
        view = Utils.findRequiredView(source, R.id.reminder_promotion_holder, "field 'reminderPromotionView' and method 'reminderPromotionHolderClicked'");
        target.reminderPromotionView = view;
        reminderPromotionHolderView = view;
        view.setOnClickListener(new ReminderPromotionClickListener(this, target));
        // The description names only the method, so if the icon is missing, the error message
        // mentions reminderPromotionCancelClicked rather than a field.
        view = Utils.findRequiredView(source, R.id.reminder_promotion_cancel_icon, "method 'reminderPromotionCancelClicked'");
        reminderPromotionCancelIconView = view;
        view.setOnClickListener(new ReminderPromotionCancelClickListener(this, target));
        // Clicks on this holder run carouselExpandCollapseClicked; the carousel text and image
        // bound above get no listener of their own from this binding.
        view = Utils.findRequiredView(source, R.id.carousel_expand_collapse_holder, "method 'carouselExpandCollapseClicked'");
        carouselExpandCollapseHolderView = view;
        view.setOnClickListener(new CarouselExpandCollapseClickListener(this, target));
    }

    /**
     * Tears down in a fixed order: the target reference first, so a repeat fails fast, then every
     * fragment field bound above, then the listeners on the saved views.
     */
    @Override
    public void unbind() {
        // A local copy is needed because this.target is cleared two lines down, yet the fields
        // must still be nulled through it.
        FoodJournalFragment target = this.target;
        // A second unbind() finds null here and throws IllegalStateException instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references means the fragment no longer keeps the old view tree alive;
        // any read of these fields after this point gets null.
        target.mealPlansCarousel = null;
        target.carousel_banner = null;
        target.carousel_expand_collapse_text = null;
        target.carousel_expand_collapse_image = null;
        target.newDateNavigation = null;
        target.food_journal_new_body = null;
        target.mealPlannerBanner = null;
        target.summaryTypeRemainingValue = null;
        target.summaryTypeRemainingText = null;
        target.summaryTypeConsumedText = null;
        target.calText = null;
        target.listCalText = null;
        target.headerTitleA = null;
        target.headerTitleB = null;
        target.headerTitleC = null;
        target.headerTitleD = null;
        target.headerValueA = null;
        target.headerValueB = null;
        target.headerValueC = null;
        target.headerValueD = null;
        target.listTypeTitleText = null;
        target.listTypeNutritionText = null;
        target.headerRdiImage = null;
        target.itemTitleNutrients = null;
        target.itemValueNutrients = null;
        target.overlayView = null;
        target.progressBar = null;
        target.localToolBarShadow = null;
        target.summaryTypeConsumedValue = null;
        target.consumedValue = null;
        target.listConsumedValue = null;
        target.bodyHolder = null;
        target.headerHolder = null;
        target.headerHolderSeparator = null;
        target.you_are_on_meal_plan_holder = null;
        target.reminderPromotionView = null;

        // Replacing the listener with null removes the object that holds the fragment. Android's
        // setOnClickListener still marks the view clickable on any call, so the view stays
        // clickable with no action.
        summaryTypeConsumedValueView.setOnClickListener(null);
        // Once cleared, the binding itself no longer reaches the view either, which leaves nothing
        // for a later call to detach.
        summaryTypeConsumedValueView = null;
        consumedValueView.setOnClickListener(null);
        consumedValueView = null;
        listConsumedValueView.setOnClickListener(null);
        listConsumedValueView = null;
        reminderPromotionHolderView.setOnClickListener(null);
        reminderPromotionHolderView = null;
        reminderPromotionCancelIconView.setOnClickListener(null);
        reminderPromotionCancelIconView = null;
        carouselExpandCollapseHolderView.setOnClickListener(null);
        carouselExpandCollapseHolderView = null;
    }

    /** The click listeners of the handlers: each calls its handler on the fragment, once per tap. */
    private static final class SummaryTypeConsumedClickListener extends DebouncingOnClickListener {
        /**
         * A strong reference: through this listener, the view keeps the fragment reachable until
         * unbind() replaces the listener.
         */
        private final FoodJournalFragment target;

        SummaryTypeConsumedClickListener(FoodJournalFragment_ViewBinding binding, FoodJournalFragment target) {
            this.target = target;
        }

        /**
         * Called from DebouncingOnClickListener.onClick, which drops clicks until a re-enable task
         * posted after the previous click has run. That flag is shared by all debounced listeners,
         * so two quick taps on different bound views yield one handler call.
         */
        @Override
        public void doClick(View view) {
            target.summaryTypeCaloriesConsumedValueClicked();
        }
    }

    /**
     * Same shape as the listener above, bound only to the calories-consumed value view.
     */
    private static final class ConsumedValueClickListener extends DebouncingOnClickListener {
        private final FoodJournalFragment target;

        ConsumedValueClickListener(FoodJournalFragment_ViewBinding binding, FoodJournalFragment target) {
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // View click callbacks are dispatched on the main thread, so the handler may update
            // views directly.
            target.caloriesConsumedValueClicked();
        }
    }

    /**
     * Bound only to the list-mode calories-consumed value view.
     */
    private static final class ListConsumedValueClickListener extends DebouncingOnClickListener {
        private final FoodJournalFragment target;

        ListConsumedValueClickListener(FoodJournalFragment_ViewBinding binding, FoodJournalFragment target) {
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            target.listCaloriesConsumedValueClicked();
        }
    }

    /**
     * Bound to the promotion holder, whose view is also exposed to the fragment as
     * reminderPromotionView.
     */
    private static final class ReminderPromotionClickListener extends DebouncingOnClickListener {
        private final FoodJournalFragment target;

        ReminderPromotionClickListener(FoodJournalFragment_ViewBinding binding, FoodJournalFragment target) {
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            target.reminderPromotionHolderClicked();
        }
    }

    /**
     * The cancel icon's listener is the only way this binding connects the icon to the fragment.
     */
    private static final class ReminderPromotionCancelClickListener extends DebouncingOnClickListener {
        private final FoodJournalFragment target;

        ReminderPromotionCancelClickListener(FoodJournalFragment_ViewBinding binding, FoodJournalFragment target) {
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // No View argument is passed, so the handler cannot tell which view fired; each
            // handler here is attached to exactly one view.
            target.reminderPromotionCancelClicked();
        }
    }

    /**
     * Bound to the carousel holder, which, like the cancel icon, is reached only through the
     * binding's saved reference.
     */
    private static final class CarouselExpandCollapseClickListener extends DebouncingOnClickListener {
        private final FoodJournalFragment target;

        CarouselExpandCollapseClickListener(FoodJournalFragment_ViewBinding binding, FoodJournalFragment target) {
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // Passing the tapped view is unnecessary, since only carouselExpandCollapseHolderView
            // carries this listener.
            target.carouselExpandCollapseClicked();
        }
    }
}
