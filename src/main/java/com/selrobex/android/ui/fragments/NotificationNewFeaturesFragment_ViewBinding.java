/*
 * Finds the RecyclerView with id notification_new_features_recycler_view in the given root view
 * and stores it in NotificationNewFeaturesFragment's newFeaturesRecyclerView field. unbind nulls
 * that field and target, and it may run only once, because a null target makes a second call throw
 * IllegalStateException.
 */
package com.selrobex.android.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class NotificationNewFeaturesFragment_ViewBinding implements Unbinder {
  private NotificationNewFeaturesFragment target;

  public NotificationNewFeaturesFragment_ViewBinding(NotificationNewFeaturesFragment target,
      View source) {
    this.target = target;

    target.newFeaturesRecyclerView = Utils.findRequiredViewAsType(source, R.id.notification_new_features_recycler_view, "field 'newFeaturesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotificationNewFeaturesFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.newFeaturesRecyclerView = null;
  }
}
