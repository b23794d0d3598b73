/*
 * Binds one premium_home_row tree whose ConstraintLayout root is exposed as premiumRowHolder and
 * returned by getRoot. There is no inflate: a row is obtained by calling bind on a view that
 * already exists, as PremiumHomeBinding does for each of its rows. bind checks five children in a
 * fixed order and builds the binding only when all of them are present.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * One feature row of the premium home screen (layout premium_home_row): icon, title, description,
 * arrow and switch on a clickable holder.
 */
public final class PremiumRowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout premiumRowHolder;

    @NonNull
    public final ImageView rowIcon;

    @NonNull
    public final TextView labelTv;

    @NonNull
    public final TextView descriptionTv;

    @NonNull
    public final ImageView arrowRightIv;

    @NonNull
    public final SwitchCompat rowSwitch;

    private PremiumRowBinding(@NonNull ConstraintLayout premiumRowHolder, @NonNull ImageView rowIcon,
            @NonNull TextView labelTv, @NonNull TextView descriptionTv, @NonNull ImageView arrowRightIv,
            @NonNull SwitchCompat rowSwitch) {
        this.premiumRowHolder = premiumRowHolder;
        this.rowIcon = rowIcon;
        this.labelTv = labelTv;
        this.descriptionTv = descriptionTv;
        this.arrowRightIv = arrowRightIv;
        this.rowSwitch = rowSwitch;
    }

    @NonNull
    public static PremiumRowBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so a failure names the first missing child.
        // Example: with label_tv and row_switch both absent, the message names label_tv, because
        // the nesting stops at that check.
        int id = R.id.row_icon;
        ImageView rowIcon = ViewBindings.findChildViewById(rootView, id);
        if (rowIcon != null) {
            id = R.id.label_tv;
            TextView labelTv = ViewBindings.findChildViewById(rootView, id);
            if (labelTv != null) {
                id = R.id.description_tv;
                TextView descriptionTv = ViewBindings.findChildViewById(rootView, id);
                if (descriptionTv != null) {
                    id = R.id.arrow_right_iv;
                    ImageView arrowRightIv = ViewBindings.findChildViewById(rootView, id);
                    if (arrowRightIv != null) {
                        id = R.id.row_switch;
                        SwitchCompat rowSwitch = ViewBindings.findChildViewById(rootView, id);
                        if (rowSwitch != null) {
                            // The cast comes only after all five children are found. A root that
                            // is not a ConstraintLayout therefore throws ClassCastException rather
                            // than a missing-view error.
                            return new PremiumRowBinding((ConstraintLayout) rootView, rowIcon, labelTv,
                                    descriptionTv, arrowRightIv, rowSwitch);
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return premiumRowHolder;
    }
}
