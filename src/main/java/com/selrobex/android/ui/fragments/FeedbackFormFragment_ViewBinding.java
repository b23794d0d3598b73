/*
 * Binds the feedback form's four rating rows, each a SeekBar with the TextView that shows its
 * value, plus the free-text comments field; unbind() nulls all nine fields so the fragment no
 * longer holds its views. No listeners are attached here, so seek bar changes have to be handled
 * by the fragment itself.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class FeedbackFormFragment_ViewBinding implements Unbinder {
  private FeedbackFormFragment target;

  public FeedbackFormFragment_ViewBinding(FeedbackFormFragment target, View view) {
    this.target = target;

    // Every lookup throws if its id is missing or the view has a different type, so the layout
    // must contain all nine views.
    target.easyToUseSeekBar = Utils.findRequiredViewAsType(view, R.id.feedback_rate_us_easy_to_use_seekbar, "field 'easyToUseSeekBar'", SeekBar.class);
    target.seekBarValueTextView = Utils.findRequiredViewAsType(view, R.id.feedback_rate_us_easy_to_use_seekbar_value_label, "field 'seekBarValueTextView'", TextView.class);
    target.helpAchieveGoalSeekBar = Utils.findRequiredViewAsType(view, R.id.feedback_rate_us_help_achieve_goal_seekbar, "field 'helpAchieveGoalSeekBar'", SeekBar.class);
    target.helpAchieveGoalTextView = Utils.findRequiredViewAsType(view, R.id.feedback_rate_us_help_achieve_goal_seekbar_value_label, "field 'helpAchieveGoalTextView'", TextView.class);
    target.hasAllFeaturesSeekBar = Utils.findRequiredViewAsType(view, R.id.feedback_rate_us_has_all_features_seekbar, "field 'hasAllFeaturesSeekBar'", SeekBar.class);
    target.hasAllFeaturesTextView = Utils.findRequiredViewAsType(view, R.id.feedback_rate_us_has_all_features_seekbar_value_label, "field 'hasAllFeaturesTextView'", TextView.class);
    target.fastReliableSeekBar = Utils.findRequiredViewAsType(view, R.id.feedback_rate_us_fast_reliable_seekbar, "field 'fastReliableSeekBar'", SeekBar.class);
    target.fastReliableTextView = Utils.findRequiredViewAsType(view, R.id.feedback_rate_us_fast_reliable_seekbar_value_label, "field 'fastReliableTextView'", TextView.class);
    target.feedbackComments = Utils.findRequiredViewAsType(view, R.id.feedback_comments, "field 'feedbackComments'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedbackFormFragment target = this.target;
    // A second unbind() fails here; the local copy lets fields be cleared after this.target is
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Field order mirrors the constructor, one null per bound view; a field added above needs a
    // matching line here.
    target.easyToUseSeekBar = null;
    target.seekBarValueTextView = null;
    target.helpAchieveGoalSeekBar = null;
    target.helpAchieveGoalTextView = null;
    target.hasAllFeaturesSeekBar = null;
    target.hasAllFeaturesTextView = null;
    target.fastReliableSeekBar = null;
    target.fastReliableTextView = null;
    target.feedbackComments = null;
  }
}
