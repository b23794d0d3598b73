/*
 * Binds the subscription layout: toolbar images, an app bar with a collapsing toolbar, scrolling
 * content with three product rows, purchase and footer areas, bottom buttons, a progress container
 * and a blur overlay. inflate inflates unattached, optionally adds the view to the parent, then
 * calls bind. bind resolves each child ID in a fixed order, updating i before each lookup so the
 * single throw at the end names the first missing view. The blur overlay is bound as a nested
 * BlurOverlayBinding, so its children must also exist or that nested bind throws. The root must be
 * a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.NestedScrollViewWithListener;
import com.selrobex.android.ui.customviews.MaxWidthConstraintLayout;
import com.selrobex.android.ui.customviews.MaxWidthLinearLayout;
import com.selrobex.android.ui.customviews.NewSubscriptionProductRow;
import com.selrobex.android.ui.customviews.RoundedCornerConstraintLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.selrobex.android.R;

/**
 * All public fields are final and non-null after construction, since the only constructor is
 * private and bind passes it nothing but checked views.
 */
public final class SubscriptionBinding implements ViewBinding {
    public final LinearLayout buttonLayout;
    public final TextView buttonText;
    public final TextView restoreText;
    public final MaxWidthLinearLayout termsLayout;
    public final TextView termsText;
    /**
     * Bound from bottom_layout.
     */
    public final LinearLayout bottomLinearLayout;
    /**
     * progress_container is the last plain view looked up before the blur overlay.
     */
    public final FrameLayout progressContainer;
    /**
     * A nested binding, not a view. Its root is the view found under sub_blur_key, and its
     * blurLayout and blurView are reached through it.
     */
    public final BlurOverlayBinding blurBindingLayout;
    /**
     * Kept private and exposed through getRoot; it is the rootView cast to LinearLayout in bind.
     */
    private final LinearLayout root;
    /**
     * backImage and closeImage are AppCompatImageView, not plain ImageView, so the layout must
     * declare that class or a subclass under back_image and close_image.
     */
    public final AppCompatImageView backImage;
    public final AppCompatImageView closeImage;
    public final View divider;
    public final TextView titleText;
    public final AppBarLayout appBar;
    public final ConstraintLayout contentLayout;
    /**
     * shadowView and divider are plain Views, so bind only checks that they exist and casts
     * nothing.
     */
    public final View shadowView;
    public final ImageView heroImage;
    public final CoordinatorLayout coordinatorLayout;
    /**
     * Bound from collapsing_toolbar.
     */
    public final CollapsingToolbarLayout collapsingTbrLayout;
    /**
     * toolbarImage and heroImage use separate IDs, and both are required.
     */
    public final ImageView toolbarImage;
    public final NestedScrollViewWithListener scrollView;
    /**
     * headerText and subtitle come from subs_header_tv and subs_header_desc_tv respectively.
     */
    public final TextView headerText;
    public final TextView subtitle;
    public final MaxWidthLinearLayout featuresLayout;
    public final TextView featureText;
    /**
     * annualPriceText comes from annual_price_text and is checked after feature_text.
     */
    public final TextView annualPriceText;
    /**
     * All three product rows are required. A layout that shows fewer must still declare
     * product_first, product_second and product_third, or bind throws.
     */
    public final NewSubscriptionProductRow productFirst;
    public final NewSubscriptionProductRow productSecond;
    public final NewSubscriptionProductRow productThird;
    /**
     * purchaseLayout is a RoundedCornerConstraintLayout from purchase_layout; purchaseText and
     * trialText are resolved right after it.
     */
    public final RoundedCornerConstraintLayout purchaseLayout;
    public final TextView purchaseText;
    public final TextView trialText;
    /**
     * footerLayout is a MaxWidthConstraintLayout, while featuresLayout and termsLayout are
     * MaxWidthLinearLayout; each cast in bind must match the class in the layout.
     */
    public final MaxWidthConstraintLayout footerLayout;
    public final TextView footerText;

