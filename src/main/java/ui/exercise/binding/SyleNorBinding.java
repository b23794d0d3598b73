/*
 * Provides named, typed fields for the views of the syleNor layout under its FrameLayout root.
 * These cover text and value fields, section layouts, a custom scroll holder, active and
 * non-active exercise holders, save and set-default rows with disabled variants, padding views and
 * a month/day switch view. inflate builds the hierarchy, and bind resolves each child id in a
 * fixed order, constructing the binding only after every lookup has succeeded. Callers read the
 * public fields directly and use getRoot to place the FrameLayout.
 */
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
import com.selrobex.android.CustomScrollView;
import com.test.tudou.library.monthswitchpager.view.FSMonthDaySwitchView;

/**
 * Typed references to the twenty-nine views of the syleNor layout under a FrameLayout root.
 * All of them are required: bind throws before construction if any is absent, so no field is null
 * on a constructed instance.
 */
public final class SyleNorBinding implements ViewBinding {
    /**
     * The same object as the bound view. It is kept private so that access goes through getRoot's
     * FrameLayout return type.
     */
    private final FrameLayout rootLayout;

    /**
     * Receives the view held in bind's local headerFrame. Several locals in bind have names that
     * differ from the fields they fill, so the constructor argument order, not the local name,
     * decides which field each view lands in.
     */
    public final FrameLayout activityJournal;
    /**
     * Filled from bind's local dateText, the second constructor argument.
     */
    public final TextView activityJournalCaloriesBurnedText;
    /**
     * Filled from bind's local monthText.
     */
    public final TextView activityJournalCaloriesBurnedValue;
    /**
     * Filled from bind's local firstSection.
     */
    public final RelativeLayout activityJournalExerciseHolder;
    /**
     * Filled from bind's local secondSection.
     */
    public final RelativeLayout activityJournalNeedWeight;
    public final ImageView iconImage;
    public final RelativeLayout thirdSection;
    public final LinearLayout listContainer;
    /**
     * Declared as the app's CustomScrollView, so the layout must use that class or a subclass
     * under this id, or bind fails with ClassCastException.
     */
    public final CustomScrollView activityJournalScrollHolder;
    public final TextView totalText;
    /**
     * Filled from bind's local actionButton.
     */
    public final Button activityJournalSolriLor;
    /**
     * Filled from bind's local divider. It is looked up as a plain View with no cast, so only its
     * presence is checked.
     */
    public final View belowDateNavigationOverlayTransparentView;
    public final View divider2;
    /**
     * Typed as the active exercise holder class, so the layout has to inflate that class or a
     * subclass under R.id.activeExerciseHolder.
     */
    public final SyleNorActiveExerciseHolder activeExerciseHolder;
    /**
     * Filled from bind's local activeRow.
     */
    public final LinearLayout syleNorAppsDevicesDefault;
    public final LinearLayout activeList;
    /**
     * Filled from bind's local activeContainer.
     */
    public final LinearLayout syleNorLastSyncHolder;
    /**
     * Filled from bind's local activeTitle.
     */
    public final TextView syleNorLastSyncValue;
    /**
     * Filled from bind's local nonActiveExerciseHolder and cast to the non-active holder class,
     * with the same type rule as activeExerciseHolder.
     */
    public final SyleNorNonActiveExerciseHolder nonActiveExerciseHolder;
    /**
     * Filled from bind's local nonActiveDivider. This field and the next two are plain Views with
     * no cast.
     */
    public final View syleNorPadding0;
    /**
     * Filled from bind's local footerDivider.
     */
    public final View syleNorPadding1;
    /**
     * Filled from bind's local footerSpacer.
     */
    public final View syleNorPadding2;
    /**
     * Filled from bind's local summaryLayout.
     */
    public final LinearLayout syleNorSave;
    /**
     * Filled from bind's local summaryRow.
     */
    public final LinearLayout syleNorSaveDisabled;
    /**
     * Filled from bind's local summaryColumn.
     */
    public final LinearLayout syleNorSetDefault;
    /**
     * Filled from bind's local summaryExtra.
     */
    public final LinearLayout syleNorSetDefaultDisabled;
    /**
     * Filled from bind's local summaryText.
     */
    public final TextView syleNorStillSyncingText;
    public final LinearLayout summaryList;
    /**
     * Filled from bind's local monthSwitch and typed as the library's FSMonthDaySwitchView, so the
     * layout must declare that class or a subclass.
     */
    public final FSMonthDaySwitchView newDateNavigation;

