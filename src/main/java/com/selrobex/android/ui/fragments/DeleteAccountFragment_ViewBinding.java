/*
 * Binds the two premium warning text views of DeleteAccountFragment and sends debounced clicks on
 * the delete-account button to onDeleteBtnClicked. unbind clears both fields, detaches that
 * listener and throws if it is called twice.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class DeleteAccountFragment_ViewBinding implements Unbinder {
  private DeleteAccountFragment target;

  private View viewDeleteAccountBtn;

  public DeleteAccountFragment_ViewBinding(final DeleteAccountFragment target, View source) {
    this.target = target;

    View view;
    target.premium_warning_header = Utils.findRequiredViewAsType(source, R.id.premium_warning_header, "field 'premium_warning_header'", TextView.class);
    target.premium_warning_content = Utils.findRequiredViewAsType(source, R.id.premium_warning_content, "field 'premium_warning_content'", TextView.class);
    // The button is looked up only to attach the listener and is never stored on the fragment, so
    // viewDeleteAccountBtn is the only reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.delete_account_btn, "method 'onDeleteBtnClicked'");
    viewDeleteAccountBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteBtnClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeleteAccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.premium_warning_header = null;
    target.premium_warning_content = null;

    viewDeleteAccountBtn.setOnClickListener(null);
    viewDeleteAccountBtn = null;
  }
}
