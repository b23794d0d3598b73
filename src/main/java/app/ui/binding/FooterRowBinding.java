/*
 * Turns an inflated password form into typed view references. bind looks up the four required
 * children below the given root in a fixed order and hands them, with the root cast to
 * LinearLayout, to the private constructor. The first child not found ends the lookup and is
 * reported by its resource name in a NullPointerException, so a binding is never built with a view
 * missing. getRoot returns the same view that was passed to bind.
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
 * Binding of the included password form of the password reset screen: the password input, its
 * strength indicator (a container with the strength text) and the continue button.
 */
public final class FooterRowBinding implements ViewBinding {
    /**
     * The view given to bind, kept as the LinearLayout it was cast to.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomTextInputLayout createAccountPasswordInput;

    @NonNull
    public final LinearLayout passwordPowerIndicatorContainer;

    @NonNull
    public final TextView passwordPowerIndicatorValue;

    @NonNull
    public final Button createAccountPasswordContinueButton;

    private FooterRowBinding(@NonNull LinearLayout rootView,
                             @NonNull CustomTextInputLayout createAccountPasswordInput,
                             @NonNull LinearLayout passwordPowerIndicatorContainer,
                             @NonNull TextView passwordPowerIndicatorValue,
                             @NonNull Button createAccountPasswordContinueButton) {
        this.rootView = rootView;
        this.createAccountPasswordInput = createAccountPasswordInput;
        this.passwordPowerIndicatorContainer = passwordPowerIndicatorContainer;
        this.passwordPowerIndicatorValue = passwordPowerIndicatorValue;
        this.createAccountPasswordContinueButton = createAccountPasswordContinueButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterRowBinding bind(@NonNull View rootView) {
        // id holds the id of the view being looked up, so when a lookup fails it still names that
        // view for the message below. For example, with the input found but no indicator
        // container, id is password_power_indicator_container.
        int id = R.id.create_account_password_input;
        CustomTextInputLayout input = ViewBindings.findChildViewById(rootView, id);
        if (input != null) {
            id = R.id.password_power_indicator_container;
            LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (indicatorContainer != null) {
                id = R.id.password_power_indicator_value;
                TextView indicatorValue = ViewBindings.findChildViewById(rootView, id);
                if (indicatorValue != null) {
                    id = R.id.create_account_password_continue_button;
                    Button continueButton = ViewBindings.findChildViewById(rootView, id);
                    if (continueButton != null) {
                        // The root must be a LinearLayout; any other view type throws
                        // ClassCastException here, after all four children were found.
                        return new FooterRowBinding((LinearLayout) rootView, input, indicatorContainer,
                                indicatorValue, continueButton);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the kept id into its
        // full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
