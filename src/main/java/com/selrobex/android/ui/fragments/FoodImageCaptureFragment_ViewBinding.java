/*
 * Binds the views of FoodImageCaptureFragment's capture screen and routes four debounced clicks to
 * it. The capture button goes to captureButtonClicked, and the gallery, photo and barcode buttons
 * each go to their own handler. The other fields only hold views for the fragment to drive: two
 * scroll views, the camera preview holder with its grid overlays, a barcode viewfinder and a
 * gallery list. The constructor throws if any id is missing or has the wrong class. unbind may run
 * only once; it nulls all fifteen fields and removes the four listeners.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.selrobex.android.VerticalHorizontalRecyclerView;
import com.selrobex.android.ui.FSHorizontalScrollView;
import com.google.zxing.client.android.ViewfinderView;

public class FoodImageCaptureFragment_ViewBinding implements Unbinder {
  private FoodImageCaptureFragment target;

  /**
   * Kept apart from the fragment's fields so the four click listeners can still be detached after
   * unbind has nulled those fields.
   */
  private View viewCameraPhoto;

  private View viewGallery;

  private View viewPhoto;

  private View viewBarcode;

  public FoodImageCaptureFragment_ViewBinding(final FoodImageCaptureFragment target, View source) {
    this.target = target;

    View view;
    // The capture button must be a Button or castView throws; the view found once here serves as
    // both the field and the listener host.
    view = Utils.findRequiredView(source, R.id.camera_photo, "field 'cameraCaptureButton' and method 'captureButtonClicked'");
    target.cameraCaptureButton = Utils.castView(view, R.id.camera_photo, "field 'cameraCaptureButton'", Button.class);
    viewCameraPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.captureButtonClicked(v);
      }
    });
    target.bodyHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.food_image_capture_horizontal_scroll_body_holder, "field 'bodyHorizontalScrollView'", FSHorizontalScrollView.class);
    target.navigationHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.food_image_capture_horizontal_scroll_navigation_holder, "field 'navigationHorizontalScrollView'", HorizontalScrollView.class);
    // The grid overlays and the barcode result view are stored as plain View, so the layout may
    // use any view class for these ids without a cast failing.
    target.verticalGridView = Utils.findRequiredView(source, R.id.camera_preview_grid_vertical, "field 'verticalGridView'");
    target.horizontalGridView = Utils.findRequiredView(source, R.id.camera_preview_grid_horizontal, "field 'horizontalGridView'");
    target.barcodeResultView = Utils.findRequiredView(source, R.id.barcode_result_view, "field 'barcodeResultView'");
    // ViewfinderView comes from the ZXing Android client library; the layout must use that class
    // or a subclass for this id.
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.camera_preview_view_finder, "field 'viewfinderView'", ViewfinderView.class);
    target.galleryHolder = Utils.findRequiredViewAsType(source, R.id.food_image_capture_gallery_holder, "field 'galleryHolder'", VerticalHorizontalRecyclerView.class);
    target.photoHolder = Utils.findRequiredViewAsType(source, R.id.food_image_capture_photo_holder, "field 'photoHolder'", RelativeLayout.class);
    target.cameraPhotoView = Utils.findRequiredViewAsType(source, R.id.camera_black_photo, "field 'cameraPhotoView'", RelativeLayout.class);
    target.cameraBarcodeView = Utils.findRequiredViewAsType(source, R.id.camera_black_barcode, "field 'cameraBarcodeView'", RelativeLayout.class);
    target.previewHolder = Utils.findRequiredViewAsType(source, R.id.camera_preview_holder, "field 'previewHolder'", FrameLayout.class);
    // The gallery, photo and barcode buttons are also stored as plain View. Each has its own
    // handler, so the fragment does not need to inspect the view to know which one was tapped.
    view = Utils.findRequiredView(source, R.id.food_image_capture_gallery, "field 'galleryButton' and method 'galleryClicked'");
    target.galleryButton = view;
    viewGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.galleryClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.food_image_capture_photo, "field 'photoButton' and method 'photoClicked'");
    target.photoButton = view;
    viewPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.photoClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.food_image_capture_barcode, "field 'barcodeButton' and method 'barcodeClicked'");
    target.barcodeButton = view;
    viewBarcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.barcodeClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FoodImageCaptureFragment target = this.target;
    // A second unbind throws, because the first call already reset target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraCaptureButton = null;
    target.bodyHorizontalScrollView = null;
    target.navigationHorizontalScrollView = null;
    target.verticalGridView = null;
    target.horizontalGridView = null;
    target.barcodeResultView = null;
    target.viewfinderView = null;
    target.galleryHolder = null;
    target.photoHolder = null;
    target.cameraPhotoView = null;
    target.cameraBarcodeView = null;
    target.previewHolder = null;
    target.galleryButton = null;
    target.photoButton = null;
    target.barcodeButton = null;

    // Removing the listeners breaks the links from these views back to the fragment, which the
    // anonymous listeners held through the captured target.
    viewCameraPhoto.setOnClickListener(null);
    viewCameraPhoto = null;
    viewGallery.setOnClickListener(null);
    viewGallery = null;
    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
    viewBarcode.setOnClickListener(null);
    viewBarcode = null;
  }
}
