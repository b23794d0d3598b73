/*
 * Binds scroll_edit, a ScrollView holding two EditTexts, two TextViews and two Buttons. Both
 * inflate overloads end in bind, which looks up the six children by ID in a fixed order and throws
 * with the first missing ID's name. If all six are found, it calls the private constructor
 * instead.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ScrollEditBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final EditText firstInput;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final EditText secondInput;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    private ScrollEditBinding(@NonNull ScrollView rootView, @NonNull EditText firstInput,
            @NonNull TextView firstLabel, @NonNull TextView secondLabel,
            @NonNull EditText secondInput, @NonNull Button primaryButton,
            @NonNull Button secondaryButton) {
        this.rootView = rootView;
        this.firstInput = firstInput;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.secondInput = secondInput;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false. A non-null parent still supplies layout params, and
        // attachToParent true needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.scroll_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollEditBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each search, so when a lookup returns null the break leaves id on that
        // view. With second_label missing, first_input and first_label are found and the third
        // lookup breaks out, so second_input and both buttons are never searched.
        missingId: {
            id = R.id.first_input;
            EditText firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = R.id.first_label;
            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            id = R.id.second_label;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            id = R.id.second_input;
            EditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = R.id.primary_button;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.secondary_button;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            // Reached only when all six were found; the root cast throws ClassCastException if the
            // root is not a ScrollView.
            return new ScrollEditBinding((ScrollView) rootView, firstInput, firstLabel,
                    secondLabel, secondInput, primaryButton, secondaryButton);
        }
        // The message carries the resource name of the failed ID, in the form package:id/entry,
        // rather than its integer value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