    /**
     * The parameter order matches both the field order and bind's argument list, and inserting a
     * view means keeping all three in step. Neighbouring parameters of the same type, such as the
     * four LinearLayouts from syleNorSave to syleNorSetDefaultDisabled, would compile even if
     * swapped.
     */
    private SyleNorBinding(FrameLayout rootLayout, FrameLayout activityJournal, TextView activityJournalCaloriesBurnedText, TextView activityJournalCaloriesBurnedValue,
                                 RelativeLayout activityJournalExerciseHolder, RelativeLayout activityJournalNeedWeight, ImageView iconImage,
                                 RelativeLayout thirdSection, LinearLayout listContainer, CustomScrollView activityJournalScrollHolder,
                                 TextView totalText, Button activityJournalSolriLor, View belowDateNavigationOverlayTransparentView, View divider2,
                                 SyleNorActiveExerciseHolder activeExerciseHolder, LinearLayout syleNorAppsDevicesDefault,
                                 LinearLayout activeList, LinearLayout syleNorLastSyncHolder, TextView syleNorLastSyncValue,
                                 SyleNorNonActiveExerciseHolder nonActiveExerciseHolder, View syleNorPadding0,
                                 View syleNorPadding1, View syleNorPadding2, LinearLayout syleNorSave, LinearLayout syleNorSaveDisabled,
                                 LinearLayout syleNorSetDefault, LinearLayout syleNorSetDefaultDisabled, TextView syleNorStillSyncingText,
                                 LinearLayout summaryList, FSMonthDaySwitchView newDateNavigation) {
        this.rootLayout = rootLayout;
        this.activityJournal = activityJournal;
        this.activityJournalCaloriesBurnedText = activityJournalCaloriesBurnedText;
        this.activityJournalCaloriesBurnedValue = activityJournalCaloriesBurnedValue;
        this.activityJournalExerciseHolder = activityJournalExerciseHolder;
        this.activityJournalNeedWeight = activityJournalNeedWeight;
        this.iconImage = iconImage;
        this.thirdSection = thirdSection;
        this.listContainer = listContainer;
        this.activityJournalScrollHolder = activityJournalScrollHolder;
        this.totalText = totalText;
        this.activityJournalSolriLor = activityJournalSolriLor;
        this.belowDateNavigationOverlayTransparentView = belowDateNavigationOverlayTransparentView;
        this.divider2 = divider2;
        this.activeExerciseHolder = activeExerciseHolder;
        this.syleNorAppsDevicesDefault = syleNorAppsDevicesDefault;
        this.activeList = activeList;
        this.syleNorLastSyncHolder = syleNorLastSyncHolder;
        this.syleNorLastSyncValue = syleNorLastSyncValue;
        this.nonActiveExerciseHolder = nonActiveExerciseHolder;
        this.syleNorPadding0 = syleNorPadding0;
        this.syleNorPadding1 = syleNorPadding1;
        this.syleNorPadding2 = syleNorPadding2;
        this.syleNorSave = syleNorSave;
        this.syleNorSaveDisabled = syleNorSaveDisabled;
        this.syleNorSetDefault = syleNorSetDefault;
        this.syleNorSetDefaultDisabled = syleNorSetDefaultDisabled;
        this.syleNorStillSyncingText = syleNorStillSyncingText;
        this.summaryList = summaryList;
        this.newDateNavigation = newDateNavigation;
    }

