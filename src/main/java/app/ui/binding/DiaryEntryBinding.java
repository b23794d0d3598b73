/*
 * Binds the diary-entry layout, whose root is a LinearLayout, to typed fields so that callers
 * reach each required child view without repeated findViewById calls. Instances come either from
 * inflate, which builds the tree from R.layout.diaryEntry and then delegates to bind, or from
 * calling bind directly on a tree inflated elsewhere. bind resolves the ids one at a time in a
 * fixed sequence inside a labeled block. It fails fast on the first absent id and reports that
 * id's resource name in a NullPointerException. The root view is reused as bottomLayout, so
 * getRoot and that field return the same LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.ClearableEditText;
import com.selrobex.android.ui.customviews.EditTextWithSuffix;
import com.selrobex.android.ui.customviews.FSPromptView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every public field is final and set once by the private constructor, so a binding is a fixed
 * snapshot of the views found at bind time. If the layout is inflated again, a new binding is
 * needed, because this one keeps pointing at the old views.
 */
public final class DiaryEntryBinding implements ViewBinding {
    /**
     * bind passes this same object in the bottomLayout slot, so changes made through either
     * reference act on one view.
     */
    private final LinearLayout rootLayout;

    public final LinearLayout headerLayout;

    public final TextView titleText;

    public final LinearLayout contentLayout;

    public final EditTextWithSuffix amountInput;

    public final LinearLayout footerLayout;

    public final LinearLayout actionLayout;

    public final TextInputLayout nameInputLayout;

    public final TextView summaryText;

    public final RecyclerView itemsList;

    /**
     * Typed as plain View, so bind accepts any widget class that carries this id, with no class
     * check beyond View.
     */
    public final View dividerTop;

    public final View dividerBottom;

    public final RecyclerView secondaryList;

    public final Space spacerTop;

    public final TextInputLayout noteInputLayout;

    /**
     * Never looked up by id. bind stores the root LinearLayout here, because the child-only search
     * cannot return the root itself.
     */
    public final LinearLayout bottomLayout;

    public final NestedScrollView scrollContainer;

    /**
     * The four prompt fields share one custom type and differ only in the id each one is bound
     * from.
     */
    public final FSPromptView promptOne;

    public final FSPromptView promptTwo;

    public final FSPromptView promptThree;

    public final FSPromptView promptFour;

    public final TextInputLayout dateInputLayout;

    public final TextView hintText;

    public final RecyclerView extrasList;

    public final EditTextWithSuffix quantityInput;

    public final LinearLayout quantityLayout;

    public final LinearLayout detailsLayout;

    public final TextInputLayout timeInputLayout;

    public final LinearLayout timeLayout;

    public final TextView labelText;

    public final TextView valueText;

    public final View separatorOne;

    public final View separatorTwo;

    public final TextView captionText;

    public final AppCompatImageView iconStart;

    public final View separatorThree;

    public final TextView subtitleText;

    public final AppCompatImageView iconEnd;

    public final Space spacerMiddle;

    public final Space spacerLower;

    public final Space spacerBottom;

    public final AppCompatImageView iconExtra;

    public final ConstraintLayout constraintContainer;

    public final LinearLayout searchLayout;

    public final ClearableEditText searchInput;

    public final LinearLayout toolbarLayout;

    public final RelativeLayout overlayLayout;

    public final TextView errorText;

    public final TextView warningText;

    public final View separatorFour;

    public final LinearLayout sectionLayout;

    public final TextInputLayout sectionInputLayout;

    public final LinearLayout buttonLayoutA;

    public final LinearLayout buttonLayoutB;

    public final EditTextWithSuffix weightInput;

    public final ClearableEditText tagInput;

    public final Space spacerSide;

    public final TextView totalText;

    public final ImageView thumbnailImage;

    public final TextView unitText;

    public final TextView priceText;

    public final ImageView badgeImage;

    public final LinearLayout extraLayout;

