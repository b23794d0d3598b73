/*
 * Binds the apps-and-devices fragment's views and routes taps on its bottom bar, cancel button,
 * privacy and terms texts, reset icon and four holder rows to the fragment. Most clickable views
 * are also stored on the fragment, but the four holder rows exist only in this binding, so the
 * fragment cannot reach them and unbind is the only place their listeners are removed. The four
 * radio buttons and the default text are fields without listeners. unbind nulls the fragment
 * fields first, then detaches all nine click listeners through the binding's own references; it
 * may run only once.
 */
package com.selrobex.android.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class AppsAndDevicesFragment_ViewBinding implements Unbinder {
  private AppsAndDevicesFragment target;

  private View bottomBarHolderView;
  private View cancelButtonView;
  private View privacyTextView;
  private View resetIconView;
  private View termsTextView;
  private View selrobexHolderView;
  private View fitbitHolderView;
  private View googleFitHolderView;
  private View samsungHealthHolderView;

  public AppsAndDevicesFragment_ViewBinding(final AppsAndDevicesFragment target, View source) {
    this.target = target;

    View view;
    // parentView must be a CoordinatorLayout; any other type at this id makes the type check throw
    // here.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.apps_and_devices_parent_view, "field 'parentView'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.apps_and_devices_bottom_bar_holder, "field 'bottomBarHolder' and method 'bottomBarHolderOnClick'");
    target.bottomBarHolder = view;
    bottomBarHolderView = view;
    // Every click here is debounced: a tap is dropped if it comes before the re-enable step posted
    // by the last accepted debounced click has run, across all such views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This handler gets no view, while the cancel handler below receives the tapped view.
        target.bottomBarHolderOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.apps_and_devices_bottom_bar_cancel, "field 'cancelButton' and method 'bottomBarHolderCancelOnClick'");
    target.cancelButton = view;
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomBarHolderCancelOnClick(v);
      }
    });
    // The privacy and terms texts are found as generic views, kept as View for listener cleanup
    // and cast to TextView only for the fragment field.
    view = Utils.findRequiredView(source, R.id.apps_and_devices_privacy_text, "field 'privacyPolicyTextView' and method 'privacyTextOnClick'");
    target.privacyPolicyTextView = Utils.castView(view, R.id.apps_and_devices_privacy_text, "field 'privacyPolicyTextView'", TextView.class);
    privacyTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacyTextOnClick();
      }
    });
    // None of these radio buttons has a listener; they are bound as fields only, and the only row
    // listeners are on the holder views further down.
    target.selrobexRadioButton = Utils.findRequiredViewAsType(source, R.id.apps_and_devices_selrobex_radio_button, "field 'selrobexRadioButton'", RadioButton.class);
    target.fitbitRadioButton = Utils.findRequiredViewAsType(source, R.id.apps_and_devices_fitbit_radio_button, "field 'fitbitRadioButton'", RadioButton.class);
    target.googleFitRadioButton = Utils.findRequiredViewAsType(source, R.id.apps_and_devices_google_fit_radio_button, "field 'googleFitRadioButton'", RadioButton.class);
    target.shealthRadioButton = Utils.findRequiredViewAsType(source, R.id.apps_and_devices_samsung_health_radio_button, "field 'shealthRadioButton'", RadioButton.class);
    target.defaultText = Utils.findRequiredViewAsType(source, R.id.apps_and_devices_selrobex_choice_default_text, "field 'defaultText'", TextView.class);
    // resetView stays a plain View, so any view type at reset_icon is accepted.
    view = Utils.findRequiredView(source, R.id.reset_icon, "field 'resetView' and method 'resetIconOnClick'");
    target.resetView = view;
    resetIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetIconOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apps_and_devices_terms_text, "field 'termsOfUseTextView' and method 'termsTextOnClick'");
    target.termsOfUseTextView = Utils.castView(view, R.id.apps_and_devices_terms_text, "field 'termsOfUseTextView'", TextView.class);
    termsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.termsTextOnClick(v);
      }
    });
    // The description names only a method, so no fragment field is set; selrobexHolderView is the
    // only reference kept, and unbind uses it.
    view = Utils.findRequiredView(source, R.id.apps_and_devices_selrobex_holder, "method 'selrobexHolderOnClick'");
    selrobexHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selrobexHolderOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apps_and_devices_fitbit_holder, "method 'fitbitHolderOnClick'");
    fitbitHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fitbitHolderOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apps_and_devices_google_fit_holder, "method 'googleFitHolderOnClick'");
    googleFitHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.googleFitHolderOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apps_and_devices_samsung_health_holder, "method 'samsungHealthHolderOnClick'");
    samsungHealthHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.samsungHealthHolderOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps target usable after this.target is cleared, and the null check turns a
    // repeated unbind into an exception.
    AppsAndDevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentView = null;
    target.bottomBarHolder = null;
    target.cancelButton = null;
    target.privacyPolicyTextView = null;
    target.selrobexRadioButton = null;
    target.fitbitRadioButton = null;
    target.googleFitRadioButton = null;
    target.shealthRadioButton = null;
    target.defaultText = null;
    target.resetView = null;
    target.termsOfUseTextView = null;

    // Holder listeners must be cleared through these binding fields, because the fragment has no
    // field for the four holder rows.
    bottomBarHolderView.setOnClickListener(null);
    bottomBarHolderView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    privacyTextView.setOnClickListener(null);
    privacyTextView = null;
    resetIconView.setOnClickListener(null);
    resetIconView = null;
    termsTextView.setOnClickListener(null);
    termsTextView = null;
    selrobexHolderView.setOnClickListener(null);
    selrobexHolderView = null;
    fitbitHolderView.setOnClickListener(null);
    fitbitHolderView = null;
    googleFitHolderView.setOnClickListener(null);
    googleFitHolderView = null;
    samsungHealthHolderView.setOnClickListener(null);
    samsungHealthHolderView = null;
  }
}
