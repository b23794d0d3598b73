/*
 * Holds direct references to every view of the popup_ark_card_layout layout, so callers reach each
 * child through a field instead of repeated lookups. inflate builds the view tree without
 * attaching it, optionally adds it to the parent, and passes it to bind. bind looks up the child
 * IDs one at a time in a fixed order, with one nested null check per ID, and builds the binding
 * only when all of them are present. The variable i tracks the ID under test, so the single throw
 * at the end names the first absent view. The record header is bound as a nested
 * SummaryRowBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.rive.runtime.kotlin.RiveAnimationView;

import com.selrobex.android.R;

public final class RiveCardBinding implements ViewBinding {
    /**
     * A nested binding rather than a view. Its root is the view found under record_header_layout,
     * and its own children are reached through its fields.
     */
    public final SummaryRowBinding recordHeaderLayout;
    /**
     * Same object as mainBinding: bind passes the one cast rootView for both parameters, so
     * getRoot and mainBinding never differ.
     */
    private final ConstraintLayout root;
    /**
     * Bound from ark_card, the first ID checked; if it is absent, bind fails before anything else
     * is resolved.
     */
    public final CardView cardView;
    public final LinearLayout cardContent;
    public final ConstraintLayout mainBinding;
    public final LinearLayout arkCardContainer;
    public final TextView arkCardTitle;
    public final TextView arkCardSubTitle;
    public final TextView arkCardText;
    public final TextView arkCardLabel;
    public final TextView arkCardLabelSub;
    public final LinearLayout arkCardDate;
    public final ImageView riveCardLock;
    public final ImageView riveCardArrow;
    public final RelativeLayout riveCardLockContainer;
    public final RelativeLayout riveCardArrowContainer;
    /**
     * Bound from rive_card_ui_holder; like every other field, it is non-null once bind returns.
     */
    public final FrameLayout riveCardUiHolder;
    public final CardView arkCardHeader;
    public final TextView arkCardHeaderButton;
    public final TextView arkCardHeaderText;
    /**
     * Bound from the ID rive_ark_card.
     */
    public final RiveAnimationView riveView;
    public final FrameLayout recordContainer;
    /**
     * The record views (container, scroll, parent) are checked one after another in bind, right
     * after the Rive view.
     */
    public final ScrollView recordScroll;
    public final LinearLayout recordParent;
    /**
     * The three description fields come from rive_description_text_1, _2 and _3 in that order.
     */
    public final TextView descriptionText1;
    public final TextView descriptionText2;
    public final TextView descriptionText3;

    /**
     * Private, so instances come only from bind, which checks every view argument for null first.
     * Parameters run in bind's lookup order, with root first and recordHeaderLayout last, which
     * differs from the field declaration order. Any new view must be added at the matching
     * position in both this signature and the call in bind.
     */
    private RiveCardBinding(ConstraintLayout root, CardView cardView, LinearLayout cardContent, ConstraintLayout mainBinding, LinearLayout arkCardContainer, TextView arkCardTitle, TextView arkCardSubTitle, TextView arkCardText, TextView arkCardLabel, TextView arkCardLabelSub, LinearLayout arkCardDate, ImageView riveCardLock, ImageView riveCardArrow, RelativeLayout riveCardLockContainer, RelativeLayout riveCardArrowContainer, FrameLayout riveCardUiHolder, CardView arkCardHeader, TextView arkCardHeaderButton, TextView arkCardHeaderText, RiveAnimationView riveView, FrameLayout recordContainer, ScrollView recordScroll, LinearLayout recordParent, TextView descriptionText1, TextView descriptionText2, TextView descriptionText3, SummaryRowBinding recordHeaderLayout) {
        this.root = root;
        this.cardView = cardView;
        this.cardContent = cardContent;
        this.mainBinding = mainBinding;
        this.arkCardContainer = arkCardContainer;
        this.arkCardTitle = arkCardTitle;
        this.arkCardSubTitle = arkCardSubTitle;
        this.arkCardText = arkCardText;
        this.arkCardLabel = arkCardLabel;
        this.arkCardLabelSub = arkCardLabelSub;
        this.arkCardDate = arkCardDate;
        this.riveCardLock = riveCardLock;
        this.riveCardArrow = riveCardArrow;
        this.riveCardLockContainer = riveCardLockContainer;
        this.riveCardArrowContainer = riveCardArrowContainer;
        this.riveCardUiHolder = riveCardUiHolder;
        this.arkCardHeader = arkCardHeader;
        this.arkCardHeaderButton = arkCardHeaderButton;
        this.arkCardHeaderText = arkCardHeaderText;
        this.riveView = riveView;
        this.recordContainer = recordContainer;
        this.recordScroll = recordScroll;
        this.recordParent = recordParent;
        this.descriptionText1 = descriptionText1;
        this.descriptionText2 = descriptionText2;
        this.descriptionText3 = descriptionText3;
        this.recordHeaderLayout = recordHeaderLayout;
    }

    /**
     * Returns the layout root typed as ConstraintLayout; the covariant return spares callers a
     * cast from View.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Inflates with attach set to false, so the parent, if given, only supplies layout parameters;
     * the view itself is added only when attachToParent is true. In that case the parent must be
     * non-null, since addView is called on it directly.
     */
    public static RiveCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false also makes inflate return the inflated layout root rather than the parent,
        // which is what bind needs as its argument.
        View root = inflater.inflate(R.layout.popup_ark_card_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so the returned binding wraps the same view instance that
        // now sits in the parent.
        return bind(root);
    }

    /**
     * Requires rootView to be a ConstraintLayout containing every ID looked up below. It either
     * returns a fully populated binding or throws; it never returns a partial one.
     */
    public static RiveCardBinding bind(View rootView) {
        // i is reassigned before each lookup. When a check fails, control falls out of every
        // enclosing if with i still holding that ID, and the code after the nesting turns it into
        // the error message.
        int i = R.id.ark_card;
        CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, i);
        if (cardView != null) {
            i = R.id.card_content;
            LinearLayout cardContent = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
            if (cardContent != null) {
                // The root needs no lookup, so it gets no null check. The cast throws
                // ClassCastException if the layout root is not a ConstraintLayout, but only after
                // ark_card and card_content have been found.
                ConstraintLayout mainBinding = (ConstraintLayout) rootView;
                i = R.id.ark_card_container;
                LinearLayout arkCardContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                if (arkCardContainer != null) {
                    i = R.id.ark_card_title;
                    TextView arkCardTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (arkCardTitle != null) {
                        i = R.id.ark_card_subtitle;
                        TextView arkCardSubTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                        if (arkCardSubTitle != null) {
                            i = R.id.ark_card_text;
                            TextView arkCardText = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (arkCardText != null) {
                                i = R.id.ark_card_label;
                                TextView arkCardLabel = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (arkCardLabel != null) {
                                    i = R.id.ark_card_label_sub;
                                    TextView arkCardLabelSub = (TextView) ViewBindings.findChildViewById(rootView, i);
                                    if (arkCardLabelSub != null) {
                                        i = R.id.ark_card_date;
                                        // The date is bound as a LinearLayout, not a TextView; the
                                        // cast fails with ClassCastException if the layout
                                        // declares another type under this ID.
                                        LinearLayout arkCardDate = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                        if (arkCardDate != null) {
                                            i = R.id.rive_card_lock;
                                            ImageView riveCardLock = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                            if (riveCardLock != null) {
                                                i = R.id.rive_card_arrow;
                                                ImageView riveCardArrow = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                if (riveCardArrow != null) {
                                                    i = R.id.rive_card_lock_container;
                                                    RelativeLayout riveCardLockContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                                                    if (riveCardLockContainer != null) {
                                                        i = R.id.rive_card_arrow_container;
                                                        RelativeLayout riveCardArrowContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                                                        if (riveCardArrowContainer != null) {
                                                            i = R.id.rive_card_ui_holder;
                                                            FrameLayout riveCardUiHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                                                            // The holder and the Rive view use separate IDs;
                                                            // riveView is looked up later under rive_ark_card.
                                                            if (riveCardUiHolder != null) {
                                                                i = R.id.ark_card_header;
                                                                CardView arkCardHeader = (CardView) ViewBindings.findChildViewById(rootView, i);
                                                                if (arkCardHeader != null) {
                                                                    i = R.id.ark_card_header_button;
                                                                    TextView arkCardHeaderButton = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                    if (arkCardHeaderButton != null) {
                                                                        i = R.id.ark_card_header_text;
                                                                        TextView arkCardHeaderText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                        if (arkCardHeaderText != null) {
                                                                            // For example, if every earlier view exists but
                                                                            // rive_ark_card does not, riveView is null and all
                                                                            // remaining ifs are skipped. The exception then
                                                                            // reports the resource name of R.id.rive_ark_card.
                                                                            i = R.id.rive_ark_card;
                                                                            RiveAnimationView riveView = (RiveAnimationView) ViewBindings.findChildViewById(rootView, i);
                                                                            if (riveView != null) {
                                                                                i = R.id.record_container;
                                                                                FrameLayout recordContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                if (recordContainer != null) {
                                                                                    i = R.id.record_scroll;
                                                                                    ScrollView recordScroll = (ScrollView) ViewBindings.findChildViewById(rootView, i);
                                                                                    if (recordScroll != null) {
                                                                                        i = R.id.record_parent;
                                                                                        LinearLayout recordParent = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                        if (recordParent != null) {
                                                                                            i = R.id.rive_description_text_1;
                                                                                            TextView descriptionText1 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                            if (descriptionText1 != null) {
                                                                                                i = R.id.rive_description_text_2;
                                                                                                TextView descriptionText2 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                if (descriptionText2 != null) {
                                                                                                    i = R.id.rive_description_text_3;
                                                                                                    TextView descriptionText3 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                    if (descriptionText3 != null) {
                                                                                                        // The record header is the last lookup, so a layout
                                                                                                        // missing both it and an earlier view reports the
                                                                                                        // earlier one.
                                                                                                        i = R.id.record_header_layout;
                                                                                                        // Fetched as a plain View because its type comes
                                                                                                        // from the included layout. SummaryRowBinding.bind
                                                                                                        // then does its own lookups inside it, and any
                                                                                                        // exception it throws propagates out of this method
                                                                                                        // unchanged.
                                                                                                        View recordHeaderView = ViewBindings.findChildViewById(rootView, i);
                                                                                                        if (recordHeaderView != null) {
                                                                                                            SummaryRowBinding recordHeaderLayout = SummaryRowBinding.bind(recordHeaderView);
                                                                                                            // mainBinding is passed twice, once as the root and
                                                                                                            // once as the mainBinding field.
                                                                                                            return new RiveCardBinding(mainBinding, cardView, cardContent, mainBinding, arkCardContainer, arkCardTitle, arkCardSubTitle, arkCardText, arkCardLabel, arkCardLabelSub, arkCardDate, riveCardLock, riveCardArrow, riveCardLockContainer, riveCardArrowContainer, riveCardUiHolder, arkCardHeader, arkCardHeaderButton, arkCardHeaderText, riveView, recordContainer, recordScroll, recordParent, descriptionText1, descriptionText2, descriptionText3, recordHeaderLayout);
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
        // getResourceName yields the full package:type/entry form of the ID, so the message
        // identifies the layout ID exactly.
        String missingId = rootView.getResources().getResourceName(i);
        // A missing view is reported as NullPointerException, so callers that guard inflation must
        // catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
