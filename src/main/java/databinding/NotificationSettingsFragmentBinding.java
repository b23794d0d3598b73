/*
 * Binds the notification_settings_fragment tree, a LinearLayout holding one required switch. Both
 * inflate and bind lead to the constructor, which resolves the switch once and stores it in a
 * final field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The notification settings screen (layout notification_settings_fragment): the switch for the
 * news feed tab's notification badge.
 */
public final class NotificationSettingsFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchCompat notificationBadgeSwitch;

    private NotificationSettingsFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Searches the whole tree, rootView included. The field is assigned first and then
        // checked, so a missing view never survives construction.
        notificationBadgeSwitch = rootView.findViewById(R.id.notificationBadgeSwitch);
        if (notificationBadgeSwitch == null) {
            // The message is a fixed string, unlike the other bindings here, which ask Resources
            // for the ID's name.
            throw new NullPointerException("Missing required view with ID: notificationBadgeSwitch");
        }
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.notification_settings_fragment, parent, false);
        // Attaches only when both conditions hold: the caller asked for it and a parent was given.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationSettingsFragmentBinding bind(@NonNull View rootView) {
        return new NotificationSettingsFragmentBinding((LinearLayout) rootView);
    }
}
