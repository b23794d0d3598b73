/*
 * Binds the my_premium tree: a CommonHeaderView plus nine rows, each wrapped in its own
 * PremiumRowBinding. Here bind does the lookups itself using ViewBindings.findChildViewById, which
 * searches the root's descendants but not the root. It then passes the results to a constructor
 * that only stores them. Each row's root is handed to PremiumRowBinding.bind, so a row missing one
 * of its own children fails inside that call.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;
import com.selrobex.android.cores.core_common_components.CommonHeaderView;

/**
 * The premium home screen (layout my_premium): the common header above one row per premium
 * feature.
 */
public final class PremiumHomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CommonHeaderView commonHeaderView;

    @NonNull
    public final PremiumRowBinding smartFoodScanRow;

    @NonNull
    public final PremiumRowBinding smartAssistantRow;

    @NonNull
    public final PremiumRowBinding evdaTecRow;

    @NonNull
    public final PremiumRowBinding dietitianMealPlanRow;

    @NonNull
    public final PremiumRowBinding mealPlannerRow;

    @NonNull
    public final PremiumRowBinding customMealHeadingRow;

    @NonNull
    public final PremiumRowBinding waterRow;

    @NonNull
    public final PremiumRowBinding copyFoodRow;

    @NonNull
    public final PremiumRowBinding recipesRow;

    private PremiumHomeBinding(@NonNull LinearLayout rootView, @NonNull CommonHeaderView commonHeaderView,
            @NonNull PremiumRowBinding smartFoodScanRow, @NonNull PremiumRowBinding smartAssistantRow,
            @NonNull PremiumRowBinding evdaTecRow, @NonNull PremiumRowBinding dietitianMealPlanRow,
            @NonNull PremiumRowBinding mealPlannerRow, @NonNull PremiumRowBinding customMealHeadingRow,
            @NonNull PremiumRowBinding waterRow, @NonNull PremiumRowBinding copyFoodRow,
            @NonNull PremiumRowBinding recipesRow) {
        this.rootView = rootView;
        this.commonHeaderView = commonHeaderView;
        this.smartFoodScanRow = smartFoodScanRow;
        this.smartAssistantRow = smartAssistantRow;
        this.evdaTecRow = evdaTecRow;
        this.dietitianMealPlanRow = dietitianMealPlanRow;
        this.mealPlannerRow = mealPlannerRow;
        this.customMealHeadingRow = customMealHeadingRow;
        this.waterRow = waterRow;
        this.copyFoodRow = copyFoodRow;
        this.recipesRow = recipesRow;
    }

    @NonNull
    public static PremiumHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.my_premium, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PremiumHomeBinding bind(@NonNull View rootView) {
        // id always holds the last ID looked up. If the header is the missing view, the fallback
        // throw at the end reports the header's ID.
        int id = R.id.commonHeaderView;
        CommonHeaderView commonHeaderView = ViewBindings.findChildViewById(rootView, id);
        if (commonHeaderView != null) {
            // This order must match the constructor's parameter order, because rows[i] is passed
            // by position: rows[0] becomes smartFoodScanRow and rows[8] becomes recipesRow.
            int[] rowIds = {R.id.smart_food_scan_row, R.id.smart_assistant_row, R.id.evda_tec_row,
                    R.id.dietitian_meal_plan_row, R.id.meal_planner_row, R.id.custom_meal_heading_row,
                    R.id.water_row, R.id.copy_food_row, R.id.recipes_row};
            PremiumRowBinding[] rows = new PremiumRowBinding[rowIds.length];
            for (int i = 0; i < rowIds.length; i++) {
                id = rowIds[i];
                // Example: with water_row absent, the loop binds rows 0 to 5, finds null at i = 6
                // and throws naming water_row. The bindings already built are discarded.
                View row = ViewBindings.findChildViewById(rootView, id);
                if (row == null) {
                    throw new NullPointerException(
                            "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                }
                rows[i] = PremiumRowBinding.bind(row);
            }
            // The root is cast only after every child is found, so a root of the wrong type shows
            // up as ClassCastException, not as a missing view.
            return new PremiumHomeBinding((LinearLayout) rootView, commonHeaderView, rows[0], rows[1], rows[2],
                    rows[3], rows[4], rows[5], rows[6], rows[7], rows[8]);
        }
        // Reached only when the header lookup returns null; every other path either returns or
        // throws inside the if.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
