/*
 * Binds the subscription products screen. The terms and privacy texts, three
 * SubscriptionProductRow items and a purchase button each get a debounced click listener that
 * calls the matching fragment method, while the separator, meal plan subtitle and footer texts are
 * only stored. Each clickable view is also held in its own private field, because unbind first
 * nulls the fragment's fields and then uses these private references to remove all six listeners.
 * The purchase button has no fragment field at all, so its private reference is the only way to
 * reach it.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.SubscriptionProductRow;

public class SubscriptionProductsFragment_ViewBinding implements Unbinder {
  private SubscriptionProductsFragment target;

  /**
   * The private view fields mirror the clickable views; each is set in the constructor, used once
   * in unbind to detach its listener, and then nulled.
   */
  private View termsTextView;

  private View privacyTextView;

  private View itemRow1View;

  private View itemRow2View;

  private View itemRow3View;

  private View purchaseButtonView;

  public SubscriptionProductsFragment_ViewBinding(SubscriptionProductsFragment target,
      View source) {
    this.target = target;

    View view;
    // The scratch variable view is reassigned for each clickable view; the listeners never read
    // it, so reusing it does not mix up the handlers.
    view = Utils.findRequiredView(source, R.id.subscription_terms_text, "field 'subscriptionTermsText' and method 'termsClicked'");
    target.subscriptionTermsText = Utils.castView(view, R.id.subscription_terms_text, "field 'subscriptionTermsText'", TextView.class);
    termsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.termsClicked();
      }
    });
    target.subscriptionTermsSeparatorText = Utils.findRequiredViewAsType(source, R.id.subscription_terms_separator, "field 'subscriptionTermsSeparatorText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subscription_privacy_text, "field 'subscriptionTermsPrivacyText' and method 'privacyClicked'");
    target.subscriptionTermsPrivacyText = Utils.castView(view, R.id.subscription_privacy_text, "field 'subscriptionTermsPrivacyText'", TextView.class);
    privacyTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacyClicked();
      }
    });
    target.subscriptionProductsMealPlanSubTitle = Utils.findRequiredViewAsType(source, R.id.subscription_products_premium_detail_meal_plan_sub_title_text, "field 'subscriptionProductsMealPlanSubTitle'", TextView.class);
    target.subscription_footer_text = Utils.findRequiredViewAsType(source, R.id.subscription_footer_text, "field 'subscription_footer_text'", TextView.class);
    // The three item rows are bound the same way and differ only in id and handler, so a tap on
    // row 2 calls itemRow2Clicked and no other row's handler.
    view = Utils.findRequiredView(source, R.id.subscription_item_row_1, "field 'subscription_item_row_1' and method 'itemRow1Clicked'");
    target.subscription_item_row_1 = Utils.castView(view, R.id.subscription_item_row_1, "field 'subscription_item_row_1'", SubscriptionProductRow.class);
    itemRow1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemRow1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.subscription_item_row_2, "field 'subscription_item_row_2' and method 'itemRow2Clicked'");
    target.subscription_item_row_2 = Utils.castView(view, R.id.subscription_item_row_2, "field 'subscription_item_row_2'", SubscriptionProductRow.class);
    itemRow2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemRow2Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.subscription_item_row_3, "field 'subscription_item_row_3' and method 'itemRow3Clicked'");
    target.subscription_item_row_3 = Utils.castView(view, R.id.subscription_item_row_3, "field 'subscription_item_row_3'", SubscriptionProductRow.class);
    itemRow3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemRow3Clicked();
      }
    });
    // Only a click handler is bound here; the fragment has no field for this button, so
    // purchaseButtonView is the only reference kept for unbinding.
    view = Utils.findRequiredView(source, R.id.subscription_products_purchase_button, "method 'purchaseButtonClicked'");
    purchaseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.purchaseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionProductsFragment target = this.target;
    // Clearing this.target before anything else makes any later call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subscriptionTermsText = null;
    target.subscriptionTermsSeparatorText = null;
    target.subscriptionTermsPrivacyText = null;
    target.subscriptionProductsMealPlanSubTitle = null;
    target.subscription_footer_text = null;
    target.subscription_item_row_1 = null;
    target.subscription_item_row_2 = null;
    target.subscription_item_row_3 = null;

    // Each listener captured the fragment when it was created, so it must be removed explicitly;
    // nulling the fragment fields above does not stop clicks.
    termsTextView.setOnClickListener(null);
    termsTextView = null;
    privacyTextView.setOnClickListener(null);
    privacyTextView = null;
    itemRow1View.setOnClickListener(null);
    itemRow1View = null;
    itemRow2View.setOnClickListener(null);
    itemRow2View = null;
    itemRow3View.setOnClickListener(null);
    itemRow3View = null;
    purchaseButtonView.setOnClickListener(null);
    purchaseButtonView = null;
  }
}
