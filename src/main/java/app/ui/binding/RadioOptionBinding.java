/*
 * Binds a radio-button option row whose views are inflated straight into a caller's parent instead
 * of under a root of their own. inflateInto attaches R.layout.radioOption to the given ViewGroup
 * and then binds that parent. As a result, getRoot() returns the parent, while container is a
 * separate child found by ID. bind requires seven children and throws, naming the first one it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RadioOptionBinding implements ViewBinding {

    /**
     * Typed as plain View because the root is whichever parent was passed in, not a view created
     * by this layout.
     */
    private final View rootView;
    public final ConstraintLayout container;

    public final RadioButton radio;

    public final TextView primary;

    public final TextView secondary;

    public final TextView tertiary;

    public final TextView hint;

    public final TextView summary;

    private RadioOptionBinding(View root, ConstraintLayout container, RadioButton radio, TextView primary, TextView secondary, TextView tertiary,
                               TextView hint, TextView summary) {
        this.rootView = root;
        this.container = container;
        this.radio = radio;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.hint = hint;
        this.summary = summary;
    }



    @Override
    public View getRoot() {
        return rootView;
    }

    // Inflates straight into the parent, which then serves as the root view.
    @NonNull
    public static RadioOptionBinding inflateInto(@NonNull LayoutInflater layoutInflater,
                                                 @NonNull ViewGroup viewGroup) {
        // @NonNull is only a lint hint, so a null parent reaches this check and fails with the
        // message parent before inflate is called.
        if (viewGroup == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to viewGroup, so this class has no
        // attach flag and no way to inflate detached.
        layoutInflater.inflate(R.layout.radioOption, viewGroup);
        // Binding the parent means lookups search the parent's whole subtree, which now includes
        // the inflated views.
        return bind(viewGroup);
    }

    @NonNull
    public static RadioOptionBinding bind(@NonNull View rootView) {
        // The order is container, radio, primary, secondary, tertiary, hint, summary, and id is
        // set before each lookup so the error names the first gap. For example, a missing
        // optionHint leaves id on that view.
        int id = R.id.optionContainer;
        ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
        if (cl != null) {
            id = R.id.optionRadio;
            RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
            if (radioButton != null) {
                id = R.id.optionPrimary;
                TextView textPrimary = ViewBindings.findChildViewById(rootView, id);
                if (textPrimary != null) {
                    id = R.id.optionSecondary;
                    TextView textSecondary = ViewBindings.findChildViewById(rootView, id);
                    if (textSecondary != null) {
                        id = R.id.optionTertiary;
                        TextView textTertiary = ViewBindings.findChildViewById(rootView, id);
                        if (textTertiary != null) {
                            id = R.id.optionHint;
                            TextView textHint = ViewBindings.findChildViewById(rootView, id);
                            if (textHint != null) {

                                    id = R.id.optionSummary;
                                    TextView textSummary = ViewBindings.findChildViewById(rootView, id);
                                    if (textSummary != null) {
                                        // rootView is passed without a cast, so no check on the
                                        // root's type can fail here.
                                        return new RadioOptionBinding(rootView, cl, radioButton, textPrimary, textSecondary, textTertiary, textHint, textSummary);
                                    }

                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
