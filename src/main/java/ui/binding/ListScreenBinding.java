/*
 * Binds a screen layout with a CoordinatorLayout root. inflate builds the view tree from
 * listScreenLayout and passes it to bind, which looks up twenty-five required children by ID and
 * keeps them in final public fields. Ten of those children are wrapped in their own binding
 * classes, so their inner views are reached through nested objects. bind checks the IDs in a fixed
 * order and returns only when every lookup succeeds. On the first null it throws a
 * NullPointerException naming that ID, so no partly bound object is ever returned.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.ui.binding.ImageContainerBinding;

import com.selrobex.android.R;
import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class ListScreenBinding implements ViewBinding {
    /**
     * The view given to bind, cast to CoordinatorLayout. getRoot returns it, so that cast fixes
     * the only root type this class accepts.
     */
    private final CoordinatorLayout rootLayout;

    /**
     * Built by RowLayoutBinding.bind from the view found under R.id.headerRow. That call throws on
     * its own if the row lacks its title, subtitle or icon.
     */
    public final RowLayoutBinding headerBinding;

    /**
     * Looked up under R.id.titleText. It is a different view from headerBinding.titleText, which
     * RowLayoutBinding finds under rowTitleText.
     */
    public final TextView titleText;

    /**
     * Looked up under R.id.subtitleText, so it is not the view RowLayoutBinding finds under
     * rowSubtitleText.
     */
    public final TextView subtitleText;

    /**
     * Built by CardLayoutBinding.bind from the view under R.id.listItem. That view must be a
     * ConstraintLayout that holds a thumbnail, a title and a footer.
     */
    public final CardLayoutBinding listItemBinding;

    /**
     * Cast to LinearLayout, so a view of another class under R.id.sectionContainer fails with
     * ClassCastException rather than the missing-view message.
     */
    public final LinearLayout sectionContainer;

    public final ImageView heroImage;

    /**
     * Found under R.id.spacer and cast to the framework Space widget.
     */
    public final Space spacer;

    public final LinearLayout infoContainer;

    /**
     * Built by HeaderSectionBinding.bind from the view under R.id.headerSection, as soon as that
     * view is found.
     */
    public final HeaderSectionBinding headerSection;

    /**
     * Built by FooterSectionBinding.bind from the view under R.id.footerSection, right after the
     * header section.
     */
    public final FooterSectionBinding footerSection;

    /**
     * Bound from R.id.optionsContainer, not from an ID spelled like the field. The ID, not the
     * field name, decides which view lands here.
     */
    public final LinearLayout actionContainer;

    /**
     * Built by ActionRowBinding.bind from the view under R.id.actionRow.
     */
    public final ActionRowBinding actionRow;

    /**
     * Built by FooterRowBinding.bind from the view under R.id.footerRow.
     */
    public final FooterRowBinding footerRow;

    /**
     * Typed as ImageContainerBinding from another package and built from the view under
     * R.id.toolbar.
     */
    public final ImageContainerBinding toolbar;

    /**
     * Built by ProgressBinding.bind from the view under R.id.progress.
     */
    public final ProgressBinding progress;

    /**
     * Built by BannerBinding.bind from the view under R.id.banner.
     */
    public final BannerBinding banner;

    /**
     * Built by EmptyStateBinding.bind from the view under R.id.emptyState. It is separate from the
     * plain emptyText field below.
     */
    public final EmptyStateBinding emptyState;

    public final TextView emptyText;

    /**
     * Cast to the androidx NestedScrollView, so a framework ScrollView under R.id.scrollView would
     * fail the cast.
     */
    public final NestedScrollView scrollView;

    public final LinearLayout leftColumn;

    public final LinearLayout rightColumn;

    /**
     * Bound from R.id.footerDividerOne and stored as a plain View with no cast. Only its presence
     * is checked.
     */
    public final View dividerOne;

    /**
     * Bound from R.id.footerDividerTwo. Like dividerOne, any view class passes.
     */
    public final View dividerTwo;

    public final LinearLayout bottomLeft;

    public final LinearLayout bottomRight;

    /**
     * Private, so instances come only from bind, or from inflate through bind, after every
     * looked-up view has passed its null check.
     */
    private ListScreenBinding(
            CoordinatorLayout rootLayout,
            RowLayoutBinding headerBinding,
            TextView titleText,
            TextView subtitleText,
            CardLayoutBinding listItemBinding,
            LinearLayout sectionContainer,
            ImageView heroImage,
            Space spacer,
            LinearLayout infoContainer,
            HeaderSectionBinding headerSection,
            FooterSectionBinding footerSection,
            LinearLayout actionContainer,
            ActionRowBinding actionRow,
            FooterRowBinding footerRow,
            ImageContainerBinding toolbar,
            ProgressBinding progress,
            BannerBinding banner,
            EmptyStateBinding emptyState,
            TextView emptyText,
            NestedScrollView scrollView,
            LinearLayout leftColumn,
            LinearLayout rightColumn,
            View dividerOne,
            View dividerTwo,
            LinearLayout bottomLeft,
            LinearLayout bottomRight) {
        // Each argument is stored as given. The constructor does no checks of its own.
        this.rootLayout = rootLayout;
        this.headerBinding = headerBinding;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.listItemBinding = listItemBinding;
        this.sectionContainer = sectionContainer;
        this.heroImage = heroImage;
        this.spacer = spacer;
        this.infoContainer = infoContainer;
        this.headerSection = headerSection;
        this.footerSection = footerSection;
        this.actionContainer = actionContainer;
        this.actionRow = actionRow;
        this.footerRow = footerRow;
        this.toolbar = toolbar;
        this.progress = progress;
        this.banner = banner;
        this.emptyState = emptyState;
        this.emptyText = emptyText;
        this.scrollView = scrollView;
        this.leftColumn = leftColumn;
        this.rightColumn = rightColumn;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates listScreenLayout and binds the result. parent is handed to the inflater even when
     * attachToParent is false, so layout params can be built from it. A null parent with
     * attachToParent true fails at addView.
     */
    public static ListScreenBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the new root view rather than parent.
        // Attaching is done separately below.
        View inflatedView = inflater.inflate(R.layout.listScreenLayout, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so if bind throws, the unbound view is left
            // attached to parent.
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }

    /**
     * Looks up each required child in a fixed order and reassigns id before every lookup, so that
     * when one returns null, id still names the missing view. Example: if heroImage is absent, the
     * five lookups before it succeed, the header row and card are already bound, and the message
     * ends with id/heroImage.
     */
    public static ListScreenBinding bind(View rootView) {
        int id = R.id.headerRow;
        // Kept as a plain View because it goes straight to RowLayoutBinding.bind instead of being
        // stored.
        View headerContainer = ViewBindings.findChildViewById(rootView, id);
        if (headerContainer != null) {
            // This runs before the remaining lookups. A missing view inside the header row
            // therefore surfaces as RowLayoutBinding's own exception, naming the inner ID, and the
            // checks below never run.
            RowLayoutBinding headerBinding = RowLayoutBinding.bind(headerContainer);
            id = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.subtitleText;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = R.id.listItem;
                    // A failure inside the card, such as a missing thumbnail, title or footer, is
                    // reported by CardLayoutBinding.bind with the inner ID, not R.id.listItem.
                    View listItemContainer = ViewBindings.findChildViewById(rootView, id);
                    if (listItemContainer != null) {
                        // CardLayoutBinding casts this view to ConstraintLayout, so a listItem of
                        // another class fails with ClassCastException.
                        CardLayoutBinding listItemBinding = CardLayoutBinding.bind(listItemContainer);
                        id = R.id.sectionContainer;
                        LinearLayout sectionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (sectionContainer != null) {
                            id = R.id.heroImage;
                            // A view found under R.id.heroImage that is not an ImageView throws
                            // ClassCastException here and bypasses the missing-view message.
                            ImageView heroImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (heroImage != null) {
                                id = R.id.spacer;
                                Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
                                if (spacer != null) {
                                    id = R.id.infoContainer;
                                    LinearLayout infoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (infoContainer != null) {
                                        id = R.id.headerSection;
                                        View headerSectionContainer = ViewBindings.findChildViewById(rootView, id);
                                        if (headerSectionContainer != null) {
                                            // Each nested bind is called as soon as its container
                                            // is found. Their failures therefore surface in the
                                            // same order as the IDs are checked.
                                            HeaderSectionBinding headerSection = HeaderSectionBinding.bind(headerSectionContainer);
                                            id = R.id.footerSection;
                                            View footerSectionContainer = ViewBindings.findChildViewById(rootView, id);
                                            if (footerSectionContainer != null) {
                                                FooterSectionBinding footerSection = FooterSectionBinding.bind(footerSectionContainer);
                                                // The ID here is optionsContainer while the field is
                                                // actionContainer. This is the same R.id constant
                                                // that ScreenLayoutBinding binds as its own
                                                // optionsContainer.
                                                id = R.id.optionsContainer;
                                                LinearLayout actionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (actionContainer != null) {
                                                    id = R.id.actionRow;
                                                    View actionRowContainer = ViewBindings.findChildViewById(rootView, id);
                                                    if (actionRowContainer != null) {
                                                        ActionRowBinding actionRow = ActionRowBinding.bind(actionRowContainer);
                                                        id = R.id.footerRow;
                                                        View footerRowContainer = ViewBindings.findChildViewById(rootView, id);
                                                        if (footerRowContainer != null) {
                                                            FooterRowBinding footerRow = FooterRowBinding.bind(footerRowContainer);
                                                            id = R.id.toolbar;
                                                            View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
                                                            if (toolbarContainer != null) {
                                                                // ImageContainerBinding comes from a different
                                                                // package but is bound the same way, from the view
                                                                // found under R.id.toolbar.
                                                                ImageContainerBinding toolbar = ImageContainerBinding.bind(toolbarContainer);
                                                                id = R.id.progress;
                                                                View progressContainer = ViewBindings.findChildViewById(rootView, id);
                                                                if (progressContainer != null) {
                                                                    ProgressBinding progress = ProgressBinding.bind(progressContainer);
                                                                    id = R.id.banner;
                                                                    View bannerContainer = ViewBindings.findChildViewById(rootView, id);
                                                                    if (bannerContainer != null) {
                                                                        BannerBinding banner = BannerBinding.bind(bannerContainer);
                                                                        id = R.id.emptyState;
                                                                        View emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
                                                                        if (emptyStateContainer != null) {
                                                                            EmptyStateBinding emptyState = EmptyStateBinding.bind(emptyStateContainer);
                                                                            id = R.id.emptyText;
                                                                            // A plain TextView, looked up after the emptyState
                                                                            // binding has been built.
                                                                            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (emptyText != null) {
                                                                                id = R.id.scrollView;
                                                                                NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (scrollView != null) {
                                                                                    id = R.id.leftColumn;
                                                                                    LinearLayout leftColumn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (leftColumn != null) {
                                                                                        id = R.id.rightColumn;
                                                                                        LinearLayout rightColumn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (rightColumn != null) {
                                                                                            id = R.id.footerDividerOne;
                                                                                            // No cast, so any view class under
                                                                                            // R.id.footerDividerOne satisfies this check.
                                                                                            View dividerOne = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (dividerOne != null) {
                                                                                                id = R.id.footerDividerTwo;
                                                                                                View dividerTwo = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (dividerTwo != null) {
                                                                                                    id = R.id.bottomLeft;
                                                                                                    LinearLayout bottomLeft = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (bottomLeft != null) {
                                                                                                        id = R.id.bottomRight;
                                                                                                        LinearLayout bottomRight = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (bottomRight != null) {
                                                                                                            // Reached only when all twenty-five lookups succeed.
                                                                                                            // The root is cast to CoordinatorLayout only here,
                                                                                                            // so a root of another class fails after every child
                                                                                                            // was found. Arguments must follow the constructor's
                                                                                                            // parameter order. Several share a type, such as the
                                                                                                            // three TextViews and seven LinearLayouts, so a swap
                                                                                                            // would compile and silently bind the wrong fields.
                                                                                                            return new ListScreenBinding(
                                                                                                                    (CoordinatorLayout) rootView,
                                                                                                                    headerBinding,
                                                                                                                    titleText,
                                                                                                                    subtitleText,
                                                                                                                    listItemBinding,
                                                                                                                    sectionContainer,
                                                                                                                    heroImage,
                                                                                                                    spacer,
                                                                                                                    infoContainer,
                                                                                                                    headerSection,
                                                                                                                    footerSection,
                                                                                                                    actionContainer,
                                                                                                                    actionRow,
                                                                                                                    footerRow,
                                                                                                                    toolbar,
                                                                                                                    progress,
                                                                                                                    banner,
                                                                                                                    emptyState,
                                                                                                                    emptyText,
                                                                                                                    scrollView,
                                                                                                                    leftColumn,
                                                                                                                    rightColumn,
                                                                                                                    dividerOne,
                                                                                                                    dividerTwo,
                                                                                                                    bottomLeft,
                                                                                                                    bottomRight);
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
        // Reached by falling out of any failed check. id holds the last ID assigned, which is the
        // one whose lookup returned null. getResourceName turns it into a package:type/entry name,
        // and it throws Resources.NotFoundException if the ID has no name.
        String missingName = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers of bind and inflate either get every
        // field set or get an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
