/*
 * Finds the reminders screen's main holder, empty-state view, add-reminder holder and notification
 * list in the layout and stores them in the fragment. The empty and add-reminder views are bound
 * as plain View with no type check, while the holder must be a ViewGroup and the list a
 * RecyclerView. No listeners are set, so unbind only nulls the four fields, and it fails if called
 * again.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RemindersFragment_ViewBinding implements Unbinder {
  private RemindersFragment target;

  public RemindersFragment_ViewBinding(RemindersFragment target, View source) {
    this.target = target;

    target.mainView = Utils.findRequiredViewAsType(source, R.id.notification_main_holder, "field 'mainView'", ViewGroup.class);
    target.emptyView = Utils.findRequiredView(source, R.id.notification_empty_view, "field 'emptyView'");
    target.addReminderView = Utils.findRequiredView(source, R.id.notification_add_reminder_text_holder, "field 'addReminderView'");
    target.notificationRecyclerView = Utils.findRequiredViewAsType(source, R.id.notification_recycler_view, "field 'notificationRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RemindersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.emptyView = null;
    target.addReminderView = null;
    target.notificationRecyclerView = null;
  }
}
