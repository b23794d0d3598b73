package ui.exercise.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;
import com.selrobex.android.features.feature_exercise.ui.fragments.SyleNorActiveExerciseHolder;
import com.selrobex.android.features.feature_exercise.ui.fragments.SyleNorNonActiveExerciseHolder;
import com.selrobex.android.ui.customviews.CustomScrollView;
import com.test.tudou.library.monthswitchpager.view.FSMonthDaySwitchView;

/**
 * Typed references to the twenty-nine views of the syleNor layout under a FrameLayout root.
 * All of them are required: bind throws before construction if any is absent, so no field is null
 * on a constructed instance.
 */
public final class SyleNorBinding implements ViewBinding {
    private final FrameLayout rootLayout;

    public final FrameLayout headerFrame;
    public final TextView dateText;
    public final TextView monthText;
    public final RelativeLayout firstSection;
    public final RelativeLayout secondSection;
    public final ImageView iconImage;
    public final RelativeLayout thirdSection;
    public final LinearLayout listContainer;
    public final CustomScrollView scrollView;
    public final TextView totalText;
    public final Button actionButton;
    /**
     * Both dividers are held as plain View and never cast, so only their presence is checked and
     * their widget type in the layout can change freely.
     */
    public final View divider;
    public final View divider2;
    /**
     * The two holders are custom view classes. The layout must declare these ids with exactly
     * these types, or the cast in bind throws ClassCastException.
     */
    public final SyleNorActiveExerciseHolder activeExerciseHolder;
    public final LinearLayout activeRow;
    public final LinearLayout activeList;
    public final LinearLayout activeContainer;
    public final TextView activeTitle;
    public final SyleNorNonActiveExerciseHolder nonActiveExerciseHolder;
    public final View nonActiveDivider;
    public final View footerDivider;
    public final View footerSpacer;
    public final LinearLayout summaryLayout;
    public final LinearLayout summaryRow;
    public final LinearLayout summaryColumn;
    public final LinearLayout summaryExtra;
    public final TextView summaryText;
    public final LinearLayout summaryList;
    /**
     * The month switch is a library view, and like the holders its id must map to exactly this
     * class.
     */
    public final FSMonthDaySwitchView monthSwitch;

    /**
     * Private: instances come only from bind. Many neighbouring parameters share a type (several
     * LinearLayouts, several plain Views), so swapping two of them here or at the call still
     * compiles but binds the wrong view to a field.
     */
    private SyleNorBinding(FrameLayout rootLayout, FrameLayout headerFrame, TextView dateText, TextView monthText,
                                 RelativeLayout firstSection, RelativeLayout secondSection, ImageView iconImage,
                                 RelativeLayout thirdSection, LinearLayout listContainer, CustomScrollView scrollView,
                                 TextView totalText, Button actionButton, View divider, View divider2,
                                 SyleNorActiveExerciseHolder activeExerciseHolder, LinearLayout activeRow,
                                 LinearLayout activeList, LinearLayout activeContainer, TextView activeTitle,
                                 SyleNorNonActiveExerciseHolder nonActiveExerciseHolder, View nonActiveDivider,
                                 View footerDivider, View footerSpacer, LinearLayout summaryLayout, LinearLayout summaryRow,
                                 LinearLayout summaryColumn, LinearLayout summaryExtra, TextView summaryText,
                                 LinearLayout summaryList, FSMonthDaySwitchView monthSwitch) {
        this.rootLayout = rootLayout;
        this.headerFrame = headerFrame;
        this.dateText = dateText;
        this.monthText = monthText;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.iconImage = iconImage;
        this.thirdSection = thirdSection;
        this.listContainer = listContainer;
        this.scrollView = scrollView;
        this.totalText = totalText;
        this.actionButton = actionButton;
        this.divider = divider;
        this.divider2 = divider2;
        this.activeExerciseHolder = activeExerciseHolder;
        this.activeRow = activeRow;
        this.activeList = activeList;
        this.activeContainer = activeContainer;
        this.activeTitle = activeTitle;
        this.nonActiveExerciseHolder = nonActiveExerciseHolder;
        this.nonActiveDivider = nonActiveDivider;
        this.footerDivider = footerDivider;
        this.footerSpacer = footerSpacer;
        this.summaryLayout = summaryLayout;
        this.summaryRow = summaryRow;
        this.summaryColumn = summaryColumn;
        this.summaryExtra = summaryExtra;
        this.summaryText = summaryText;
        this.summaryList = summaryList;
        this.monthSwitch = monthSwitch;
    }