    /**
     * Private, so bind is the only producer. Arguments are matched by position, and many share a
     * type such as TextView, View or LinearLayout. Swapping two of them in a call would still
     * compile but would wire the wrong views to the fields.
     */
    private DiaryEntryBinding(@NonNull LinearLayout rootView,
                              @NonNull LinearLayout headerLayout,
                              @NonNull TextView titleText,
                              @NonNull LinearLayout contentLayout,
                              @NonNull EditTextWithSuffix amountInput,
                              @NonNull LinearLayout footerLayout,
                              @NonNull LinearLayout actionLayout,
                              @NonNull TextInputLayout nameInputLayout,
                              @NonNull TextView summaryText,
                              @NonNull RecyclerView itemsList,
                              @NonNull View dividerTop,
                              @NonNull View dividerBottom,
                              @NonNull RecyclerView secondaryList,
                              @NonNull Space spacerTop,
                              @NonNull TextInputLayout noteInputLayout,
                              @NonNull LinearLayout bottomLayout,
                              @NonNull NestedScrollView scrollContainer,
                              @NonNull FSPromptView promptOne,
                              @NonNull FSPromptView promptTwo,
                              @NonNull FSPromptView promptThree,
                              @NonNull FSPromptView promptFour,
                              @NonNull TextInputLayout dateInputLayout,
                              @NonNull TextView hintText,
                              @NonNull RecyclerView extrasList,
                              @NonNull EditTextWithSuffix quantityInput,
                              @NonNull LinearLayout quantityLayout,
                              @NonNull LinearLayout detailsLayout,
                              @NonNull TextInputLayout timeInputLayout,
                              @NonNull LinearLayout timeLayout,
                              @NonNull TextView labelText,
                              @NonNull TextView valueText,
                              @NonNull View separatorOne,
                              @NonNull View separatorTwo,
                              @NonNull TextView captionText,
                              @NonNull AppCompatImageView iconStart,
                              @NonNull View separatorThree,
                              @NonNull TextView subtitleText,
                              @NonNull AppCompatImageView iconEnd,
                              @NonNull Space spacerMiddle,
                              @NonNull Space spacerLower,
                              @NonNull Space spacerBottom,
                              @NonNull AppCompatImageView iconExtra,
                              @NonNull ConstraintLayout constraintContainer,
                              @NonNull LinearLayout searchLayout,
                              @NonNull ClearableEditText searchInput,
                              @NonNull LinearLayout toolbarLayout,
                              @NonNull RelativeLayout overlayLayout,
                              @NonNull TextView errorText,
                              @NonNull TextView warningText,
                              @NonNull View separatorFour,
                              @NonNull LinearLayout sectionLayout,
                              @NonNull TextInputLayout sectionInputLayout,
                              @NonNull LinearLayout buttonLayoutA,
                              @NonNull LinearLayout buttonLayoutB,
                              @NonNull EditTextWithSuffix weightInput,
                              @NonNull ClearableEditText tagInput,
                              @NonNull Space spacerSide,
                              @NonNull TextView totalText,
                              @NonNull ImageView thumbnailImage,
                              @NonNull TextView unitText,
                              @NonNull TextView priceText,
                              @NonNull ImageView badgeImage,
                              @NonNull LinearLayout extraLayout) {
        this.rootLayout = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.amountInput = amountInput;
        this.footerLayout = footerLayout;
        this.actionLayout = actionLayout;
        this.nameInputLayout = nameInputLayout;
        this.summaryText = summaryText;
        this.itemsList = itemsList;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.secondaryList = secondaryList;
        this.spacerTop = spacerTop;
        this.noteInputLayout = noteInputLayout;
        this.bottomLayout = bottomLayout;
        this.scrollContainer = scrollContainer;
        this.promptOne = promptOne;
        this.promptTwo = promptTwo;
        this.promptThree = promptThree;
        this.promptFour = promptFour;
        this.dateInputLayout = dateInputLayout;
        this.hintText = hintText;
        this.extrasList = extrasList;
        this.quantityInput = quantityInput;
        this.quantityLayout = quantityLayout;
        this.detailsLayout = detailsLayout;
        this.timeInputLayout = timeInputLayout;
        this.timeLayout = timeLayout;
        this.labelText = labelText;
        this.valueText = valueText;
        this.separatorOne = separatorOne;
        this.separatorTwo = separatorTwo;
        this.captionText = captionText;
        this.iconStart = iconStart;
        this.separatorThree = separatorThree;
        this.subtitleText = subtitleText;
        this.iconEnd = iconEnd;
        this.spacerMiddle = spacerMiddle;
        this.spacerLower = spacerLower;
        this.spacerBottom = spacerBottom;
        this.iconExtra = iconExtra;
        this.constraintContainer = constraintContainer;
        this.searchLayout = searchLayout;
        this.searchInput = searchInput;
        this.toolbarLayout = toolbarLayout;
        this.overlayLayout = overlayLayout;
        this.errorText = errorText;
        this.warningText = warningText;
        this.separatorFour = separatorFour;
        this.sectionLayout = sectionLayout;
        this.sectionInputLayout = sectionInputLayout;
        this.buttonLayoutA = buttonLayoutA;
        this.buttonLayoutB = buttonLayoutB;
        this.weightInput = weightInput;
        this.tagInput = tagInput;
        this.spacerSide = spacerSide;
        this.totalText = totalText;
        this.thumbnailImage = thumbnailImage;
        this.unitText = unitText;
        this.priceText = priceText;
        this.badgeImage = badgeImage;
        this.extraLayout = extraLayout;
    }