    /**
     * Parameters run in bind's lookup order, with root first and the blur binding last, unlike the
     * field declaration order. A new view must be added at the same position in both this
     * signature and the constructor call in bind.
     */
    private SubscriptionBinding(LinearLayout root, AppCompatImageView backImage, AppCompatImageView closeImage, View divider, TextView titleText, AppBarLayout appBar, ConstraintLayout contentLayout, View shadowView, ImageView heroImage, CoordinatorLayout coordinatorLayout, CollapsingToolbarLayout collapsingTbrLayout, ImageView toolbarImage, NestedScrollViewWithListener scrollView, TextView headerText, TextView subtitle, MaxWidthLinearLayout featuresLayout, TextView featureText, TextView annualPriceText, NewSubscriptionProductRow productFirst, NewSubscriptionProductRow productSecond, NewSubscriptionProductRow productThird, RoundedCornerConstraintLayout purchaseLayout, TextView purchaseText, TextView trialText, MaxWidthConstraintLayout footerLayout, TextView footerText, LinearLayout buttonLayout, TextView buttonText, TextView restoreText, MaxWidthLinearLayout termsLayout, TextView termsText, LinearLayout bottomLinearLayout, FrameLayout progressContainer, BlurOverlayBinding blurBindingLayout) {
        this.root = root;
        this.backImage = backImage;
        this.closeImage = closeImage;
        this.divider = divider;
        this.titleText = titleText;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.shadowView = shadowView;
        this.heroImage = heroImage;
        this.coordinatorLayout = coordinatorLayout;
        this.collapsingTbrLayout = collapsingTbrLayout;
        this.toolbarImage = toolbarImage;
        this.scrollView = scrollView;
        this.headerText = headerText;
        this.subtitle = subtitle;
        this.featuresLayout = featuresLayout;
        this.featureText = featureText;
        this.annualPriceText = annualPriceText;
        this.productFirst = productFirst;
        this.productSecond = productSecond;
        this.productThird = productThird;
        this.purchaseLayout = purchaseLayout;
        this.purchaseText = purchaseText;
        this.trialText = trialText;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.buttonLayout = buttonLayout;
        this.buttonText = buttonText;
        this.restoreText = restoreText;
        this.termsLayout = termsLayout;
        this.termsText = termsText;
        this.bottomLinearLayout = bottomLinearLayout;
        this.progressContainer = progressContainer;
        this.blurBindingLayout = blurBindingLayout;
    }