    /**
     * Binds an inflated syleNor hierarchy. Lookups are nested so each runs only after the
     * previous one succeeded. The order of these blocks therefore decides which id is reported
     * when several are absent. Adding a view means adding one more nesting level and one more
     * constructor argument.
     */
    public static SyleNorBinding bind(View view) {
        // Starts the chain; id is overwritten before each later lookup, so at the throw it names
        // the lookup that returned null. Example: if the first twelve views are found and divider2
        // is absent, id equals R.id.divider2 when control reaches the throw.
        int id = R.id.activityJournal;
        FrameLayout headerFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
        // Every level follows the same pattern: look up, test for null, and only then descend. A
        // null therefore leaves all deeper lookups unvisited.
        if (headerFrame != null) {
            id = R.id.activityJournalCaloriesBurnedText;
            TextView dateText = (TextView) ViewBindings.findChildViewById(view, id);
            if (dateText != null) {
                id = R.id.activityJournalCaloriesBurnedValue;
                TextView monthText = (TextView) ViewBindings.findChildViewById(view, id);
                if (monthText != null) {
                    id = R.id.activityJournalExerciseHolder;
                    RelativeLayout firstSection = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                    if (firstSection != null) {
                        id = R.id.activityJournalNeedWeight;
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
                                        id = R.id.activityJournalScrollHolder;
                                        // If the layout declares a plain ScrollView here, the cast
                                        // throws ClassCastException rather than the missing-view
                                        // exception.
                                        CustomScrollView scrollView = (CustomScrollView) ViewBindings.findChildViewById(view, id);
                                        if (scrollView != null) {
                                            id = R.id.totalText;
                                            TextView totalText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (totalText != null) {
                                                id = R.id.activityJournalSolriLor;
                                                Button actionButton = (Button) ViewBindings.findChildViewById(view, id);
                                                if (actionButton != null) {
                                                    id = R.id.belowDateNavigationOverlayTransparentView;
                                                    // No cast is made, so any view type satisfies this
                                                    // lookup and the other plain View lookups.
                                                    View divider = ViewBindings.findChildViewById(view, id);
                                                    if (divider != null) {
                                                        id = R.id.divider2;
                                                        View divider2 = ViewBindings.findChildViewById(view, id);
                                                        if (divider2 != null) {
                                                            id = R.id.activeExerciseHolder;
                                                            // Cast to an app holder class. A different class
                                                            // under this id throws ClassCastException from bind,
                                                            // before any later id is checked.
                                                            SyleNorActiveExerciseHolder activeExerciseHolder =
                                                                    (SyleNorActiveExerciseHolder) ViewBindings.findChildViewById(view, id);
                                                            if (activeExerciseHolder != null) {
                                                                id = R.id.syleNorAppsDevicesDefault;
                                                                LinearLayout activeRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (activeRow != null) {
                                                                    id = R.id.activeList;
                                                                    LinearLayout activeList = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (activeList != null) {
                                                                        id = R.id.syleNorLastSyncHolder;
                                                                        LinearLayout activeContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                        if (activeContainer != null) {
                                                                            id = R.id.syleNorLastSyncValue;
                                                                            TextView activeTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (activeTitle != null) {
                                                                                id = R.id.nonActiveExerciseHolder;
                                                                                SyleNorNonActiveExerciseHolder nonActiveExerciseHolder =
                                                                                        (SyleNorNonActiveExerciseHolder) ViewBindings.findChildViewById(view, id);
                                                                                if (nonActiveExerciseHolder != null) {
                                                                                    id = R.id.syleNorPadding0;
                                                                                    // The first of three uncast lookups for the padding
                                                                                    // ids; each only has to be present.
                                                                                    View nonActiveDivider = ViewBindings.findChildViewById(view, id);
                                                                                    if (nonActiveDivider != null) {
                                                                                        id = R.id.syleNorPadding1;
                                                                                        View footerDivider = ViewBindings.findChildViewById(view, id);
                                                                                        if (footerDivider != null) {
                                                                                            id = R.id.syleNorPadding2;
                                                                                            View footerSpacer = ViewBindings.findChildViewById(view, id);
                                                                                            if (footerSpacer != null) {
                                                                                                id = R.id.syleNorSave;
                                                                                                // This lookup and the next three share the
                                                                                                // LinearLayout type, so no cast can detect them
                                                                                                // being passed to the constructor in the wrong
                                                                                                // order.
                                                                                                LinearLayout summaryLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                if (summaryLayout != null) {
                                                                                                    id = R.id.syleNorSaveDisabled;
                                                                                                    LinearLayout summaryRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                    if (summaryRow != null) {
                                                                                                        id = R.id.syleNorSetDefault;
                                                                                                        LinearLayout summaryColumn = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                        if (summaryColumn != null) {
                                                                                                            id = R.id.syleNorSetDefaultDisabled;
                                                                                                            LinearLayout summaryExtra = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                            if (summaryExtra != null) {
                                                                                                                id = R.id.syleNorStillSyncingText;
                                                                                                                TextView summaryText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                if (summaryText != null) {
                                                                                                                    id = R.id.summaryList;
                                                                                                                    LinearLayout summaryList = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (summaryList != null) {
                                                                                                                        id = R.id.newDateNavigation;
                                                                                                                        // The last lookup; construction happens only if it
                                                                                                                        // succeeds.
                                                                                                                        FSMonthDaySwitchView monthSwitch = (FSMonthDaySwitchView) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (monthSwitch != null) {
                                                                                                                            // The root cast requires the bound view itself to be
                                                                                                                            // a FrameLayout. The lookups above search the
                                                                                                                            // children of view, so the root's own id is never
                                                                                                                            // checked. Each local is passed in the position of
                                                                                                                            // the field it fills.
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
        // Reached from any failed level. getResourceName renders the id saved last, for example
        // the R.id.summaryList entry if that was the first absent view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates syleNor, using parent only to create layout params, attaches the root by hand
     * when asked, then binds it.
     */
    public static SyleNorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.syleNor, parent, false);
        // With a null parent and attachToParent true, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // When attachToParent is true and bind throws, the root stays attached to the parent.
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        // Returns the view that was passed to bind.
        return rootLayout;
    }
}
