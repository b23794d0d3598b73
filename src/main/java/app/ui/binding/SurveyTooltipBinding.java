/*
 * Gives typed access to the views of the survey_tooltip layout, whose root is a ConstraintLayout.
 * inflate builds the tree from R.layout.survey_tooltip, optionally adds it to a parent, and passes
 * the root to bind. bind searches for five icons, five labels, a footer label and a tooltip view
 * by id, and takes the root itself as contentLayout. The root is therefore stored twice, privately
 * for getRoot and publicly as contentLayout, and a missing id ends binding with a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.SurveyTooltipCustomView;

import com.selrobex.android.R;

public final class SurveyTooltipBinding implements ViewBinding {
    /**
     * The five icons are all ImageViews and the five labels all TextViews, so their order in bind
     * and in the constructor call must match, or views are silently swapped.
     */
    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final ImageView thirdIcon;

    @NonNull
    public final ImageView fourthIcon;

    @NonNull
    public final ImageView fifthIcon;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final TextView thirdLabel;

    @NonNull
    public final TextView fourthLabel;

    @NonNull
    public final TextView fifthLabel;

    /**
     * Same object as rootLayout: bind casts the root rather than searching for a descendant.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView footerLabel;

    /**
     * Typed as SurveyTooltipCustomView and found under R.id.survey_tooltip_view as the last lookup
     * in bind.
     */
    @NonNull
    public final SurveyTooltipCustomView tooltipView;

    /**
     * Returned by getRoot; it holds the same view as contentLayout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Called only from bind, after every lookup succeeds, so all fields are non-null; rootLayout
     * and contentLayout receive the same root.
     */
    private SurveyTooltipBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView firstIcon,
                                 @NonNull ImageView secondIcon, @NonNull ImageView thirdIcon, @NonNull ImageView fourthIcon,
                                 @NonNull ImageView fifthIcon, @NonNull TextView firstLabel, @NonNull TextView secondLabel,
                                 @NonNull TextView thirdLabel, @NonNull TextView fourthLabel, @NonNull TextView fifthLabel,
                                 @NonNull ConstraintLayout contentLayout, @NonNull TextView footerLabel,
                                 @NonNull SurveyTooltipCustomView tooltipView) {
        this.rootLayout = rootLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.contentLayout = contentLayout;
        this.footerLabel = footerLabel;
        this.tooltipView = tooltipView;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout for callers.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * With attachToParent true, parent must be non-null, or parent.addView throws a
     * NullPointerException.
     */
    @NonNull
    public static SurveyTooltipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout root itself; a non-null parent
        // still supplies its layout params, and attaching is left to addView.
        View root = inflater.inflate(R.layout.survey_tooltip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Each step stores its id in the shared local id and then searches the root's descendants; the
     * first null skips all deeper steps and leaves id naming that view for the throw.
     */
    @NonNull
    public static SurveyTooltipBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.survey_tooltip_first_icon;
        ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
        if (firstIcon != null) {
            id = R.id.survey_tooltip_second_icon;
            ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
            if (secondIcon != null) {
                id = R.id.survey_tooltip_third_icon;
                ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
                if (thirdIcon != null) {
                    id = R.id.survey_tooltip_fourth_icon;
                    ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
                    if (fourthIcon != null) {
                        id = R.id.survey_tooltip_fifth_icon;
                        ImageView fifthIcon = ViewBindings.findChildViewById(rootView, id);
                        if (fifthIcon != null) {
                            id = R.id.survey_tooltip_first_label;
                            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
                            if (firstLabel != null) {
                                id = R.id.survey_tooltip_second_label;
                                TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
                                if (secondLabel != null) {
                                    id = R.id.survey_tooltip_third_label;
                                    TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
                                    if (thirdLabel != null) {
                                        id = R.id.survey_tooltip_fourth_label;
                                        TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
                                        if (fourthLabel != null) {
                                            id = R.id.survey_tooltip_fifth_label;
                                            TextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
                                            if (fifthLabel != null) {
                                                // The root is taken directly rather than searched
                                                // for; this cast runs after the ten icon and label
                                                // lookups and before the last two, so a root that is
                                                // not a ConstraintLayout throws ClassCastException
                                                // here.
                                                ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                                                id = R.id.survey_tooltip_footer_label;
                                                TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
                                                if (footerLabel != null) {
                                                    id = R.id.survey_tooltip_view;
                                                    SurveyTooltipCustomView tooltipView = ViewBindings.findChildViewById(rootView, id);
                                                    if (tooltipView != null) {
                                                        // The root is cast again here and passed as
                                                        // rootLayout, alongside contentLayout, which is the
                                                        // same object.
                                                        return new SurveyTooltipBinding((ConstraintLayout) rootView, firstIcon,
                                                                secondIcon, thirdIcon, fourthIcon, fifthIcon, firstLabel,
                                                                secondLabel, thirdLabel, fourthLabel, fifthLabel,
                                                                contentLayout, footerLabel, tooltipView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if all icons and labels are found but the footer label is not, id is
        // R.id.survey_tooltip_footer_label, and the message ends with that id's full resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
