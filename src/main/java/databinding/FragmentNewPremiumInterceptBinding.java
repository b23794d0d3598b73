/*
 * Maps the view tree of fragment_new_premium_intercept onto typed final fields, with three nested
 * bindings for the footer block, the claimed-premium block and the floating banner. bind casts the
 * given root to CoordinatorLayout, and the private constructor resolves each id with find in field
 * order. The first id that is absent throws a NullPointerException naming it, so a partly filled
 * binding is never returned. Each nested binding receives the LinearLayoutCompat found under its
 * own id and looks up its children only beneath that view. Every reference is fixed at
 * construction, and the class holds no other state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.selrobex.android.R;
import com.selrobex.android.ui.NestedScrollViewWithListener;
import com.selrobex.android.ui.customviews.NewSubscriptionProductRow;

/**
 * The premium intercept screen (layout fragment_new_premium_intercept): the collapsing header with
 * the offer, the feature sections and cards, the three product rows, the footer block, the
 * claimed-premium block and the floating purchase banner.
 */
public final class FragmentNewPremiumInterceptBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * The same object as rootView; it is assigned directly, not looked up.
     */
    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final View anchorView;

    /**
     * annualRow, quarterlyRow and monthlyRow are three separate required lookups. bind fails if
     * any one of them is absent from the layout.
     */
    @NonNull
    public final NewSubscriptionProductRow annualRow;

    @NonNull
    public final NewSubscriptionProductRow quarterlyRow;

    @NonNull
    public final NewSubscriptionProductRow monthlyRow;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final TextView asteriskText;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final View backButtonBackground;

    @NonNull
    public final View bottomBar;

    @NonNull
    public final RecyclerView bottomNavCaoursel;

    @NonNull
    public final RecyclerView bottomNavCoursel2;

    @NonNull
    public final RecyclerView carouselRecycler;

    @NonNull
    public final ImageView bottomNavIcon;

    @NonNull
    public final LinearLayoutCompat buttonsContainer;

    @NonNull
    public final LinearLayoutCompat content;

    @NonNull
    public final TextView continueButton;

    @NonNull
    public final TextView crosshair;

    @NonNull
    public final View fadeView;

    @NonNull
    public final View headerFadeView;

    @NonNull
    public final LinearLayoutCompat featureCardsContainer;

    @NonNull
    public final View featureRow;

    @NonNull
    public final LinearLayoutCompat featureSectionsLayout;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final View footerView;

    @NonNull
    public final View headerBackground;

    @NonNull
    public final View headerContainer;

    @NonNull
    public final TextView helpButton;

    @NonNull
    public final View plansHeader;

    @NonNull
    public final ImageView predictedGoalArrow;

    @NonNull
    public final TextView predictedGoalText;

    @NonNull
    public final TextView primaryActionButton;

    @NonNull
    public final TextView promoSubtitle;

    @NonNull
    public final TextView promoTitle;

    @NonNull
    public final TextView purchaseButton;

    @NonNull
    public final View scrollToPlansButton;

    @NonNull
    public final NestedScrollViewWithListener scrollView;

    @NonNull
    public final LinearLayoutCompat singleDetailSection;

    @NonNull
    public final LinearLayoutCompat subscriptionBenefits;

    @NonNull
    public final LinearLayoutCompat subscriptionBenefitsSection;

    @NonNull
    public final LinearLayoutCompat subscriptionDetailSection;

    @NonNull
    public final LinearLayoutCompat titleHeaderSection;

    @NonNull
    public final View spacerView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView underlinedText;

    /**
     * Wraps the view with id footerContent. Its children are reached through this object, not
     * through fields of the outer binding.
     */
    @NonNull
    public final FooterContent footerContent;

    @NonNull
    public final ClaimedPremiumView claimedPremiumView;

    @NonNull
    public final PremiumBanner premiumBanner;

    /**
     * Lookups run in the order written and stop at the first miss. If both bottomBar and
     * footerText were absent, the message would name only bottomBar.
     */
    private FragmentNewPremiumInterceptBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        // The root is the coordinator itself, so no search is needed.
        coordinator = rootView;
        anchorView = find(rootView, R.id.anchorView);
        annualRow = find(rootView, R.id.annualRow);
        quarterlyRow = find(rootView, R.id.quarterlyRow);
        monthlyRow = find(rootView, R.id.monthlyRow);
        appBarLayout = find(rootView, R.id.appBarLayout);
        asteriskText = find(rootView, R.id.asteriskText);
        backButton = find(rootView, R.id.backButton);
        backButtonBackground = find(rootView, R.id.backButtonBackground);
        bottomBar = find(rootView, R.id.bottomBar);
        bottomNavCaoursel = find(rootView, R.id.bottomNavCaoursel);
        bottomNavCoursel2 = find(rootView, R.id.bottomNavCoursel2);
        carouselRecycler = find(rootView, R.id.carouselRecycler);
        bottomNavIcon = find(rootView, R.id.bottomNavIcon);
        buttonsContainer = find(rootView, R.id.buttonsContainer);
        content = find(rootView, R.id.content);
        continueButton = find(rootView, R.id.continueButton);
        crosshair = find(rootView, R.id.crosshair);
        fadeView = find(rootView, R.id.fadeView);
        headerFadeView = find(rootView, R.id.headerFadeView);
        featureCardsContainer = find(rootView, R.id.featureCardsContainer);
        featureRow = find(rootView, R.id.featureRow);
        featureSectionsLayout = find(rootView, R.id.featureSectionsLayout);
        footerText = find(rootView, R.id.footerText);
        footerView = find(rootView, R.id.footerView);
        headerBackground = find(rootView, R.id.headerBackground);
        headerContainer = find(rootView, R.id.headerContainer);
        helpButton = find(rootView, R.id.helpButton);
        plansHeader = find(rootView, R.id.plansHeader);
        predictedGoalArrow = find(rootView, R.id.predictedGoalArrow);
        predictedGoalText = find(rootView, R.id.predictedGoalText);
        primaryActionButton = find(rootView, R.id.primaryActionButton);
        promoSubtitle = find(rootView, R.id.promoSubtitle);
        promoTitle = find(rootView, R.id.promoTitle);
        purchaseButton = find(rootView, R.id.purchaseButton);
        scrollToPlansButton = find(rootView, R.id.scrollToPlansButton);
        scrollView = find(rootView, R.id.scrollView);
        singleDetailSection = find(rootView, R.id.singleDetailSection);
        subscriptionBenefits = find(rootView, R.id.subscriptionBenefits);
        subscriptionBenefitsSection = find(rootView, R.id.subscriptionBenefitsSection);
        subscriptionDetailSection = find(rootView, R.id.subscriptionDetailSection);
        titleHeaderSection = find(rootView, R.id.titleHeaderSection);
        spacerView = find(rootView, R.id.spacerView);
        subtitleText = find(rootView, R.id.subtitleText);
        titleText = find(rootView, R.id.titleText);
        underlinedText = find(rootView, R.id.underlinedText);
        // T is inferred as LinearLayoutCompat from the FooterContent constructor parameter. A view
        // of another class under this id fails here with ClassCastException.
        footerContent = new FooterContent(find(rootView, R.id.footerContent));
        claimedPremiumView = new ClaimedPremiumView(find(rootView, R.id.claimedPremiumView));
        // The nested bindings are built last, so their own lookups run only after every outer
        // lookup has succeeded.
        premiumBanner = new PremiumBanner(find(rootView, R.id.premiumBanner));
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        // findViewById checks the root and its descendants. The cast to T is unchecked and takes
        // effect at the caller's assignment.
        T view = rootView.findViewById(id);
        if (view == null) {
            // The message carries the full resource name of the missing id, read from the root's
            // resources.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewPremiumInterceptBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewPremiumInterceptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the call returns the inflated root rather than the
        // parent. Attaching, if requested, happens below.
        View root = inflater.inflate(R.layout.fragment_new_premium_intercept, parent, false);
        // Both conditions must hold: a true flag with a null parent attaches nothing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewPremiumInterceptBinding bind(@NonNull View rootView) {
        // The cast requires the view's root to be a CoordinatorLayout and throws
        // ClassCastException otherwise.
        return new FragmentNewPremiumInterceptBinding((CoordinatorLayout) rootView);
    }

    /** The footer block: products, prices, header and bottom rows. */
    public static final class FooterContent implements ViewBinding {
        /**
         * The view the outer constructor found under R.id.footerContent. Every lookup below is
         * scoped to it.
         */
        @NonNull
        private final LinearLayoutCompat rootView;

        @NonNull
        public final LinearLayoutCompat productsGroup;

        @NonNull
        public final LinearLayoutCompat bottomLayout;

        @NonNull
        public final LinearLayoutCompat footerLayout;

        @NonNull
        public final LinearLayoutCompat headerLayout;

        @NonNull
        public final LinearLayoutCompat priceLayout;

        @NonNull
        public final View scrollContentView;

        @NonNull
        public final TextView carouselHeader;

        /**
         * Package-private, so only the outer constructor creates this binding. It calls the outer
         * class's static find on this block's root, so an id present elsewhere on the screen but
         * not inside this block still throws.
         */
        FooterContent(@NonNull LinearLayoutCompat rootView) {
            this.rootView = rootView;
            productsGroup = find(rootView, R.id.productsGroup);
            bottomLayout = find(rootView, R.id.bottomLayout);
            footerLayout = find(rootView, R.id.footerLayout);
            headerLayout = find(rootView, R.id.headerLayout);
            priceLayout = find(rootView, R.id.priceLayout);
            scrollContentView = find(rootView, R.id.scrollContentView);
            carouselHeader = find(rootView, R.id.carouselHeader);
        }

        @Override
        @NonNull
        public LinearLayoutCompat getRoot() {
            return rootView;
        }
    }

    /** The block shown once premium is claimed. */
    public static final class ClaimedPremiumView implements ViewBinding {
        /**
         * The view found under R.id.claimedPremiumView in the outer tree.
         */
        @NonNull
        private final LinearLayoutCompat rootView;

        @NonNull
        public final LinearLayoutCompat premiumLayout;

        /**
         * premiumLayout must lie beneath the claimed-premium root; a match elsewhere on the screen
         * is not found.
         */
        ClaimedPremiumView(@NonNull LinearLayoutCompat rootView) {
            this.rootView = rootView;
            premiumLayout = find(rootView, R.id.premiumLayout);
        }

        @Override
        @NonNull
        public LinearLayoutCompat getRoot() {
            return rootView;
        }
    }

    /** The floating purchase banner. */
    public static final class PremiumBanner implements ViewBinding {
        /**
         * The view found under R.id.premiumBanner in the outer tree.
         */
        @NonNull
        private final LinearLayoutCompat rootView;

        @NonNull
        public final LinearLayoutCompat container;

        @NonNull
        public final View bannerView;

        @NonNull
        public final TextView actionButton;

        /**
         * All three lookups search only beneath the banner root. The outer binding's container
         * field (named content) is not involved.
         */
        PremiumBanner(@NonNull LinearLayoutCompat rootView) {
            this.rootView = rootView;
            container = find(rootView, R.id.container);
            bannerView = find(rootView, R.id.bannerView);
            actionButton = find(rootView, R.id.actionButton);
        }

        @Override
        @NonNull
        public LinearLayoutCompat getRoot() {
            return rootView;
        }
    }
}
