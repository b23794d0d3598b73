/*
 * Binds the goal_progress layout, whose ConstraintLayout root holds many text and image views plus
 * a Barrier, a FrameLayout container, a ScrollView, an FSImageView and two PredictedGoalLineView
 * instances. inflate inflates the layout with the parent supplying layout params, adds it to the
 * parent only on request, and passes the root to bind. bind resolves each child by ID in
 * declaration order. Five lookups are optional and may leave their fields null, while every other
 * one is required, and the first missing required ID aborts with a NullPointerException naming its
 * resource. All fields are final, so one binding always reflects the single view tree it was bound
 * to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.cores.core_common_components.FSImageView;
import com.selrobex.android.ui.customviews.PredictedGoalLineView;

import com.selrobex.android.R;

public final class GoalProgressBinding implements ViewBinding {
    /**
     * Exposed through getRoot; bind casts the given view to ConstraintLayout, so any other root
     * type throws ClassCastException once all required children are found.
     */
    private final ConstraintLayout rootView;

    /**
     * May be null, because bind does not require it; callers must check before use.
     */
    public final ImageView thumbnailView;

    /**
     * May be null for the same reason as thumbnailView, unlike the required subtitleView and
     * valueView.
     */
    public final TextView titleView;

    /**
     * The Barrier is looked up like any other view and is required, so a layout lacking it cannot
     * be bound.
     */
    public final Barrier barrier;

    public final Button actionButton;

    public final FrameLayout containerLayout;

    public final FSImageView fsIconView;

    public final TextView subtitleView;

    /**
     * goalLineView and goalLineAltView share a type but come from two different IDs, so they are
     * two separate views.
     */
    public final PredictedGoalLineView goalLineView;

    public final PredictedGoalLineView goalLineAltView;

    public final ImageView trendArrowView;

    public final TextView valueView;

    public final TextView unitView;

    public final TextView captionView;

    public final TextView labelView;

    public final View dividerView;

    public final TextView detailView;

    public final TextView footnoteView;

    /**
     * May be null; bind looks it up without requiring it.
     */
    public final ImageView chevronView;

    public final TextView summaryView;

    public final TextView noteView;

    public final TextView hintView;

    /**
     * May be null, like captionTwoView, since neither lookup can abort binding.
     */
    public final ImageView badgeView;

    public final TextView captionTwoView;

    public final ImageView stateIconView;

    public final TextView statusView;

    public final TextView amountView;

    public final TextView rateView;

    public final TextView totalView;

    public final View separatorView;

    public final TextView extraView;

    public final TextView footerView;

    public final ScrollView scrollContainer;

    public final ImageView scrollIconView;

    public final TextView infoOneView;

    public final TextView infoTwoView;

    public final TextView infoThreeView;

    public final TextView infoFourView;

    public final TextView infoFiveView;

    private GoalProgressBinding(ConstraintLayout rootView, ImageView thumbnailView,
            TextView titleView, Barrier barrier, Button actionButton, FrameLayout containerLayout,
            FSImageView fsIconView, TextView subtitleView, PredictedGoalLineView goalLineView,
            PredictedGoalLineView goalLineAltView, ImageView trendArrowView, TextView valueView,
            TextView unitView, TextView captionView, TextView labelView, View dividerView,
            TextView detailView, TextView footnoteView, ImageView chevronView, TextView summaryView,
            TextView noteView, TextView hintView, ImageView badgeView, TextView captionTwoView,
            ImageView stateIconView, TextView statusView, TextView amountView, TextView rateView,
            TextView totalView, View separatorView, TextView extraView, TextView footerView,
            ScrollView scrollContainer, ImageView scrollIconView, TextView infoOneView,
            TextView infoTwoView, TextView infoThreeView, TextView infoFourView,
            TextView infoFiveView) {
        this.rootView = rootView;
        this.thumbnailView = thumbnailView;
        this.titleView = titleView;
        this.barrier = barrier;
        this.actionButton = actionButton;
        this.containerLayout = containerLayout;
        this.fsIconView = fsIconView;
        this.subtitleView = subtitleView;
        this.goalLineView = goalLineView;
        this.goalLineAltView = goalLineAltView;
        this.trendArrowView = trendArrowView;
        this.valueView = valueView;
        this.unitView = unitView;
        this.captionView = captionView;
        this.labelView = labelView;
        this.dividerView = dividerView;
        this.detailView = detailView;
        this.footnoteView = footnoteView;
        this.chevronView = chevronView;
        this.summaryView = summaryView;
        this.noteView = noteView;
        this.hintView = hintView;
        this.badgeView = badgeView;
        this.captionTwoView = captionTwoView;
        this.stateIconView = stateIconView;
        this.statusView = statusView;
        this.amountView = amountView;
        this.rateView = rateView;
        this.totalView = totalView;
        this.separatorView = separatorView;
        this.extraView = extraView;
        this.footerView = footerView;
        this.scrollContainer = scrollContainer;
        this.scrollIconView = scrollIconView;
        this.infoOneView = infoOneView;
        this.infoTwoView = infoTwoView;
        this.infoThreeView = infoThreeView;
        this.infoFourView = infoFourView;
        this.infoFiveView = infoFiveView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static GoalProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent supply layout params while the
        // inflater still returns the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.goal_progress, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static GoalProgressBinding bind(View rootView) {
        // Declared outside the labeled block so it survives the break and still holds the ID of
        // the required lookup that failed; the optional lookups never assign it.
        int id;
        // The label is broken only from the required lookups; falling out of the block any other
        // way is impossible, because its last statement returns.
        missingId: {
            // Optional view, may be null.
            ImageView thumbnailView = ViewBindings.findChildViewById(rootView,
                    R.id.goal_progress_thumbnail);

            // Optional view, may be null.
            TextView titleView = ViewBindings.findChildViewById(rootView,
                    R.id.goal_progress_title);

            id = R.id.goal_progress_barrier;
            // The result is cast to the declared type at this assignment, so a view under this ID
            // that is not a Barrier throws ClassCastException rather than yielding null.
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.goal_progress_action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.goal_progress_container;
            FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.goal_progress_fs_icon;
            FSImageView fsIconView = ViewBindings.findChildViewById(rootView, id);
            if (fsIconView == null) {
                break missingId;
            }

            id = R.id.goal_progress_subtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.goal_progress_goal_line;
            // Required even though it is a custom view type; a missing or differently typed view
            // aborts binding here.
            PredictedGoalLineView goalLineView = ViewBindings.findChildViewById(rootView, id);
            if (goalLineView == null) {
                break missingId;
            }

            id = R.id.goal_progress_goal_line_alt;
            PredictedGoalLineView goalLineAltView = ViewBindings.findChildViewById(rootView, id);
            if (goalLineAltView == null) {
                break missingId;
            }

            id = R.id.goal_progress_trend_arrow;
            ImageView trendArrowView = ViewBindings.findChildViewById(rootView, id);
            if (trendArrowView == null) {
                break missingId;
            }

            id = R.id.goal_progress_value;
            TextView valueView = ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }

            id = R.id.goal_progress_unit;
            TextView unitView = ViewBindings.findChildViewById(rootView, id);
            if (unitView == null) {
                break missingId;
            }

            id = R.id.goal_progress_caption;
            TextView captionView = ViewBindings.findChildViewById(rootView, id);
            if (captionView == null) {
                break missingId;
            }

            id = R.id.goal_progress_label;
            TextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = R.id.goal_progress_divider;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.goal_progress_detail;
            TextView detailView = ViewBindings.findChildViewById(rootView, id);
            if (detailView == null) {
                break missingId;
            }

            id = R.id.goal_progress_footnote;
            TextView footnoteView = ViewBindings.findChildViewById(rootView, id);
            if (footnoteView == null) {
                break missingId;
            }

            // Optional view, may be null.
            ImageView chevronView = ViewBindings.findChildViewById(rootView,
                    R.id.goal_progress_chevron);

            id = R.id.goal_progress_summary;
            TextView summaryView = ViewBindings.findChildViewById(rootView, id);
            if (summaryView == null) {
                break missingId;
            }

            id = R.id.goal_progress_note;
            TextView noteView = ViewBindings.findChildViewById(rootView, id);
            if (noteView == null) {
                break missingId;
            }

            id = R.id.goal_progress_hint;
            TextView hintView = ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }

            // Optional views, may be null.
            ImageView badgeView = ViewBindings.findChildViewById(rootView,
                    R.id.goal_progress_badge);
            TextView captionTwoView = ViewBindings.findChildViewById(rootView,
                    R.id.goal_progress_caption_two);

            id = R.id.goal_progress_state_icon;
            ImageView stateIconView = ViewBindings.findChildViewById(rootView, id);
            if (stateIconView == null) {
                break missingId;
            }

            id = R.id.goal_progress_status;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            id = R.id.goal_progress_amount;
            TextView amountView = ViewBindings.findChildViewById(rootView, id);
            if (amountView == null) {
                break missingId;
            }

            id = R.id.goal_progress_rate;
            TextView rateView = ViewBindings.findChildViewById(rootView, id);
            if (rateView == null) {
                break missingId;
            }

            id = R.id.goal_progress_total;
            TextView totalView = ViewBindings.findChildViewById(rootView, id);
            if (totalView == null) {
                break missingId;
            }

            id = R.id.goal_progress_separator;
            View separatorView = ViewBindings.findChildViewById(rootView, id);
            if (separatorView == null) {
                break missingId;
            }

            id = R.id.goal_progress_extra;
            TextView extraView = ViewBindings.findChildViewById(rootView, id);
            if (extraView == null) {
                break missingId;
            }

            id = R.id.goal_progress_footer;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            id = R.id.goal_progress_scroll_container;
            // findChildViewById searches below rootView at any depth, so views placed inside this
            // ScrollView are still resolved from the root.
            ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = R.id.goal_progress_scroll_icon;
            ImageView scrollIconView = ViewBindings.findChildViewById(rootView, id);
            if (scrollIconView == null) {
                break missingId;
            }

            id = R.id.goal_progress_info_one;
            TextView infoOneView = ViewBindings.findChildViewById(rootView, id);
            if (infoOneView == null) {
                break missingId;
            }

            id = R.id.goal_progress_info_two;
            TextView infoTwoView = ViewBindings.findChildViewById(rootView, id);
            if (infoTwoView == null) {
                break missingId;
            }

            id = R.id.goal_progress_info_three;
            TextView infoThreeView = ViewBindings.findChildViewById(rootView, id);
            if (infoThreeView == null) {
                break missingId;
            }

            id = R.id.goal_progress_info_four;
            TextView infoFourView = ViewBindings.findChildViewById(rootView, id);
            if (infoFourView == null) {
                break missingId;
            }

            id = R.id.goal_progress_info_five;
            TextView infoFiveView = ViewBindings.findChildViewById(rootView, id);
            if (infoFiveView == null) {
                break missingId;
            }

            // Reached only after every required lookup succeeded; only the five optional arguments
            // may be null here.
            return new GoalProgressBinding((ConstraintLayout) rootView, thumbnailView, titleView,
                    barrier, actionButton, containerLayout, fsIconView, subtitleView, goalLineView,
                    goalLineAltView, trendArrowView, valueView, unitView, captionView, labelView,
                    dividerView, detailView, footnoteView, chevronView, summaryView, noteView,
                    hintView, badgeView, captionTwoView, stateIconView, statusView, amountView,
                    rateView, totalView, separatorView, extraView, footerView, scrollContainer,
                    scrollIconView, infoOneView, infoTwoView, infoThreeView, infoFourView,
                    infoFiveView);
        }
        // Converts the numeric ID to its full resource name; since only required lookups break,
        // this is always a required view's ID.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException so a layout that lacks a required view fails at bind time
        // rather than when the field is first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