    /**
     * Returns the root typed as LinearLayout through a covariant return.
     */
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Inflates with attach false, so the parent only supplies layout parameters and the call
     * returns the layout root rather than the parent. The view is then added only when
     * attachToParent is true, and parent must be non-null in that case.
     */
    public static SubscriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.subscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so the binding wraps the same instance now held by the
        // parent.
        return bind(root);
    }

    /**
     * Requires rootView to be a LinearLayout that contains every ID checked below, plus a blur
     * overlay under sub_blur_key. It returns a fully populated binding or throws; it never returns
     * a partial one.
     */
    public static SubscriptionBinding bind(View rootView) {
        // i always holds the ID currently being checked. A failed check drops out of all enclosing
        // ifs with i unchanged, and the throw after the nesting turns it into the message.
        int i = R.id.back_image;
        AppCompatImageView backImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (backImage != null) {
            i = R.id.close_image;
            AppCompatImageView closeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
            if (closeImage != null) {
                i = R.id.divider;
                View divider = ViewBindings.findChildViewById(rootView, i);
                if (divider != null) {
                    i = R.id.title_text;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (titleText != null) {
                        // The app bar and content layout are checked early, so a missing app bar
                        // is reported ahead of any later ID.
                        i = R.id.app_bar;
                        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, i);
                        if (appBar != null) {
                            i = R.id.content_layout;
                            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                            if (contentLayout != null) {
                                i = R.id.shadow_view;
                                View shadowView = ViewBindings.findChildViewById(rootView, i);
                                if (shadowView != null) {
                                    i = R.id.hero_image;
                                    ImageView heroImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                    if (heroImage != null) {
                                        // coordinatorLayout is looked up as a child of rootView,
                                        // and a CoordinatorLayout cannot be the LinearLayout root,
                                        // so the root wraps the coordinator rather than being it.
                                        i = R.id.coordinator_layout;
                                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, i);
                                        if (coordinatorLayout != null) {
                                            // Each view is cast to its declared class. If the
                                            // layout declares a different type under this ID, the
                                            // cast throws ClassCastException instead of the
                                            // missing-view error.
                                            i = R.id.collapsing_toolbar;
                                            CollapsingToolbarLayout collapsingTbrLayout = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, i);
                                            if (collapsingTbrLayout != null) {
                                                i = R.id.toolbar_image;
                                                ImageView toolbarImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                if (toolbarImage != null) {
                                                    i = R.id.scroll_view;
                                                    // The scroll view is a NestedScrollViewWithListener,
                                                    // so the layout must use that class under
                                                    // scroll_view for the cast to succeed.
                                                    NestedScrollViewWithListener scrollView = (NestedScrollViewWithListener) ViewBindings.findChildViewById(rootView, i);
                                                    if (scrollView != null) {
                                                        // The header text views use the subs_ prefixed IDs,
                                                        // whose names differ from their fields.
                                                        i = R.id.subs_header_tv;
                                                        TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                        if (headerText != null) {
                                                            i = R.id.subs_header_desc_tv;
                                                            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                            if (subtitle != null) {
                                                                i = R.id.features_layout;
                                                                MaxWidthLinearLayout featuresLayout = (MaxWidthLinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                if (featuresLayout != null) {
                                                                    i = R.id.feature_text;
                                                                    TextView featureText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                    if (featureText != null) {
                                                                        i = R.id.annual_price_text;
                                                                        TextView annualPriceText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                        if (annualPriceText != null) {
                                                                            // Worked case: if product_second is absent, every
                                                                            // lookup up to productFirst succeeds, i becomes
                                                                            // R.id.product_second, and the lookup returns null.
                                                                            // The exception then reads "Missing required view
                                                                            // with ID: " followed by that ID's resource name.
                                                                            i = R.id.product_first;
                                                                            NewSubscriptionProductRow productFirst = (NewSubscriptionProductRow) ViewBindings.findChildViewById(rootView, i);
                                                                            if (productFirst != null) {
                                                                                i = R.id.product_second;
                                                                                NewSubscriptionProductRow productSecond = (NewSubscriptionProductRow) ViewBindings.findChildViewById(rootView, i);
                                                                                if (productSecond != null) {
                                                                                    i = R.id.product_third;
                                                                                    NewSubscriptionProductRow productThird = (NewSubscriptionProductRow) ViewBindings.findChildViewById(rootView, i);
                                                                                    if (productThird != null) {
                                                                                        // The purchase area follows the three product rows
                                                                                        // in the check order.
                                                                                        i = R.id.purchase_layout;
                                                                                        RoundedCornerConstraintLayout purchaseLayout = (RoundedCornerConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                        if (purchaseLayout != null) {
                                                                                            i = R.id.purchase_text;
                                                                                            TextView purchaseText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                            if (purchaseText != null) {
                                                                                                i = R.id.trial_text;
                                                                                                TextView trialText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                if (trialText != null) {
                                                                                                    // Footer, button and terms views come next; a
                                                                                                    // missing footer_layout is reported before any of
                                                                                                    // them.
                                                                                                    i = R.id.footer_layout;
                                                                                                    MaxWidthConstraintLayout footerLayout = (MaxWidthConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                    if (footerLayout != null) {
                                                                                                        i = R.id.footer_text;
                                                                                                        TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                        if (footerText != null) {
                                                                                                            i = R.id.button_layout;
                                                                                                            LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                            if (buttonLayout != null) {
                                                                                                                // buttonText is looked up under R.id.button and cast
                                                                                                                // to TextView, so the view with that ID must be a
                                                                                                                // TextView or a subclass.
                                                                                                                i = R.id.button;
                                                                                                                TextView buttonText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                if (buttonText != null) {
                                                                                                                    i = R.id.restore_text;
                                                                                                                    TextView restoreText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                    if (restoreText != null) {
                                                                                                                        i = R.id.terms_layout;
                                                                                                                        MaxWidthLinearLayout termsLayout = (MaxWidthLinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                                        if (termsLayout != null) {
                                                                                                                            i = R.id.terms_text;
                                                                                                                            TextView termsText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                            if (termsText != null) {
                                                                                                                                // Checked after terms_text. The local is
                                                                                                                                // bottomLayout, and the constructor stores it in the
                                                                                                                                // bottomLinearLayout field.
                                                                                                                                i = R.id.bottom_layout;
                                                                                                                                LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                if (bottomLayout != null) {
                                                                                                                                    // progress_container is the last direct lookup; only
                                                                                                                                    // the overlay remains after it.
                                                                                                                                    i = R.id.progress_container;
                                                                                                                                    FrameLayout progressContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                    if (progressContainer != null) {
                                                                                                                                        // sub_blur_key must name the root of the included
                                                                                                                                        // overlay. BlurOverlayBinding.bind casts that view
                                                                                                                                        // to ConstraintLayout, so it has to be one.
                                                                                                                                        i = R.id.sub_blur_key;
                                                                                                                                        // Fetched as a plain View; the nested bind does the
                                                                                                                                        // cast and checks the overlay's children.
                                                                                                                                        View blurView = ViewBindings.findChildViewById(rootView, i);
                                                                                                                                        if (blurView != null) {
                                                                                                                                            // If the overlay lacks blur_layout or blur_view, the
                                                                                                                                            // nested bind throws its own NullPointerException
                                                                                                                                            // naming that ID. That exception propagates out of
                                                                                                                                            // this method, so the message built below is never
                                                                                                                                            // reached.
                                                                                                                                            BlurOverlayBinding blurBindingLayout = BlurOverlayBinding.bind(blurView);
                                                                                                                                            // The cast of rootView to LinearLayout happens only
                                                                                                                                            // here, after every lookup has succeeded, so a root
                                                                                                                                            // of another type passes all checks and then throws
                                                                                                                                            // ClassCastException.
                                                                                                                                            return new SubscriptionBinding((LinearLayout) rootView, backImage, closeImage, divider, titleText, appBar, contentLayout, shadowView, heroImage, coordinatorLayout, collapsingTbrLayout, toolbarImage, scrollView, headerText, subtitle, featuresLayout, featureText, annualPriceText, productFirst, productSecond, productThird, purchaseLayout, purchaseText, trialText, footerLayout, footerText, buttonLayout, buttonText, restoreText, termsLayout, termsText, bottomLayout, progressContainer, blurBindingLayout);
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
        // Reached only when a lookup returned null; getResourceName gives the full
        // package:type/entry name of the ID held in i.
        String missingId = rootView.getResources().getResourceName(i);
        // Missing views surface as NullPointerException, so callers guarding inflation must catch
        // that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
