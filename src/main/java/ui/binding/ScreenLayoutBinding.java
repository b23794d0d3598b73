/*
 * Binds a form-style screen with a CoordinatorLayout root. inflate builds the tree from
 * screenLayout and passes it to bind, which looks up thirty-eight required children by ID and
 * stores them in final public fields. Unlike ListScreenBinding, no child is wrapped in a nested
 * binding, so every field is a single view. The lookups run in a fixed order and stop at the first
 * null, which becomes a NullPointerException naming that ID. A view of the wrong class instead
 * fails its cast with ClassCastException.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.selrobex.android.ui.customviews.CustomTextInputLayout;
import com.selrobex.android.ui.customviews.OneActionSnackBarCustomView;
import com.google.android.material.button.MaterialButton;

import com.selrobex.android.R;
import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class ScreenLayoutBinding implements ViewBinding {
    /**
     * The view given to bind, cast to CoordinatorLayout. getRoot returns it, and the cast is made
     * only after all child lookups succeed.
     */
    private final CoordinatorLayout rootLayout;

    /**
     * Found under R.id.snackBar as a OneActionSnackBarCustomView. It is the first lookup, so a
     * layout missing it fails before any other ID is checked.
     */
    public final OneActionSnackBarCustomView snackBar;

    /**
     * Found under R.id.firstInputLayout and cast to CustomTextInputLayout. A view of any other
     * class under this ID fails the cast.
     */
    public final CustomTextInputLayout firstInputLayout;

    /**
     * Checked right after the first input layout, so a layout missing both reports only
     * firstInputLayout.
     */
    public final CustomTextInputLayout secondInputLayout;

    /**
     * Stored as a plain View with no cast, so any view class under R.id.divider passes. Only its
     * presence is checked.
     */
    public final View divider;

    /**
     * A FrameLayout under R.id.frameContainer. Like every field here, it is looked up starting
     * from the root view passed to bind.
     */
    public final FrameLayout frameContainer;

    /**
     * iconOne to iconFour are four separate ImageView lookups, checked in numeric order before the
     * separators.
     */
    public final ImageView iconOne;

    public final ImageView iconTwo;

    public final ImageView iconThree;

    public final ImageView iconFour;

    /**
     * separatorTop and separatorBottom are plain Views, checked for presence only, in that order.
     */
    public final View separatorTop;

    public final View separatorBottom;

    /**
     * A RadioGroup under R.id.optionGroup. The six option buttons are found by their own IDs
     * starting from the root, and bind does not check that they sit inside this group.
     */
    public final RadioGroup optionGroup;

    /**
     * Uses the same R.id.optionsContainer constant that ListScreenBinding binds as
     * actionContainer, since both use one R class. Here it is cast to LinearLayout.
     */
    public final LinearLayout optionsContainer;

    /**
     * A plain EditText under R.id.inputField. It is separate from the two CustomTextInputLayout
     * fields above.
     */
    public final EditText inputField;

    /**
     * optionOne through optionSix are bound in order. If one is missing, the ones after it are
     * never looked up.
     */
    public final RadioButton optionOne;

    public final RadioButton optionTwo;

    public final RadioButton optionThree;

    public final RadioButton optionFour;

    public final RadioButton optionFive;

    public final RadioButton optionSix;

    /**
     * A ConstraintLayout under R.id.contentLayout. The root must be a CoordinatorLayout, so when
     * both casts succeed this is a separate view from the root.
     */
    public final ConstraintLayout contentLayout;

    /**
     * Uses the same R.id.scrollView constant as ListScreenBinding, and is also cast to the
     * androidx NestedScrollView.
     */
    public final NestedScrollView scrollView;

    /**
     * A FrameLayout under R.id.detailFrame. It is the last lookup before the second run of icons.
     */
    public final FrameLayout detailFrame;

    /**
     * iconFive to iconEight are a second run of four ImageView lookups, checked only after
     * detailFrame is found.
     */
    public final ImageView iconFive;

    public final ImageView iconSix;

    public final ImageView iconSeven;

    public final ImageView iconEight;

    /**
     * Bound from R.id.secondDivider, not from an ID spelled like the field, so searching the
     * layout for dividerTwo will not find it.
     */
    public final View dividerTwo;

    /**
     * Cast to the Material Components MaterialButton, so the view under R.id.actionButton must be
     * of that class or a subclass of it.
     */
    public final MaterialButton actionButton;

    /**
     * A FrameLayout under R.id.badgeFrame. Its four badge icons follow it in the lookup order.
     */
    public final FrameLayout badgeFrame;

    /**
     * badgeIconOne to badgeIconFour are each an ImageView under their own ID. They are looked up
     * starting from the root, not from badgeFrame.
     */
    public final ImageView badgeIconOne;

    public final ImageView badgeIconTwo;

    public final ImageView badgeIconThree;

    public final ImageView badgeIconFour;

    /**
     * A plain View under R.id.badgeDivider, checked for presence only.
     */
    public final View badgeDivider;

    /**
     * A TextView under R.id.captionText. It is the last typed lookup before the two footer
     * dividers.
     */
    public final TextView captionText;

    /**
     * Uses the same ID constant as ListScreenBinding.dividerOne. Both are stored as plain View
     * with no cast.
     */
    public final View footerDividerOne;

    /**
     * The final lookup in bind. Its absence is reported only after the other thirty-seven lookups
     * have passed.
     */
    public final View footerDividerTwo;

    /**
     * Private, so instances come only from bind, or from inflate through bind, after every
     * looked-up view has passed its null check.
     */
    private ScreenLayoutBinding(
            CoordinatorLayout rootLayout,
            OneActionSnackBarCustomView snackBar,
            CustomTextInputLayout firstInputLayout,
            CustomTextInputLayout secondInputLayout,
            View divider,
            FrameLayout frameContainer,
            ImageView iconOne,
            ImageView iconTwo,
            ImageView iconThree,
            ImageView iconFour,
            View separatorTop,
            View separatorBottom,
            RadioGroup optionGroup,
            LinearLayout optionsContainer,
            EditText inputField,
            RadioButton optionOne,
            RadioButton optionTwo,
            RadioButton optionThree,
            RadioButton optionFour,
            RadioButton optionFive,
            RadioButton optionSix,
            ConstraintLayout contentLayout,
            NestedScrollView scrollView,
            FrameLayout detailFrame,
            ImageView iconFive,
            ImageView iconSix,
            ImageView iconSeven,
            ImageView iconEight,
            View dividerTwo,
            MaterialButton actionButton,
            FrameLayout badgeFrame,
            ImageView badgeIconOne,
            ImageView badgeIconTwo,
            ImageView badgeIconThree,
            ImageView badgeIconFour,
            View badgeDivider,
            TextView captionText,
            View footerDividerOne,
            View footerDividerTwo) {
        // Plain field copies in parameter order. Nothing is validated here.
        this.rootLayout = rootLayout;
        this.snackBar = snackBar;
        this.firstInputLayout = firstInputLayout;
        this.secondInputLayout = secondInputLayout;
        this.divider = divider;
        this.frameContainer = frameContainer;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
        this.optionGroup = optionGroup;
        this.optionsContainer = optionsContainer;
        this.inputField = inputField;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionFour = optionFour;
        this.optionFive = optionFive;
        this.optionSix = optionSix;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.detailFrame = detailFrame;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
        this.iconSeven = iconSeven;
        this.iconEight = iconEight;
        this.dividerTwo = dividerTwo;
        this.actionButton = actionButton;
        this.badgeFrame = badgeFrame;
        this.badgeIconOne = badgeIconOne;
        this.badgeIconTwo = badgeIconTwo;
        this.badgeIconThree = badgeIconThree;
        this.badgeIconFour = badgeIconFour;
        this.badgeDivider = badgeDivider;
        this.captionText = captionText;
        this.footerDividerOne = footerDividerOne;
        this.footerDividerTwo = footerDividerTwo;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates screenLayout with attachToRoot false, so the inflater returns the new root view,
     * then adds it to parent only when attachToParent is true. Passing parent lets the inflater
     * build layout params from it. A null parent with attachToParent true fails at addView.
     */
    public static ScreenLayoutBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflatedView = inflater.inflate(R.layout.screenLayout, parent, false);
        if (attachToParent) {
            // The view is added before bind, so a missing view throws with the new, unbound tree
            // already inside parent.
            parent.addView(inflatedView);
        }
        // Any exception from bind reaches the caller of inflate unchanged.
        return bind(inflatedView);
    }

    /**
     * Looks up all thirty-eight children in a fixed order, reassigning id before each lookup so
     * that the error path can name whichever returned null. Example: if optionFour is missing,
     * seventeen lookups succeed, optionFive onward are never tried, and the message ends with
     * id/optionFour.
     */
    public static ScreenLayoutBinding bind(View rootView) {
        // From here on, id always holds the ID of the lookup in progress, and the throw at the end
        // of the method relies on this.
        int id = R.id.snackBar;
        // A non-null view of the wrong class throws ClassCastException at this cast, which escapes
        // without the missing-view message.
        OneActionSnackBarCustomView snackBar = (OneActionSnackBarCustomView) ViewBindings.findChildViewById(rootView, id);
        if (snackBar != null) {
            id = R.id.firstInputLayout;
            CustomTextInputLayout firstInputLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstInputLayout != null) {
                id = R.id.secondInputLayout;
                CustomTextInputLayout secondInputLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                if (secondInputLayout != null) {
                    id = R.id.divider;
                    // No cast here, so any view class under R.id.divider satisfies the check.
                    View divider = ViewBindings.findChildViewById(rootView, id);
                    if (divider != null) {
                        id = R.id.frameContainer;
                        FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (frameContainer != null) {
                            id = R.id.iconOne;
                            // The first of four ImageView lookups. Each is a separate search
                            // starting from the root.
                            ImageView iconOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (iconOne != null) {
                                id = R.id.iconTwo;
                                ImageView iconTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (iconTwo != null) {
                                    id = R.id.iconThree;
                                    ImageView iconThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (iconThree != null) {
                                        id = R.id.iconFour;
                                        ImageView iconFour = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (iconFour != null) {
                                            id = R.id.separatorTop;
                                            // Kept as a plain View, so only presence matters for
                                            // both separators.
                                            View separatorTop = ViewBindings.findChildViewById(rootView, id);
                                            if (separatorTop != null) {
                                                id = R.id.separatorBottom;
                                                View separatorBottom = ViewBindings.findChildViewById(rootView, id);
                                                if (separatorBottom != null) {
                                                    id = R.id.optionGroup;
                                                    // Only the group itself is found here. Its buttons
                                                    // are checked later by their own IDs.
                                                    RadioGroup optionGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
                                                    if (optionGroup != null) {
                                                        id = R.id.optionsContainer;
                                                        LinearLayout optionsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (optionsContainer != null) {
                                                            id = R.id.inputField;
                                                            // Cast to EditText, so the view under
                                                            // R.id.inputField must be an EditText or a subclass
                                                            // of it.
                                                            EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                            if (inputField != null) {
                                                                id = R.id.optionOne;
                                                                // Each option button is searched for starting from
                                                                // the root, not from optionGroup, so a button placed
                                                                // outside the group still passes.
                                                                RadioButton optionOne = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                if (optionOne != null) {
                                                                    id = R.id.optionTwo;
                                                                    RadioButton optionTwo = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                    if (optionTwo != null) {
                                                                        id = R.id.optionThree;
                                                                        RadioButton optionThree = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                        if (optionThree != null) {
                                                                            id = R.id.optionFour;
                                                                            RadioButton optionFour = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                            if (optionFour != null) {
                                                                                id = R.id.optionFive;
                                                                                RadioButton optionFive = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                                if (optionFive != null) {
                                                                                    id = R.id.optionSix;
                                                                                    RadioButton optionSix = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (optionSix != null) {
                                                                                        id = R.id.contentLayout;
                                                                                        // A failure here means the first twenty lookups, up
                                                                                        // to optionSix, all succeeded.
                                                                                        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (contentLayout != null) {
                                                                                            id = R.id.scrollView;
                                                                                            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (scrollView != null) {
                                                                                                id = R.id.detailFrame;
                                                                                                // The last check before the second run of ImageView
                                                                                                // lookups begins.
                                                                                                FrameLayout detailFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (detailFrame != null) {
                                                                                                id = R.id.iconFive;
                                                                                                ImageView iconFive = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (iconFive != null) {
                                                                                                id = R.id.iconSix;
                                                                                                ImageView iconSix = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (iconSix != null) {
                                                                                                id = R.id.iconSeven;
                                                                                                ImageView iconSeven = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (iconSeven != null) {
                                                                                                id = R.id.iconEight;
                                                                                                ImageView iconEight = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (iconEight != null) {
                                                                                                // Note the ID: secondDivider feeds the dividerTwo
                                                                                                // field.
                                                                                                id = R.id.secondDivider;
                                                                                                View dividerTwo = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (dividerTwo != null) {
                                                                                                id = R.id.actionButton;
                                                                                                // Cast to MaterialButton. A plain framework Button
                                                                                                // under this ID fails with ClassCastException.
                                                                                                MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (actionButton != null) {
                                                                                                id = R.id.badgeFrame;
                                                                                                // badgeFrame is found before its icons, but the
                                                                                                // icons are still looked up starting from the root.
                                                                                                FrameLayout badgeFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (badgeFrame != null) {
                                                                                                id = R.id.badgeIconOne;
                                                                                                ImageView badgeIconOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (badgeIconOne != null) {
                                                                                                id = R.id.badgeIconTwo;
                                                                                                ImageView badgeIconTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (badgeIconTwo != null) {
                                                                                                id = R.id.badgeIconThree;
                                                                                                ImageView badgeIconThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (badgeIconThree != null) {
                                                                                                id = R.id.badgeIconFour;
                                                                                                ImageView badgeIconFour = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (badgeIconFour != null) {
                                                                                                id = R.id.badgeDivider;
                                                                                                // Presence-only check, with no cast.
                                                                                                View badgeDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (badgeDivider != null) {
                                                                                                id = R.id.captionText;
                                                                                                // The thirty-sixth lookup. If it fails, the message
                                                                                                // names id/captionText.
                                                                                                TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (captionText != null) {
                                                                                                id = R.id.footerDividerOne;
                                                                                                View footerDividerOne = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (footerDividerOne != null) {
                                                                                                id = R.id.footerDividerTwo;
                                                                                                // The last lookup. Reaching the return below means
                                                                                                // every required view was found.
                                                                                                View footerDividerTwo = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (footerDividerTwo != null) {
                                                                                                // The root is cast to CoordinatorLayout only here,
                                                                                                // last, so a root of another class fails after every
                                                                                                // child was found. Arguments must follow the
                                                                                                // constructor's parameter order. Many share a type,
                                                                                                // with twelve ImageView, six RadioButton and seven
                                                                                                // plain View, so a swap would compile and bind the
                                                                                                // wrong view to a field.
                                                                                                return new ScreenLayoutBinding(
                                                                                                        (CoordinatorLayout) rootView,
                                                                                                        snackBar,
                                                                                                        firstInputLayout,
                                                                                                        secondInputLayout,
                                                                                                        divider,
                                                                                                        frameContainer,
                                                                                                        iconOne,
                                                                                                        iconTwo,
                                                                                                        iconThree,
                                                                                                        iconFour,
                                                                                                        separatorTop,
                                                                                                        separatorBottom,
                                                                                                        optionGroup,
                                                                                                        optionsContainer,
                                                                                                        inputField,
                                                                                                        optionOne,
                                                                                                        optionTwo,
                                                                                                        optionThree,
                                                                                                        optionFour,
                                                                                                        optionFive,
                                                                                                        optionSix,
                                                                                                        contentLayout,
                                                                                                        scrollView,
                                                                                                        detailFrame,
                                                                                                        iconFive,
                                                                                                        iconSix,
                                                                                                        iconSeven,
                                                                                                        iconEight,
                                                                                                        dividerTwo,
                                                                                                        actionButton,
                                                                                                        badgeFrame,
                                                                                                        badgeIconOne,
                                                                                                        badgeIconTwo,
                                                                                                        badgeIconThree,
                                                                                                        badgeIconFour,
                                                                                                        badgeDivider,
                                                                                                        captionText,
                                                                                                        footerDividerOne,
                                                                                                        footerDividerTwo);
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by falling out of any failed check. For example, if captionText is missing,
        // thirty-five lookups have succeeded and id still holds R.id.captionText. getResourceName
        // then yields a package:type/entry name ending in id/captionText, or it throws
        // Resources.NotFoundException if the ID has no name.
        String missingName = rootView.getResources().getResourceName(id);
        // bind and inflate never return a partly bound object, because any missing view ends here
        // with an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
