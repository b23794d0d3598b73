package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Typed references to the views of the meal_plan_get_row layout, a merge layout: its day count and
 * nutrients texts are added straight to the parent, which is also the root.
 */
public final class MealPlanGetRowBinding implements ViewBinding {
    private final View rootView;

    public final TextView dayCountText;

    public final TextView nutrientsText;

    private MealPlanGetRowBinding(View rootView, TextView dayCountText, TextView nutrientsText) {
        this.rootView = rootView;
        this.dayCountText = dayCountText;
        this.nutrientsText = nutrientsText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /** Inflates the layout into parent, which must not be null. */
    public static MealPlanGetRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.meal_plan_get_row, parent);
        return bind(parent);
    }

    /** Throws NullPointerException naming the first absent view. */
    public static MealPlanGetRowBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.dayCountText;
            TextView dayCountText = ViewBindings.findChildViewById(rootView, id);
            if (dayCountText == null) {
                break missingId;
            }

            id = R.id.nutrientsText;
            TextView nutrientsText = ViewBindings.findChildViewById(rootView, id);
            if (nutrientsText == null) {
                break missingId;
            }

            return new MealPlanGetRowBinding(rootView, dayCountText, nutrientsText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
