/*
 * Looks up the views a WeightHistoryFragment needs in its inflated layout and stores them in the
 * fragment's fields. It also attaches a click listener to seven buttons, each listener built from
 * this binding and the fragment. The seven clickable views are kept only in this binding, not in
 * the fragment, so that unbind can detach their listeners. unbind reverses both steps and can run
 * only once per binding.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class WeightHistoryFragment_ViewBinding implements Unbinder {
  private WeightHistoryFragment target;

  /**
   * Kept only so that unbind can remove the listener; the six button fields below follow the same
   * pattern.
   */
  private View chartCollapseIconView;

  private View noButtonView;

  private View yesButtonView;

  private View feedbackNoButtonView;

  private View feedbackYesButtonView;

  private View ratingNoButtonView;

  private View ratingYesButtonView;

  public WeightHistoryFragment_ViewBinding(final WeightHistoryFragment target, View source) {
    this.target = target;

    // Each findRequiredView call throws if the id is missing from source, and the quoted
    // description names the field or method in that error.
    target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.normalChartViewHolder = Utils.findRequiredView(source, R.id.weight_history_landscape_portrait_display, "field 'normalChartViewHolder'");
    target.fullChartViewHolder = Utils.findRequiredView(source, R.id.weight_history_landscape_landscape_display, "field 'fullChartViewHolder'");
    target.greenLayerHolder = Utils.findRequiredView(source, R.id.weight_green_layer, "field 'greenLayerHolder'");
    target.actionBarShadowView = Utils.findRequiredView(source, R.id.below_date_navigation_shadow_local, "field 'actionBarShadowView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.weight_history_body_panel, "field 'recyclerView'", RecyclerView.class);
    // One local is reused for each clickable view: look it up, remember it in a field, then attach
    // its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.weight_chart_collapse_icon, "method 'chartCollapseIconClicked'");
    chartCollapseIconView = view;
    view.setOnClickListener(new WeightHistoryChartCollapseClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.general_question_no_button, "method 'noButtonClicked'");
    noButtonView = view;
    view.setOnClickListener(new WeightHistoryNoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.general_question_yes_button, "method 'yesButtonClicked'");
    yesButtonView = view;
    view.setOnClickListener(new WeightHistoryYesClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.feedback_question_no_button, "method 'feedbackNoButtonClicked'");
    feedbackNoButtonView = view;
    view.setOnClickListener(new WeightHistoryFeedbackNoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.feedback_question_yes_button, "method 'feedbackYesButtonClicked'");
    feedbackYesButtonView = view;
    view.setOnClickListener(new WeightHistoryFeedbackYesClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rating_question_no_button, "method 'ratingNoButtonClicked'");
    ratingNoButtonView = view;
    view.setOnClickListener(new WeightHistoryRatingNoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rating_question_yes_button, "method 'ratingYesButtonClicked'");
    ratingYesButtonView = view;
    view.setOnClickListener(new WeightHistoryRatingYesClickListener(this, target));
  }

  @Override
  public void unbind() {
    // Reading target into a local before nulling the field lets the rest of the method still reach
    // the fragment, while a repeat call hits the check below.
    WeightHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.normalChartViewHolder = null;
    target.fullChartViewHolder = null;
    target.greenLayerHolder = null;
    target.actionBarShadowView = null;
    target.recyclerView = null;

    // Listeners that were built with the fragment are removed before the references are dropped,
    // so the views no longer hold them.
    chartCollapseIconView.setOnClickListener(null);
    chartCollapseIconView = null;
    noButtonView.setOnClickListener(null);
    noButtonView = null;
    yesButtonView.setOnClickListener(null);
    yesButtonView = null;
    feedbackNoButtonView.setOnClickListener(null);
    feedbackNoButtonView = null;
    feedbackYesButtonView.setOnClickListener(null);
    feedbackYesButtonView = null;
    ratingNoButtonView.setOnClickListener(null);
    ratingNoButtonView = null;
    ratingYesButtonView.setOnClickListener(null);
    ratingYesButtonView = null;
  }
}
