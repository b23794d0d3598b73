/*
 * Binds the food image capture display: status views for scanning, progress and loading, a
 * ScrollView whose touches go to the fragment's scrollViewTouched(), the square remote image view
 * and an information holder. The constructor runs the lookups in order and throws on the first
 * missing or mistyped view; unbind() nulls all seven fields and removes the touch listener.
 */
package com.selrobex.android.ui.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.selrobex.android.gallery.SquareRemoteImageView;

public class FoodImageCaptureDisplayFragment_ViewBinding implements Unbinder {
  private FoodImageCaptureDisplayFragment target;

  /**
   * Held so unbind() can remove the touch listener after target.scrollView is nulled.
   */
  private View scrollTouchView;

  /**
   * Lint flags touch listeners on views that never call performClick; the warning is suppressed
   * for this constructor.
   */
  @SuppressLint("ClickableViewAccessibility")
  public FoodImageCaptureDisplayFragment_ViewBinding(final FoodImageCaptureDisplayFragment target,
          View source) {
    this.target = target;

    target.scanningBarView = Utils.findRequiredView(source, R.id.camera_scanning_bar, "field 'scanningBarView'");
    target.progressView = Utils.findRequiredView(source, R.id.food_image_capture_display_progress, "field 'progressView'");
    target.loadingView = Utils.findRequiredView(source, R.id.food_image_capture_display_loading_holder, "field 'loadingView'");
    target.loadingText = Utils.findRequiredView(source, R.id.food_image_capture_display_loading_text_holder, "field 'loadingText'");

    View view;
    view = Utils.findRequiredView(source, R.id.food_image_capture_display_scroll_view, "field 'scrollView' and method 'scrollViewTouched'");
    target.scrollView = Utils.castView(view, R.id.food_image_capture_display_scroll_view, "field 'scrollView'", ScrollView.class);
    scrollTouchView = view;
    // Whatever scrollViewTouched() returns goes back to Android; true marks the event as consumed,
    // so the ScrollView's own touch handling is skipped for it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.scrollViewTouched(v, event);
      }
    });
    target.displayImageView = Utils.findRequiredViewAsType(source, R.id.food_image_capture_display_image, "field 'displayImageView'", SquareRemoteImageView.class);
    target.informationHolder = Utils.findRequiredViewAsType(source, R.id.food_image_capture_display_information_holder, "field 'informationHolder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FoodImageCaptureDisplayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.scanningBarView = null;
    target.progressView = null;
    target.loadingView = null;
    target.loadingText = null;
    target.scrollView = null;
    target.displayImageView = null;
    target.informationHolder = null;

    // The touch listener captures the fragment, so clearing it keeps the view from holding the
    // fragment.
    scrollTouchView.setOnTouchListener(null);
    scrollTouchView = null;
  }
}
