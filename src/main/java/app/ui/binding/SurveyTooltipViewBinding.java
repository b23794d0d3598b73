/*
 * Gives typed access to the tooltip body. inflate adds the merge layout's views into a parent, and
 * bind then finds the text, the arrow holder and the end frame below it, in that order. The first
 * of the three not found is reported by resource name in a NullPointerException, so a returned
 * binding holds all three.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Typed references to the views of R.layout.survey_tooltip_view, the body that SurveyTooltipCustomView
 * inflates into itself: the tooltip text, the top arrow's holder and the end frame.
 */
public final class SurveyTooltipViewBinding implements ViewBinding {
    /**
     * Kept as a plain View, so bind accepts a root of any type without a cast.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView detailTooltipText;

    @NonNull
    public final FrameLayout toolTipTopArrowHolder;

    @NonNull
    public final FrameLayout endFrame;

    private SurveyTooltipViewBinding(@NonNull View rootView, @NonNull TextView detailTooltipText,
                                     @NonNull FrameLayout toolTipTopArrowHolder, @NonNull FrameLayout endFrame) {
        this.rootView = rootView;
        this.detailTooltipText = detailTooltipText;
        this.toolTipTopArrowHolder = toolTipTopArrowHolder;
        this.endFrame = endFrame;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout is a merge: its views are added to parent, which becomes the root. */
    @NonNull
    public static SurveyTooltipViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With a non-null parent the two-argument inflate attaches the merged views to it; the
        // returned view is not needed because bind works on parent.
        inflater.inflate(R.layout.survey_tooltip_view, parent);
        return bind(parent);
    }

    @NonNull
    public static SurveyTooltipViewBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so after a failed one it names the missing view. For
        // example, it holds tool_tip_top_arrow_holder when only the text was found.
        int id = R.id.detail_tooltip_text;
        TextView detailTooltipText = ViewBindings.findChildViewById(rootView, id);
        if (detailTooltipText != null) {
            id = R.id.tool_tip_top_arrow_holder;
            FrameLayout toolTipTopArrowHolder = ViewBindings.findChildViewById(rootView, id);
            if (toolTipTopArrowHolder != null) {
                id = R.id.end_frame;
                FrameLayout endFrame = ViewBindings.findChildViewById(rootView, id);
                if (endFrame != null) {
                    return new SurveyTooltipViewBinding(rootView, detailTooltipText, toolTipTopArrowHolder, endFrame);
                }
            }
        }
        // Reached only after a null lookup; the views after the missing one are not searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
