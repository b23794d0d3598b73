/*
 * Binds a prompt view's text and container from its layout into fields of the target, failing if
 * either id is missing. unbind nulls both fields and throws if it is called a second time.
 */
package com.selrobex.android.ui.customviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class FSPromptView_ViewBinding implements Unbinder {
  private FSPromptView target;

  public FSPromptView_ViewBinding(FSPromptView target, View source) {
    this.target = target;

    target.prompt_text = Utils.findRequiredViewAsType(source, R.id.prompt_text, "field 'prompt_text'", TextView.class);
    target.prompt_container = Utils.findRequiredView(source, R.id.prompt_container, "field 'prompt_container'");
  }

  @Override
  public void unbind() {
    FSPromptView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prompt_text = null;
    target.prompt_container = null;
  }
}
