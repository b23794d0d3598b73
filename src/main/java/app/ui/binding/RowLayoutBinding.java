/*
 * Binds row_layout: a LinearLayout row with title, subtitle and detail TextViews, an ImageView and
 * a Button. Both inflate overloads end in bind, which finds the children by ID in a fixed order
 * and throws naming the first one missing. The root itself also serves as the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class RowLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView detailText;

    /**
     * The same object as the root; bind assigns it by casting rootView, not by an ID lookup.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final Button actionButton;

    private RowLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
            @NonNull ImageView iconImage, @NonNull TextView subtitleText,
            @NonNull TextView detailText, @NonNull LinearLayout container,
            @NonNull Button actionButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.container = container;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the row is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent supplies layout params without attaching the row. attachToParent true
        // needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.row_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            // This cast sits between the lookups. A root that is not a LinearLayout throws
            // ClassCastException here even when action_button is also missing, so the missing-ID
            // exception for action_button is never reached.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            return new RowLayoutBinding((LinearLayout) rootView, titleText, iconImage, subtitleText,
                    detailText, container, actionButton);
        }
        // id still holds the ID from the last step that ran, so the message names the view whose
        // lookup broke out.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
