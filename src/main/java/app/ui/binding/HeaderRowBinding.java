/*
 * Binds the included email form. bind finds the input, the requirement line and the continue
 * button below the given root, in that order, and passes them with the root, cast to LinearLayout,
 * to the private constructor. A missing child stops the lookup and is reported by name in a
 * NullPointerException, so a constructed binding holds all three views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.CustomTextInputLayout;

/**
 * Binding of the included email form of the password recovery screen: the email input, the line
 * that states its requirement and the continue button.
 */
public final class HeaderRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomTextInputLayout createAccountEmailMemberNameInput;

    @NonNull
    public final TextView createAccountEmailRequirement;

    @NonNull
    public final Button createAccountEmailContinueButton;

    private HeaderRowBinding(@NonNull LinearLayout rootView,
                             @NonNull CustomTextInputLayout createAccountEmailMemberNameInput,
                             @NonNull TextView createAccountEmailRequirement,
                             @NonNull Button createAccountEmailContinueButton) {
        this.rootView = rootView;
        this.createAccountEmailMemberNameInput = createAccountEmailMemberNameInput;
        this.createAccountEmailRequirement = createAccountEmailRequirement;
        this.createAccountEmailContinueButton = createAccountEmailContinueButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderRowBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id, so after a failed one id names the missing view; the
        // children after it are then not searched.
        int id = R.id.create_account_email_member_name_input;
        CustomTextInputLayout input = ViewBindings.findChildViewById(rootView, id);
        if (input != null) {
            id = R.id.create_account_email_requirement;
            TextView requirement = ViewBindings.findChildViewById(rootView, id);
            if (requirement != null) {
                id = R.id.create_account_email_continue_button;
                Button continueButton = ViewBindings.findChildViewById(rootView, id);
                if (continueButton != null) {
                    // The root must be a LinearLayout, or this cast throws ClassCastException.
                    return new HeaderRowBinding((LinearLayout) rootView, input, requirement, continueButton);
                }
            }
        }
        // Only a null lookup leads here; the message carries the full resource name of the first
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
