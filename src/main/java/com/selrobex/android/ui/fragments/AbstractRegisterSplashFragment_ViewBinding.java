/*
 * Binds the title text view of an AbstractRegisterSplashFragment into its field and clears it on
 * unbind. Any instance assignable to the declared type, subclasses included, gets the same single
 * field set, and a second unbind throws.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class AbstractRegisterSplashFragment_ViewBinding implements Unbinder {
  private AbstractRegisterSplashFragment target;

  public AbstractRegisterSplashFragment_ViewBinding(AbstractRegisterSplashFragment target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AbstractRegisterSplashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
