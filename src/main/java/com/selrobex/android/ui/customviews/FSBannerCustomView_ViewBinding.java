/*
 * Connects four views of an FSBannerCustomView to its fields and later disconnects them. The
 * constructor looks up each view under its layout id, checks its type and writes it straight into
 * the view's fields, throwing if an id is missing or the type is wrong. unbind nulls those fields
 * again, and no listeners are set, so nothing else needs detaching.
 */
package com.selrobex.android.ui.customviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class FSBannerCustomView_ViewBinding implements Unbinder {
  private FSBannerCustomView target;

  public FSBannerCustomView_ViewBinding(FSBannerCustomView target, View source) {
    this.target = target;

    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.banner_image, "field 'bannerImage'", ImageView.class);
    target.bannerText = Utils.findRequiredViewAsType(source, R.id.banner_text, "field 'bannerText'", TextView.class);
    target.actionNegative = Utils.findRequiredViewAsType(source, R.id.banner_action_negative, "field 'actionNegative'", TextView.class);
    target.actionPositive = Utils.findRequiredViewAsType(source, R.id.banner_action_positive, "field 'actionPositive'", TextView.class);
  }

  @Override
  public void unbind() {
    FSBannerCustomView target = this.target;
    // Clearing target before the fields makes a second unbind call fail here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerImage = null;
    target.bannerText = null;
    target.actionNegative = null;
    target.actionPositive = null;
  }
}