    /**
     * Binds an inflated syleNor hierarchy. Lookups are nested so each runs only after the
     * previous one succeeded. The order of these blocks therefore decides which id is reported
     * when several are absent. Adding a view means adding one more nesting level and one more
     * constructor argument.
     */
    public static SyleNorBinding bind(View view) {
        // id is overwritten before each lookup and not touched on failure, which lets the single
        // error path after the nest name the view that was not found.
        int id = R.id.headerFrame;
        FrameLayout headerFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (headerFrame != null) {
            id = R.id.dateText;
            TextView dateText = (TextView) ViewBindings.findChildViewById(view, id);
            if (dateText != null) {
                id = R.id.monthText;
                TextView monthText = (TextView) ViewBindings.findChildViewById(view, id);
                if (monthText != null) {
                    id = R.id.firstSection;
                    RelativeLayout firstSection = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                    if (firstSection != null) {
                        id = R.id.secondSection;
                        RelativeLayout secondSection = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                        if (secondSection != null) {
                            id = R.id.iconImage;
                            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (iconImage != null) {
                                id = R.id.thirdSection;
                                RelativeLayout thirdSection = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                if (thirdSection != null) {
                                    id = R.id.listContainer;
                                    LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (listContainer != null) {
                                        id = R.id.scrollView;
                                        // The layout must declare this id as CustomScrollView. A
                                        // plain ScrollView there would fail this cast even though
                                        // the id is present.
                                        CustomScrollView scrollView = (CustomScrollView) ViewBindings.findChildViewById(view, id);
                                        if (scrollView != null) {
                                            id = R.id.totalText;
                                            TextView totalText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (totalText != null) {
                                                id = R.id.actionButton;
                                                Button actionButton = (Button) ViewBindings.findChildViewById(view, id);
                                                if (actionButton != null) {
                                                    id = R.id.divider;
                                                    // Found but not cast. Like the other plain View
                                                    // lookups, this checks only that something with the
                                                    // id exists.
                                                    View divider = ViewBindings.findChildViewById(view, id);
                                                    if (divider != null) {
                                                        id = R.id.divider2;
                                                        View divider2 = ViewBindings.findChildViewById(view, id);
                                                        if (divider2 != null) {
                                                            id = R.id.activeExerciseHolder;
                                                            SyleNorActiveExerciseHolder activeExerciseHolder =
                                                                    (SyleNorActiveExerciseHolder) ViewBindings.findChildViewById(view, id);
                                                            if (activeExerciseHolder != null) {
                                                                id = R.id.activeRow;
                                                                LinearLayout activeRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (activeRow != null) {
                                                                    id = R.id.activeList;
                                                                    LinearLayout activeList = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (activeList != null) {
                                                                        id = R.id.activeContainer;
                                                                        LinearLayout activeContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                        if (activeContainer != null) {
                                                                            id = R.id.activeTitle;
                                                                            TextView activeTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (activeTitle != null) {
                                                                                id = R.id.nonActiveExerciseHolder;
                                                                                SyleNorNonActiveExerciseHolder nonActiveExerciseHolder =
                                                                                        (SyleNorNonActiveExerciseHolder) ViewBindings.findChildViewById(view, id);
                                                                                if (nonActiveExerciseHolder != null) {
                                                                                    id = R.id.nonActiveDivider;
                                                                                    View nonActiveDivider = ViewBindings.findChildViewById(view, id);
                                                                                    if (nonActiveDivider != null) {
                                                                                        id = R.id.footerDivider;
                                                                                        View footerDivider = ViewBindings.findChildViewById(view, id);
                                                                                        if (footerDivider != null) {
                                                                                            id = R.id.footerSpacer;
                                                                                            View footerSpacer = ViewBindings.findChildViewById(view, id);
                                                                                            if (footerSpacer != null) {
                                                                                                id = R.id.summaryLayout;
                                                                                                LinearLayout summaryLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                if (summaryLayout != null) {
                                                                                                    id = R.id.summaryRow;
                                                                                                    LinearLayout summaryRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                    if (summaryRow != null) {
                                                                                                        id = R.id.summaryColumn;
                                                                                                        LinearLayout summaryColumn = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                        if (summaryColumn != null) {
                                                                                                            id = R.id.summaryExtra;
                                                                                                            LinearLayout summaryExtra = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                            if (summaryExtra != null) {
                                                                                                                id = R.id.summaryText;
                                                                                                                TextView summaryText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                if (summaryText != null) {
                                                                                                                    id = R.id.summaryList;
                                                                                                                    LinearLayout summaryList = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (summaryList != null) {
                                                                                                                        id = R.id.monthSwitch;
                                                                                                                        // Last lookup, and only when it succeeds is the
                                                                                                                        // binding built. An absent monthSwitch is reported
                                                                                                                        // only if every earlier view exists.
                                                                                                                        FSMonthDaySwitchView monthSwitch = (FSMonthDaySwitchView) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (monthSwitch != null) {
                                                                                                                            // The root itself is cast to FrameLayout only here,
                                                                                                                            // after all children were found, so a layout with
                                                                                                                            // another root type fails at this point. The
                                                                                                                            // argument order must match the constructor's
                                                                                                                            // parameter order exactly.
                                                                                                                            return new SyleNorBinding((FrameLayout) view, headerFrame, dateText,
                                                                                                                                    monthText, firstSection, secondSection, iconImage, thirdSection,
                                                                                                                                    listContainer, scrollView, totalText, actionButton, divider,
                                                                                                                                    divider2, activeExerciseHolder, activeRow, activeList,
                                                                                                                                    activeContainer, activeTitle, nonActiveExerciseHolder,
                                                                                                                                    nonActiveDivider, footerDivider, footerSpacer, summaryLayout,
                                                                                                                                    summaryRow, summaryColumn, summaryExtra, summaryText,
                                                                                                                                    summaryList, monthSwitch);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup falls through to here. getResourceName turns id into its full
        // resource name for the message. The exception is a NullPointerException although nothing
        // was dereferenced.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates syleNor, using parent only to create layout params, attaches the root by hand
     * when asked, then binds it.
     */
    public static SyleNorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.syleNor, parent, false);
        // The root is added before bind runs. If bind then throws because a required view is
        // absent, the root has already been added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root typed as FrameLayout. It is the same object that was passed to bind.
     */
    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