    /**
     * Satisfies ViewBinding and returns the same instance that is exposed as bottomLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent and no attachment. The root therefore gets no layout params
     * generated from a parent, and the caller must add it to a hierarchy later.
     */
    @NonNull
    public static DiaryEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DiaryEntryBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout's own root and not
        // parent. parent is still passed so that layout params are generated for the root. Passing
        // true would return parent, and bind would then cast and search the wrong view.
        View root = inflater.inflate(R.layout.diaryEntry, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws
            // NullPointerException. addView places the root after parent's existing children.
            parent.addView(root);
        }
        // The view is attached before binding runs, so a missing id throws after the tree is
        // already inside parent.
        return bind(root);
    }

    @NonNull
    public static DiaryEntryBinding bind(@NonNull View rootView) {
        // Kept outside the labeled block so that its value is still readable on the error path
        // after a break.
        int id;
        // The label lets any failed check leave the whole block with a single break. That skips
        // construction and falls through to the exception code below the block.
        missingId: {
            id = R.id.headerLayout;
            // findChildViewById scans rootView's children in index order and searches each child's
            // subtree, but never matches rootView itself. If an id occurs under more than one
            // child, the earlier child wins. The generic return is cast to the local's type, so a
            // view with this id but an unrelated class throws ClassCastException instead of the
            // missing-view error.
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            // Each check breaks before the next id is assigned, so id still holds the one that
            // failed. For example, with both titleText and hintText absent, the message names
            // titleText, because titleText is checked first.
            if (headerLayout == null) break missingId;

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            id = R.id.contentLayout;
            // Several fields share the LinearLayout type. Only the id decides which view is bound,
            // so a LinearLayout carrying this id anywhere under the root passes this check.
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) break missingId;

            id = R.id.amountInput;
            // The cast accepts EditTextWithSuffix or any subclass of it. Any other class under
            // this id fails with ClassCastException.
            EditTextWithSuffix amountInput = ViewBindings.findChildViewById(rootView, id);
            if (amountInput == null) break missingId;

            id = R.id.footerLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) break missingId;

            id = R.id.actionLayout;
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) break missingId;

            id = R.id.nameInputLayout;
            // Only the TextInputLayout container is bound. No separate lookup is made for any
            // input view inside it, so callers reach that view through this field.
            TextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameInputLayout == null) break missingId;

            id = R.id.summaryText;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) break missingId;

            id = R.id.itemsList;
            // bind only finds the list. It sets no adapter or layout manager on this or the other
            // RecyclerView fields, so callers must supply both.
            RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
            if (itemsList == null) break missingId;

            id = R.id.dividerTop;
            // A View local means the cast never fails for this id. Only its absence can stop
            // binding.
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) break missingId;

            id = R.id.dividerBottom;
            View dividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (dividerBottom == null) break missingId;

            id = R.id.secondaryList;
            RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
            if (secondaryList == null) break missingId;

            id = R.id.spacerTop;
            // Space views draw nothing, yet they are still required. Removing one from the layout
            // makes bind throw.
            Space spacerTop = ViewBindings.findChildViewById(rootView, id);
            if (spacerTop == null) break missingId;

            id = R.id.noteInputLayout;
            TextInputLayout noteInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (noteInputLayout == null) break missingId;

            // The cast sits in the middle of the sequence. If the root is not a LinearLayout,
            // ClassCastException is thrown here, after the lookups above have passed and before
            // the ones below run. No lookup is made for bottomLayout, because this root fills that
            // slot.
            LinearLayout rootLinear = (LinearLayout) rootView;

            id = R.id.scrollContainer;
            // The search reaches every level below the root's children, so this scroll container
            // is found, and so are any views nested inside it that are checked later.
            NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) break missingId;

            id = R.id.promptOne;
            // Each prompt id is checked separately. A layout that keeps only some of the four
            // prompts still fails at the first one missing.
            FSPromptView promptOne = ViewBindings.findChildViewById(rootView, id);
            if (promptOne == null) break missingId;

            id = R.id.promptTwo;
            FSPromptView promptTwo = ViewBindings.findChildViewById(rootView, id);
            if (promptTwo == null) break missingId;

            id = R.id.promptThree;
            FSPromptView promptThree = ViewBindings.findChildViewById(rootView, id);
            if (promptThree == null) break missingId;

            id = R.id.promptFour;
            FSPromptView promptFour = ViewBindings.findChildViewById(rootView, id);
            if (promptFour == null) break missingId;

            id = R.id.dateInputLayout;
            TextInputLayout dateInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateInputLayout == null) break missingId;

            id = R.id.hintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) break missingId;

            id = R.id.extrasList;
            RecyclerView extrasList = ViewBindings.findChildViewById(rootView, id);
            if (extrasList == null) break missingId;

            id = R.id.quantityInput;
            // Like amountInput, this local accepts EditTextWithSuffix or a subclass. weightInput
            // below follows the same rule.
            EditTextWithSuffix quantityInput = ViewBindings.findChildViewById(rootView, id);
            if (quantityInput == null) break missingId;

            id = R.id.quantityLayout;
            LinearLayout quantityLayout = ViewBindings.findChildViewById(rootView, id);
            if (quantityLayout == null) break missingId;

            id = R.id.detailsLayout;
            LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) break missingId;

            id = R.id.timeInputLayout;
            TextInputLayout timeInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (timeInputLayout == null) break missingId;

            id = R.id.timeLayout;
            LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
            if (timeLayout == null) break missingId;

            id = R.id.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) break missingId;

            id = R.id.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) break missingId;

            id = R.id.separatorOne;
            // The separators are typed as View, like the dividers, so only their presence is
            // checked and never their class.
            View separatorOne = ViewBindings.findChildViewById(rootView, id);
            if (separatorOne == null) break missingId;

            id = R.id.separatorTwo;
            View separatorTwo = ViewBindings.findChildViewById(rootView, id);
            if (separatorTwo == null) break missingId;

            id = R.id.captionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) break missingId;

            id = R.id.iconStart;
            // AppCompatImageView extends ImageView. These icon locals therefore reject a plain
            // ImageView under their ids, while the ImageView locals further down accept either
            // class.
            AppCompatImageView iconStart = ViewBindings.findChildViewById(rootView, id);
            if (iconStart == null) break missingId;

            id = R.id.separatorThree;
            View separatorThree = ViewBindings.findChildViewById(rootView, id);
            if (separatorThree == null) break missingId;

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) break missingId;

            id = R.id.iconEnd;
            AppCompatImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
            if (iconEnd == null) break missingId;

            id = R.id.spacerMiddle;
            // The three spacers checked in a row are independent. If any one is missing, the
            // method throws with that spacer's id.
            Space spacerMiddle = ViewBindings.findChildViewById(rootView, id);
            if (spacerMiddle == null) break missingId;

            id = R.id.spacerLower;
            Space spacerLower = ViewBindings.findChildViewById(rootView, id);
            if (spacerLower == null) break missingId;

            id = R.id.spacerBottom;
            Space spacerBottom = ViewBindings.findChildViewById(rootView, id);
            if (spacerBottom == null) break missingId;

            id = R.id.iconExtra;
            AppCompatImageView iconExtra = ViewBindings.findChildViewById(rootView, id);
            if (iconExtra == null) break missingId;

            id = R.id.constraintContainer;
            // Only the ConstraintLayout container itself is bound. Its constraints and children
            // come from the layout XML, not from this method.
            ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
            if (constraintContainer == null) break missingId;

            id = R.id.searchLayout;
            LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) break missingId;

            id = R.id.searchInput;
            // ClearableEditText is a custom class, so a standard EditText placed under this id
            // would fail the cast.
            ClearableEditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) break missingId;

            id = R.id.toolbarLayout;
            LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) break missingId;

            id = R.id.overlayLayout;
            // The cast requires exactly RelativeLayout or a subclass. Changing this container to
            // another ViewGroup type in the layout breaks bind.
            RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) break missingId;

            id = R.id.errorText;
            // errorText and warningText are bound like any other TextView. bind sets no text or
            // visibility on them, so their initial state comes from the layout.
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) break missingId;

            id = R.id.warningText;
            TextView warningText = ViewBindings.findChildViewById(rootView, id);
            if (warningText == null) break missingId;

            id = R.id.separatorFour;
            View separatorFour = ViewBindings.findChildViewById(rootView, id);
            if (separatorFour == null) break missingId;

            id = R.id.sectionLayout;
            LinearLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (sectionLayout == null) break missingId;

            id = R.id.sectionInputLayout;
            TextInputLayout sectionInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (sectionInputLayout == null) break missingId;

            id = R.id.buttonLayoutA;
            LinearLayout buttonLayoutA = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayoutA == null) break missingId;

            id = R.id.buttonLayoutB;
            LinearLayout buttonLayoutB = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayoutB == null) break missingId;

            id = R.id.weightInput;
            EditTextWithSuffix weightInput = ViewBindings.findChildViewById(rootView, id);
            if (weightInput == null) break missingId;

            id = R.id.tagInput;
            ClearableEditText tagInput = ViewBindings.findChildViewById(rootView, id);
            if (tagInput == null) break missingId;

            id = R.id.spacerSide;
            Space spacerSide = ViewBindings.findChildViewById(rootView, id);
            if (spacerSide == null) break missingId;

            id = R.id.totalText;
            TextView totalText = ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) break missingId;

            id = R.id.thumbnailImage;
            // Typed as ImageView, so either a plain ImageView or an AppCompatImageView under this
            // id passes. badgeImage below behaves the same way.
            ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) break missingId;

            id = R.id.unitText;
            TextView unitText = ViewBindings.findChildViewById(rootView, id);
            if (unitText == null) break missingId;

            id = R.id.priceText;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) break missingId;

            id = R.id.badgeImage;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) break missingId;

            id = R.id.extraLayout;
            // This is the last check. Reaching the constructor call means every earlier lookup
            // returned non-null and matched its declared type.
            LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
            if (extraLayout == null) break missingId;

            // Argument order must match the constructor's parameter order exactly. rootLinear
            // appears twice: first as the root, and again in the bottomLayout position.
            return new DiaryEntryBinding(
                    rootLinear,
                    headerLayout,
                    titleText,
                    contentLayout,
                    amountInput,
                    footerLayout,
                    actionLayout,
                    nameInputLayout,
                    summaryText,
                    itemsList,
                    dividerTop,
                    dividerBottom,
                    secondaryList,
                    spacerTop,
                    noteInputLayout,
                    rootLinear,
                    scrollContainer,
                    promptOne,
                    promptTwo,
                    promptThree,
                    promptFour,
                    dateInputLayout,
                    hintText,
                    extrasList,
                    quantityInput,
                    quantityLayout,
                    detailsLayout,
                    timeInputLayout,
                    timeLayout,
                    labelText,
                    valueText,
                    separatorOne,
                    separatorTwo,
                    captionText,
                    iconStart,
                    separatorThree,
                    subtitleText,
                    iconEnd,
                    spacerMiddle,
                    spacerLower,
                    spacerBottom,
                    iconExtra,
                    constraintContainer,
                    searchLayout,
                    searchInput,
                    toolbarLayout,
                    overlayLayout,
                    errorText,
                    warningText,
                    separatorFour,
                    sectionLayout,
                    sectionInputLayout,
                    buttonLayoutA,
                    buttonLayoutB,
                    weightInput,
                    tagInput,
                    spacerSide,
                    totalText,
                    thumbnailImage,
                    unitText,
                    priceText,
                    badgeImage,
                    extraLayout);
        }
        // Reached only through a break. getResourceName renders the failed id in the
        // package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps bind's @NonNull contract. Callers get either a
        // fully populated binding or this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
