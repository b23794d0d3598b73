/*
 * Binds a camera upload fragment to its layout. The constructor looks up four required text views
 * by id and stores them in the fragment's fields. It also sends clicks on the save button through
 * a debouncing listener to saveButtonClicked. unbind may run once after construction: it clears
 * those fields and detaches the listener, so the fragment keeps no views once its layout is gone,
 * and a second call throws.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class CameraUploadFragment_ViewBinding implements Unbinder {
  private CameraUploadFragment target;

  /**
   * Kept only so unbind can detach the click listener, since the fragment has no field for the
   * save button.
   */
  private View saveButton;

  public CameraUploadFragment_ViewBinding(final CameraUploadFragment target, View source) {
    this.target = target;

    target.uploadPreviewText = Utils.findRequiredViewAsType(source, R.id.image_upload_preview_label, "field 'uploadPreviewText'", TextView.class);
    target.uploadNameText = Utils.findRequiredViewAsType(source, R.id.image_upload_name_label, "field 'uploadNameText'", TextView.class);
    target.uploadCommentText = Utils.findRequiredViewAsType(source, R.id.image_upload_comment_label, "field 'uploadCommentText'", TextView.class);
    target.uploadShareLocationText = Utils.findRequiredViewAsType(source, R.id.image_upload_share_location_label, "field 'uploadShareLocationText'", TextView.class);
    // If the layout lacks this id, the lookup fails with an error naming the bound method.
    View view = Utils.findRequiredView(source, R.id.image_upload_save_button, "method 'saveButtonClicked'");
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CameraUploadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadPreviewText = null;
    target.uploadNameText = null;
    target.uploadCommentText = null;
    target.uploadShareLocationText = null;

    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
