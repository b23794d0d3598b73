/*
 * Binds a notification RecyclerView and its empty-state views into the fragment's fields, with no
 * listeners. Each lookup throws during construction if its id is missing or the view has the wrong
 * type. unbind, allowed once, only has to null the five fields.
 */
package com.selrobex.android.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class BaseNotificationFragment_ViewBinding implements Unbinder {
  private BaseNotificationFragment target;

  public BaseNotificationFragment_ViewBinding(BaseNotificationFragment target, View source) {
    this.target = target;

    // The RecyclerView is bound only as a field; no adapter or layout manager is set up here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.notification_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyViewTitleText = Utils.findRequiredViewAsType(source, R.id.notification_empty_view_title, "field 'emptyViewTitleText'", TextView.class);
    target.emptyViewSubTitleText = Utils.findRequiredViewAsType(source, R.id.notification_empty_view_sub_title, "field 'emptyViewSubTitleText'", TextView.class);
    target.emptyViewImage = Utils.findRequiredViewAsType(source, R.id.notification_empty_view_image, "field 'emptyViewImage'", ImageView.class);
    // emptyView is kept as a plain View, so it may be any view type, unlike the three typed views
    // above it.
    target.emptyView = Utils.findRequiredView(source, R.id.notification_empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    BaseNotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyViewTitleText = null;
    target.emptyViewSubTitleText = null;
    target.emptyViewImage = null;
    target.emptyView = null;
  }
}
