/*
 * Connects NotificationSettingsFragment's badge SwitchCompat. The switch is stored in the
 * badgeSwitch field, and its clicks are debounced and passed to badgeSwitchClicked along with the
 * clicked view. unbind may run once: it clears the field and removes the click listener through
 * the badgeSwitchView reference kept here.
 */
package com.selrobex.android.ui.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class NotificationSettingsFragment_ViewBinding implements Unbinder {
  private NotificationSettingsFragment target;

  private View badgeSwitchView;

  public NotificationSettingsFragment_ViewBinding(final NotificationSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // If the view exists but is not a SwitchCompat, castView throws, so a layout change to the
    // widget type fails at bind time.
    view = Utils.findRequiredView(source, R.id.notification_settings_badge_switch, "field 'badgeSwitch' and method 'badgeSwitchClicked'");
    target.badgeSwitch = Utils.castView(view, R.id.notification_settings_badge_switch, "field 'badgeSwitch'", SwitchCompat.class);
    badgeSwitchView = view;
    // This is a click listener, not a checked-change listener, so the handler runs on user taps
    // and not when code calls setChecked on the switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.badgeSwitchClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationSettingsFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.badgeSwitch = null;

    badgeSwitchView.setOnClickListener(null);
    badgeSwitchView = null;
  }
}
