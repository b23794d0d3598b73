/*
 * Holds the copy_foods_fragment views: the meal type text and its button, the calendar container
 * and the save button. bind casts the inflated root to LinearLayout. The constructor looks up the
 * four views with find and stops at the first missing one with a NullPointerException naming it.
 * inflate never lets the inflater attach; it adds the root itself when asked and a parent is
 * given.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The copy-foods screen (layout copy_foods_fragment): the meal the foods are copied to with the
 * button that changes it, the container the calendar is added to, and the save button.
 */
public final class CopyFoodsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView mealTypeText;

    /**
     * Typed as a plain View, so any widget under mealTypeButton fits, and only View members are
     * reachable through this field.
     */
    @NonNull
    public final View mealTypeButton;

    @NonNull
    public final FrameLayout monthSwitchContainer;

    @NonNull
    public final Button saveButton;

    private CopyFoodsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        mealTypeText = find(rootView, R.id.mealTypeText);
        mealTypeButton = find(rootView, R.id.mealTypeButton);
        monthSwitchContainer = find(rootView, R.id.monthSwitchContainer);
        saveButton = find(rootView, R.id.saveButton);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CopyFoodsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CopyFoodsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.copy_foods_fragment, parent, false);
        // With attachToParent true but no parent, the root is left unattached and is still bound.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CopyFoodsBinding bind(@NonNull View rootView) {
        // A root that isn't a LinearLayout fails this cast with ClassCastException before any
        // lookup.
        return new CopyFoodsBinding((LinearLayout) rootView);
    }
}
