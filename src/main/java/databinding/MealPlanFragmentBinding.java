/*
 * Binds the meal plan screen's views to typed fields in one pass at construction. inflate inflates
 * unattached, adds the root to the parent only when asked and a parent exists, and calls bind.
 * bind casts the root to CoordinatorLayout before the constructor looks up each child with find.
 * find throws a NullPointerException naming the first missing id, so a returned binding always has
 * every field set. The root is exposed twice, through getRoot and as mealPlanParent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.selrobex.android.R;
import com.selrobex.android.features.feature_meal_plan.ui.customviews.FSMealPlanGetRow;
import com.selrobex.android.gallery.MealPlanSummaryImageView;

/**
 * The full-screen meal plan screen (layout meal_plan_fragment): the collapsing image header with its toolbar, the
 * plan's name, about and common-foods texts on their coloured backgrounds, the primary plan row, the
 * hidden plan rows with their expand button, and the info and based-on texts.
 */
public final class MealPlanFragmentBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Same object as rootView, assigned directly rather than looked up, so it cannot fail.
     */
    @NonNull
    public final CoordinatorLayout mealPlanParent;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final MealPlanSummaryImageView mealPlanImage;

    @NonNull
    public final View statusBarBackground;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Several fields, such as this one, expandButton and expandArrow, are typed only as View, so
     * any view class under the id is accepted.
     */
    @NonNull
    public final View backButton;

    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final TextView toolbarSubtitle;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView brandTitle;

    @NonNull
    public final TextView mealPlanName;

    @NonNull
    public final View aboutBackground;

    @NonNull
    public final TextView aboutText;

    /**
     * Custom row type; a view of another class under this id fails with ClassCastException at
     * assignment.
     */
    @NonNull
    public final FSMealPlanGetRow primaryMealPlanRow;

    @NonNull
    public final View expandButton;

    @NonNull
    public final TextView expandToggleText;

    @NonNull
    public final View expandArrow;

    @NonNull
    public final LinearLayout hiddenMealPlansContainer;

    @NonNull
    public final View commonFoodsBackground;

    @NonNull
    public final TextView commonFoodsText;

    @NonNull
    public final TextView infoLabel;

    @NonNull
    public final TextView basedOnText;

    /**
     * Lookups run in declaration order, and because find throws, a binding with unset fields is
     * never returned.
     */
    private MealPlanFragmentBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        mealPlanParent = rootView;
        appBarLayout = find(rootView, R.id.appBarLayout);
        mealPlanImage = find(rootView, R.id.mealPlanImage);
        statusBarBackground = find(rootView, R.id.statusBarBackground);
        toolbar = find(rootView, R.id.toolbar);
        backButton = find(rootView, R.id.backButton);
        toolbarTitle = find(rootView, R.id.toolbarTitle);
        toolbarSubtitle = find(rootView, R.id.toolbarSubtitle);
        scrollView = find(rootView, R.id.scrollView);
        brandTitle = find(rootView, R.id.brandTitle);
        mealPlanName = find(rootView, R.id.mealPlanName);
        aboutBackground = find(rootView, R.id.aboutBackground);
        aboutText = find(rootView, R.id.aboutText);
        primaryMealPlanRow = find(rootView, R.id.primaryMealPlanRow);
        expandButton = find(rootView, R.id.expandButton);
        expandToggleText = find(rootView, R.id.expandToggleText);
        expandArrow = find(rootView, R.id.expandArrow);
        hiddenMealPlansContainer = find(rootView, R.id.hiddenMealPlansContainer);
        commonFoodsBackground = find(rootView, R.id.commonFoodsBackground);
        commonFoodsText = find(rootView, R.id.commonFoodsText);
        infoLabel = find(rootView, R.id.infoLabel);
        basedOnText = find(rootView, R.id.basedOnText);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        // findViewById also matches the root itself; the unchecked generic result pushes type
        // mismatches to the caller's assignment.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MealPlanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is inflated without parent layout parameters and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MealPlanFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach false keeps the inflated root as the return value; the parent, if any, only
        // supplies layout parameters until the root is added by hand below.
        View root = inflater.inflate(R.layout.meal_plan_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MealPlanFragmentBinding bind(@NonNull View rootView) {
        // A root of any other type fails here with ClassCastException, before any child lookup.
        return new MealPlanFragmentBinding((CoordinatorLayout) rootView);
    }
}
