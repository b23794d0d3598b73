/*
 * Keeps direct references to the views of the day_summary layout so callers can reach each one
 * without searching again. Either inflate method turns the layout resource into a view tree and
 * passes its root to bind. bind looks up 22 descendants by id in a fixed order and uses the root
 * itself as both the root and the actions layout. It then hands everything to the private
 * constructor. A missing descendant ends binding with a NullPointerException that names its
 * resource, and the object only exposes the stored references afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import com.selrobex.android.R;

/**
 * Every field is final and assigned once by the constructor, so an instance stays tied to the one
 * tree it was bound from. Binding a freshly inflated layout needs a new instance from bind.
 */
public final class DaySummaryBinding implements ViewBinding {
    /**
     * Private and reached through getRoot. bind fills it with the same cast root object that also
     * fills actionsLayout.
     */
    private final LinearLayout rootLayout;
    public final ImageView imageView;
    public final View dividerView;
    public final LinearLayout contentLayout;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Not found by id. bind assigns the root LinearLayout here, so actionsLayout and getRoot()
     * return the same object.
     */
    public final LinearLayout actionsLayout;
    public final FlexboxLayout tagsLayout;
    public final TextView countText;
    public final Button leftButton;
    public final Button rightButton;
    public final TextView dateText;
    public final TextView timeText;
    public final TextView statusText;
    public final ConstraintLayout contentContainer;
    public final LinearLayout footerLayout;
    public final TextView badgeText;
    public final ViewSwitcher viewSwitcher;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final LinearLayout bottomLayout;

    /**
     * Private, so instances come only from bind, which passes a non-null value for every argument.
     * Parameters follow field order, and the cast root goes to both the first and the ninth
     * parameter.
     */
    private DaySummaryBinding(LinearLayout rootLayout, ImageView imageView, View dividerView, LinearLayout contentLayout,
            Button primaryButton, Button secondaryButton, TextView titleText, TextView subtitleText,
            LinearLayout actionsLayout, FlexboxLayout tagsLayout, TextView countText, Button leftButton, Button rightButton,
            TextView dateText, TextView timeText, TextView statusText, ConstraintLayout contentContainer,
            LinearLayout footerLayout, TextView badgeText, ViewSwitcher viewSwitcher, TextView firstText, TextView secondText,
            TextView thirdText, LinearLayout bottomLayout) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.dividerView = dividerView;
        this.contentLayout = contentLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionsLayout = actionsLayout;
        this.tagsLayout = tagsLayout;
        this.countText = countText;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.dateText = dateText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.contentContainer = contentContainer;
        this.footerLayout = footerLayout;
        this.badgeText = badgeText;
        this.viewSwitcher = viewSwitcher;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.bottomLayout = bottomLayout;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * With a null parent the inflater builds no layout params from the root's layout attributes. A
     * caller that adds the root to a container later has to supply them.
     */
    public static DaySummaryBinding inflate(LayoutInflater inflater) {
        // Same as passing a null parent and false: the returned tree is attached to nothing.
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. With true, parent.addView is called on
     * it and a null parent throws.
     */
    public static DaySummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false is passed even when attaching, because inflate with true returns the parent
        // instead of the new tree, and bind needs the layout's own root. A non-null parent still
        // supplies layout params for that root.
        View rootView = inflater.inflate(R.layout.day_summary, parent, false);
        // Adding happens before bind runs, so if bind throws, the new root is already in parent.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    // Every child view is required; the id of the first missing one is reported.
    public static DaySummaryBinding bind(View rootView) {
        // id is reassigned just before each search, so when one returns null the chain drops to
        // the end with id still naming that view. Example: if day_summary_tags and
        // day_summary_badge are both absent, only tags is reported, because badge is never
        // searched.
        int id = R.id.day_summary_image;
        // findChildViewById searches the root's descendants, never the root itself, and returns
        // the first match in child order, so with a duplicated id the earlier subtree wins. The
        // result is cast to the variable's type on assignment, so a view of another class throws
        // ClassCastException here instead of the missing-view message.
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = R.id.day_summary_divider;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView != null) {
                id = R.id.day_summary_content;
                LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                if (contentLayout != null) {
                    id = R.id.day_summary_primary_button;
                    Button primaryButton = ViewBindings.findChildViewById(rootView, id);
                    if (primaryButton != null) {
                        id = R.id.day_summary_secondary_button;
                        Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
                        if (secondaryButton != null) {
                            id = R.id.day_summary_title;
                            TextView titleText = ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = R.id.day_summary_subtitle;
                                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                if (subtitleText != null) {
                                    // The root must be a LinearLayout, or this cast throws
                                    // ClassCastException. No id is set for this step, so it can
                                    // never be the one reported.
                                    LinearLayout actionsLayout = (LinearLayout) rootView;
                                    id = R.id.day_summary_tags;
                                    FlexboxLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (tagsLayout != null) {
                                        id = R.id.day_summary_count;
                                        TextView countText = ViewBindings.findChildViewById(rootView, id);
                                        if (countText != null) {
                                            id = R.id.day_summary_left_button;
                                            Button leftButton = ViewBindings.findChildViewById(rootView, id);
                                            if (leftButton != null) {
                                                id = R.id.day_summary_right_button;
                                                Button rightButton = ViewBindings.findChildViewById(rootView, id);
                                                if (rightButton != null) {
                                                    id = R.id.day_summary_date;
                                                    TextView dateText = ViewBindings.findChildViewById(rootView, id);
                                                    if (dateText != null) {
                                                        id = R.id.day_summary_time;
                                                        TextView timeText = ViewBindings.findChildViewById(rootView, id);
                                                        if (timeText != null) {
                                                            id = R.id.day_summary_status;
                                                            TextView statusText = ViewBindings.findChildViewById(rootView, id);
                                                            if (statusText != null) {
                                                                id = R.id.day_summary_content_container;
                                                                ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
                                                                if (contentContainer != null) {
                                                                    id = R.id.day_summary_footer;
                                                                    LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                    if (footerLayout != null) {
                                                                        id = R.id.day_summary_badge;
                                                                        TextView badgeText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (badgeText != null) {
                                                                            id = R.id.day_summary_switcher;
                                                                            ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
                                                                            if (viewSwitcher != null) {
                                                                                id = R.id.day_summary_first_text;
                                                                                TextView firstText = ViewBindings.findChildViewById(rootView, id);
                                                                                if (firstText != null) {
                                                                                    id = R.id.day_summary_second_text;
                                                                                    TextView secondText = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (secondText != null) {
                                                                                        id = R.id.day_summary_third_text;
                                                                                        TextView thirdText = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (thirdText != null) {
                                                                                            id = R.id.day_summary_bottom;
                                                                                            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (bottomLayout != null) {
                                                                                                // Reached only when all 22 searches found a view.
                                                                                                // The cast root is passed twice, as the root and as
                                                                                                // actionsLayout.
                                                                                                return new DaySummaryBinding(actionsLayout, imageView, dividerView,
                                                                                                        contentLayout, primaryButton, secondaryButton, titleText, subtitleText, actionsLayout,
                                                                                                        tagsLayout, countText, leftButton, rightButton, dateText, timeText, statusText,
                                                                                                        contentContainer, footerLayout, badgeText, viewSwitcher, firstText, secondText,
                                                                                                        thirdText, bottomLayout);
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
        // Reached only after a failed search, because success returns earlier. getResourceName
        // turns the stored id into its full package:type/entry name, for example the entry
        // day_summary_status when every view before the status text exists.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by that full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
