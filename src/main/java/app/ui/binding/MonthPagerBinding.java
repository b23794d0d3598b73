/*
 * Keeps typed references to the views of the month_pager layout, plus four binding objects for
 * subtrees found inside it, so callers reach each part without searching. inflate turns the layout
 * resource into a tree, optionally adds its root to a parent, and passes that root to bind. bind
 * searches the root's descendants for 55 ids in a fixed order and hands four of the found views to
 * other bindings' bind methods. It then casts the root to ConstraintLayout and calls the private
 * constructor. The first id that yields no view ends the process with a NullPointerException
 * carrying that resource's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.rive.runtime.kotlin.RiveAnimationView;

import com.selrobex.android.cores.core_common_components.CommonHeaderView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.test.tudou.library.monthswitchpager.view.FSCommonHeaderMonthDaySwitchView;
import com.test.tudou.library.weekpager.view.WeekRecyclerView;

import com.selrobex.android.R;

/**
 * Every field is final and assigned once by the constructor, so an instance stays tied to the
 * single tree it was bound from. Rebinding a re-inflated layout means calling bind again for a new
 * instance. Fields are public so callers read views directly, except the root, which goes through
 * getRoot.
 */
public final class MonthPagerBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot. bind fills it with the same root view it searched,
     * cast to ConstraintLayout.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Typed as plain View, like the other two dividers, so bind accepts a view of any class under
     * these ids and no type check can fail for them.
     */
    public final View headerDivider;
    public final View topDivider;
    public final View bottomDivider;
    public final FrameLayout frameContainer;
    public final CoordinatorLayout coordinatorLayout;
    public final CommonHeaderView commonHeader;
    public final TextView headerTitleText;
    /**
     * Also a plain View, so any class is accepted under month_pager_overlay.
     */
    public final View overlayView;
    public final ConstraintLayout summaryLayout;
    public final RiveAnimationView riveAnimation;
    public final TextView summaryText;
    public final TextView amountText;
    /**
     * Barrier is a ConstraintLayout helper that is itself a View, which lets bind find it with the
     * same descendant search as visible widgets. bind stores each barrier as it is and does not
     * check the views it references.
     */
    public final Barrier firstBarrier;
    public final Barrier secondBarrier;
    public final Barrier thirdBarrier;
    /**
     * Holds a binding object, not a view. bind finds the view under month_pager_header and passes
     * it to RecyclerListBinding2.bind, so that subtree's views are reached through this object.
     */
    public final RecyclerListBinding2 headerBinding;
    public final AppBarLayout appBarLayout;
    public final ImageView avatarImage;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final TextView dayLabelText;
    public final ImageView iconImage;
    public final TextView weekdayText;
    public final TextView dateText;
    public final TextView monthText;
    public final TextView yearText;
    public final TextView todayText;
    public final TextView selectedText;
    public final TextView eventCountText;
    public final TextView noteText;
    public final ConstraintLayout emptyLayout;
    public final TextView emptyTitleText;
    public final TextView emptySubtitleText;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingBar;
    public final TextView firstHintText;
    public final TextView secondHintText;
    public final TextView thirdHintText;
    public final TextView fourthHintText;
    public final TextView fifthHintText;
    public final ShapeableImageView profileImage;
    public final ImageView logoImage;
    /**
     * Built by passing the view found under month_pager_progress to BannerBinding.bind.
     */
    public final BannerBinding progressBinding;
    public final TextView footerText;
    public final FSCommonHeaderMonthDaySwitchView monthDaySwitchView;
    /**
     * Built by passing the view found under month_pager_tab_bar to ComposeFrameBinding.bind.
     */
    public final ComposeFrameBinding tabBarBinding;
    public final LinearLayout startLayout;
    public final LinearLayout endLayout;
    public final ImageView arrowImage;
    public final TextView firstLabelText;
    public final TextView secondLabelText;
    public final TextView thirdLabelText;
    public final WeekRecyclerView weekRecyclerView;
    public final TextView weekLabelText;
    /**
     * Built from the view under month_pager_footer, the last id bind searches, through
     * RelativeCardBinding.bind.
     */
    public final RelativeCardBinding footerBinding;

    /**
     * Private, so instances come only from bind, which passes a non-null value for every argument.
     * Parameters follow field order. Many of them are TextView, so swapping two still compiles and
     * would point the fields at the wrong views.
     */
    private MonthPagerBinding(ConstraintLayout rootLayout, View headerDivider, View topDivider, View bottomDivider,
            FrameLayout frameContainer, CoordinatorLayout coordinatorLayout, CommonHeaderView commonHeader,
            TextView headerTitleText, View overlayView, ConstraintLayout summaryLayout, RiveAnimationView riveAnimation,
            TextView summaryText, TextView amountText, Barrier firstBarrier, Barrier secondBarrier, Barrier thirdBarrier,
            RecyclerListBinding2 headerBinding, AppBarLayout appBarLayout, ImageView avatarImage, LinearLayout leftPanel,
            LinearLayout rightPanel, TextView dayLabelText, ImageView iconImage, TextView weekdayText, TextView dateText,
            TextView monthText, TextView yearText, TextView todayText, TextView selectedText, TextView eventCountText,
            TextView noteText, ConstraintLayout emptyLayout, TextView emptyTitleText, TextView emptySubtitleText,
            RecyclerView recyclerView, ProgressBar loadingBar, TextView firstHintText, TextView secondHintText,
            TextView thirdHintText, TextView fourthHintText, TextView fifthHintText, ShapeableImageView profileImage,
            ImageView logoImage, BannerBinding progressBinding, TextView footerText,
            FSCommonHeaderMonthDaySwitchView monthDaySwitchView, ComposeFrameBinding tabBarBinding, LinearLayout startLayout,
            LinearLayout endLayout, ImageView arrowImage, TextView firstLabelText, TextView secondLabelText,
            TextView thirdLabelText, WeekRecyclerView weekRecyclerView, TextView weekLabelText,
            RelativeCardBinding footerBinding) {
        // Plain assignments in declaration order. No view is read, changed or checked here, so
        // construction has no effect on the tree.
        this.rootLayout = rootLayout;
        this.headerDivider = headerDivider;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.frameContainer = frameContainer;
        this.coordinatorLayout = coordinatorLayout;
        this.commonHeader = commonHeader;
        this.headerTitleText = headerTitleText;
        this.overlayView = overlayView;
        this.summaryLayout = summaryLayout;
        this.riveAnimation = riveAnimation;
        this.summaryText = summaryText;
        this.amountText = amountText;
        this.firstBarrier = firstBarrier;
        this.secondBarrier = secondBarrier;
        this.thirdBarrier = thirdBarrier;
        this.headerBinding = headerBinding;
        this.appBarLayout = appBarLayout;
        this.avatarImage = avatarImage;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.dayLabelText = dayLabelText;
        this.iconImage = iconImage;
        this.weekdayText = weekdayText;
        this.dateText = dateText;
        this.monthText = monthText;
        this.yearText = yearText;
        this.todayText = todayText;
        this.selectedText = selectedText;
        this.eventCountText = eventCountText;
        this.noteText = noteText;
        this.emptyLayout = emptyLayout;
        this.emptyTitleText = emptyTitleText;
        this.emptySubtitleText = emptySubtitleText;
        this.recyclerView = recyclerView;
        this.loadingBar = loadingBar;
        this.firstHintText = firstHintText;
        this.secondHintText = secondHintText;
        this.thirdHintText = thirdHintText;
        this.fourthHintText = fourthHintText;
        this.fifthHintText = fifthHintText;
        this.profileImage = profileImage;
        this.logoImage = logoImage;
        this.progressBinding = progressBinding;
        this.footerText = footerText;
        this.monthDaySwitchView = monthDaySwitchView;
        this.tabBarBinding = tabBarBinding;
        this.startLayout = startLayout;
        this.endLayout = endLayout;
        this.arrowImage = arrowImage;
        this.firstLabelText = firstLabelText;
        this.secondLabelText = secondLabelText;
        this.thirdLabelText = thirdLabelText;
        this.weekRecyclerView = weekRecyclerView;
        this.weekLabelText = weekLabelText;
        this.footerBinding = footerBinding;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
     * methods without casting.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * The only inflate overload here. Callers wanting a detached tree pass a null parent with
     * attachToParent false. A null parent with true throws at addView.
     */
    public static MonthPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false in this call because inflate with true returns the parent rather
        // than the new tree, and bind needs the layout's own root. A given parent still supplies
        // layout params for that root.
        View rootView = inflater.inflate(R.layout.month_pager, parent, false);
        // Example: inflate(inflater, container, true) adds the new root to container here and then
        // returns a binding whose getRoot() is that root, not container. Because adding comes
        // first, a throwing bind leaves the root already in container.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // bind receives the inflated root, not the parent, so every search covers only the newly
        // inflated tree.
        return bind(rootView);
    }

    // Every child view is required; included layouts are bound to their own bindings.
    public static MonthPagerBinding bind(View rootView) {
        // id always holds the resource of the search being attempted. It is reassigned before each
        // search and nothing else changes it, so the message at the end names exactly the first id
        // that was not found.
        int id = R.id.month_pager_header_divider;
        // findChildViewById searches the root's descendants, never the root itself, and returns
        // the first match in child order, so with a duplicated id the earlier subtree wins. Every
        // search restarts from the root, which means one tree walk per id.
        View headerDivider = ViewBindings.findChildViewById(rootView, id);
        if (headerDivider != null) {
            id = R.id.month_pager_top_divider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider != null) {
                id = R.id.month_pager_bottom_divider;
                View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                if (bottomDivider != null) {
                    id = R.id.month_pager_frame_container;
                    // The variable's type decides the cast: the generic result is checked on
                    // assignment. A view under this id that is not a FrameLayout therefore throws
                    // ClassCastException here, not the missing-view exception.
                    FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
                    if (frameContainer != null) {
                        id = R.id.month_pager_coordinator;
                        // Nesting in the layout does not affect the search. This lookup, like
                        // every other, starts from the root, so only the order of checks decides
                        // which missing id gets reported.
                        CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
                        if (coordinatorLayout != null) {
                            id = R.id.month_pager_common_header;
                            // CommonHeaderView must be the class of the view under this id or one
                            // of its superclasses, otherwise the assignment throws
                            // ClassCastException.
                            CommonHeaderView commonHeader = ViewBindings.findChildViewById(rootView, id);
                            if (commonHeader != null) {
                                id = R.id.month_pager_header_title;
                                // The header title has its own id, separate from the common header
                                // view. Because the search starts at the root, it is found
                                // wherever it sits in the tree.
                                TextView headerTitleText = ViewBindings.findChildViewById(rootView, id);
                                if (headerTitleText != null) {
                                    id = R.id.month_pager_overlay;
                                    View overlayView = ViewBindings.findChildViewById(rootView, id);
                                    if (overlayView != null) {
                                        id = R.id.month_pager_summary;
                                        ConstraintLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (summaryLayout != null) {
                                            id = R.id.month_pager_rive_animation;
                                            // The Rive view is only found and stored here. No
                                            // animation is loaded or started by bind.
                                            RiveAnimationView riveAnimation = ViewBindings.findChildViewById(rootView, id);
                                            if (riveAnimation != null) {
                                                id = R.id.month_pager_summary_text;
                                                TextView summaryText = ViewBindings.findChildViewById(rootView, id);
                                                if (summaryText != null) {
                                                    id = R.id.month_pager_amount;
                                                    // Order matters for reporting. If month_pager_amount
                                                    // and month_pager_note were both absent, the chain
                                                    // stops at amount and never searches note, so only
                                                    // amount appears in the message.
                                                    TextView amountText = ViewBindings.findChildViewById(rootView, id);
                                                    if (amountText != null) {
                                                        id = R.id.month_pager_first_barrier;
                                                        // Each of the three barriers is required by its own
                                                        // id, so a layout missing any one of them fails
                                                        // binding.
                                                        Barrier firstBarrier = ViewBindings.findChildViewById(rootView, id);
                                                        if (firstBarrier != null) {
                                                            id = R.id.month_pager_second_barrier;
                                                            Barrier secondBarrier = ViewBindings.findChildViewById(rootView, id);
                                                            if (secondBarrier != null) {
                                                                id = R.id.month_pager_third_barrier;
                                                                Barrier thirdBarrier = ViewBindings.findChildViewById(rootView, id);
                                                                if (thirdBarrier != null) {
                                                                    id = R.id.month_pager_header;
                                                                    // The view under month_pager_header is fetched as a
                                                                    // plain View, so no class is checked here. Its
                                                                    // subtree is bound by handing it to its own binding.
                                                                    View headerView = ViewBindings.findChildViewById(rootView, id);
                                                                    if (headerView != null) {
                                                                        // RecyclerListBinding2.bind runs at once, before the
                                                                        // remaining searches. Anything it throws is not
                                                                        // caught here, so it leaves this method unchanged,
                                                                        // and the missing-view message below is never built
                                                                        // for it.
                                                                        RecyclerListBinding2 headerBinding = RecyclerListBinding2.bind(headerView);
                                                                        // Reached only after the nested bind returns. From
                                                                        // here id moves on to the app bar resource.
                                                                        id = R.id.month_pager_app_bar;
                                                                        AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
                                                                        if (appBarLayout != null) {
                                                                            id = R.id.month_pager_avatar;
                                                                            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
                                                                            if (avatarImage != null) {
                                                                                id = R.id.month_pager_left_panel;
                                                                                LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
                                                                                if (leftPanel != null) {
                                                                                    id = R.id.month_pager_right_panel;
                                                                                    LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (rightPanel != null) {
                                                                                        id = R.id.month_pager_day_label;
                                                                                        // The day label, weekday, date, month, year, today
                                                                                        // and selected texts are separate required
                                                                                        // TextViews. Each is checked on its own, so dropping
                                                                                        // any one of them fails binding even when the others
                                                                                        // exist.
                                                                                        TextView dayLabelText = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (dayLabelText != null) {
                                                                                            id = R.id.month_pager_icon;
                                                                                            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (iconImage != null) {
                                                                                                id = R.id.month_pager_weekday;
                                                                                                TextView weekdayText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (weekdayText != null) {
                                                                                                    id = R.id.month_pager_date;
                                                                                                    TextView dateText = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (dateText != null) {
                                                                                                        id = R.id.month_pager_month;
                                                                                                        TextView monthText = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (monthText != null) {
                                                                                                            id = R.id.month_pager_year;
                                                                                                            TextView yearText = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (yearText != null) {
                                                                                                                id = R.id.month_pager_today;
                                                                                                                TextView todayText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (todayText != null) {
                                                                                                                    id = R.id.month_pager_selected;
                                                                                                                    TextView selectedText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (selectedText != null) {
                                                                                                                        id = R.id.month_pager_event_count;
                                                                                                                        TextView eventCountText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (eventCountText != null) {
                                                                                                                            id = R.id.month_pager_note;
                                                                                                                            TextView noteText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (noteText != null) {
                                                                                                                                id = R.id.month_pager_empty;
                                                                                                                                // bind ignores visibility: a view that is hidden or
                                                                                                                                // gone is still found by its id. So the empty-state
                                                                                                                                // views must exist in the layout even when the
                                                                                                                                // screen does not show them.
                                                                                                                                ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (emptyLayout != null) {
                                                                                                                                    id = R.id.month_pager_empty_title;
                                                                                                                                    TextView emptyTitleText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (emptyTitleText != null) {
                                                                                                                                        id = R.id.month_pager_empty_subtitle;
                                                                                                                                        TextView emptySubtitleText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (emptySubtitleText != null) {
                                                                                                                                            id = R.id.month_pager_recycler;
                                                                                                                                            // The RecyclerView is only found here. bind sets no
                                                                                                                                            // adapter or layout manager, so callers configure it
                                                                                                                                            // after binding.
                                                                                                                                            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (recyclerView != null) {
                                                                                                                                                id = R.id.month_pager_loading;
                                                                                                                                                // This ProgressBar comes from the
                                                                                                                                                // month_pager_loading id, which is a separate lookup
                                                                                                                                                // from progressBinding and its month_pager_progress
                                                                                                                                                // id.
                                                                                                                                                ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (loadingBar != null) {
                                                                                                                                                    id = R.id.month_pager_first_hint;
                                                                                                                                                    // The five hint texts are searched one by one, and
                                                                                                                                                    // the first absent one in this sequence is the one
                                                                                                                                                    // reported.
                                                                                                                                                    TextView firstHintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (firstHintText != null) {
                                                                                                                                                        id = R.id.month_pager_second_hint;
                                                                                                                                                        TextView secondHintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (secondHintText != null) {
                                                                                                                                                            id = R.id.month_pager_third_hint;
                                                                                                                                                            TextView thirdHintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (thirdHintText != null) {
                                                                                                                                                                id = R.id.month_pager_fourth_hint;
                                                                                                                                                                TextView fourthHintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (fourthHintText != null) {
                                                                                                                                                                    id = R.id.month_pager_fifth_hint;
                                                                                                                                                                    TextView fifthHintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (fifthHintText != null) {
                                                                                                                                                                        id = R.id.month_pager_profile_image;
                                                                                                                                                                        // The view must be a ShapeableImageView or a
                                                                                                                                                                        // subclass. A plain ImageView under this id fails
                                                                                                                                                                        // the assignment cast, while the logo search that
                                                                                                                                                                        // follows accepts any ImageView.
                                                                                                                                                                        ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (profileImage != null) {
                                                                                                                                                                            id = R.id.month_pager_logo;
                                                                                                                                                                            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (logoImage != null) {
                                                                                                                                                                                id = R.id.month_pager_progress;
                                                                                                                                                                                // The second included subtree is fetched as a plain
                                                                                                                                                                                // View and passed to BannerBinding.bind, which runs
                                                                                                                                                                                // before the footer text is searched.
                                                                                                                                                                                View progressView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (progressView != null) {
                                                                                                                                                                                    BannerBinding progressBinding = BannerBinding.bind(progressView);
                                                                                                                                                                                    id = R.id.month_pager_footer_text;
                                                                                                                                                                                    TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (footerText != null) {
                                                                                                                                                                                        id = R.id.month_pager_month_day_switch;
                                                                                                                                                                                        // FSCommonHeaderMonthDaySwitchView is only found and
                                                                                                                                                                                        // stored. bind does not configure it.
                                                                                                                                                                                        FSCommonHeaderMonthDaySwitchView monthDaySwitchView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (monthDaySwitchView != null) {
                                                                                                                                                                                            id = R.id.month_pager_tab_bar;
                                                                                                                                                                                            // Third included subtree, handed to
                                                                                                                                                                                            // ComposeFrameBinding.bind. As with the others, an
                                                                                                                                                                                            // exception from that call propagates without
                                                                                                                                                                                            // becoming the missing-view message.
                                                                                                                                                                                            View tabBarView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (tabBarView != null) {
                                                                                                                                                                                                ComposeFrameBinding tabBarBinding = ComposeFrameBinding.bind(tabBarView);
                                                                                                                                                                                                id = R.id.month_pager_start_layout;
                                                                                                                                                                                                // The start and end layouts are separate required
                                                                                                                                                                                                // ids, and the start layout is checked first.
                                                                                                                                                                                                LinearLayout startLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (startLayout != null) {
                                                                                                                                                                                                    id = R.id.month_pager_end_layout;
                                                                                                                                                                                                    LinearLayout endLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (endLayout != null) {
                                                                                                                                                                                                        id = R.id.month_pager_arrow;
                                                                                                                                                                                                        ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (arrowImage != null) {
                                                                                                                                                                                                            id = R.id.month_pager_first_label;
                                                                                                                                                                                                            // The three label texts follow the arrow image in
                                                                                                                                                                                                            // check order, so the arrow's absence is reported
                                                                                                                                                                                                            // before any of them.
                                                                                                                                                                                                            TextView firstLabelText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (firstLabelText != null) {
                                                                                                                                                                                                                id = R.id.month_pager_second_label;
                                                                                                                                                                                                                TextView secondLabelText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (secondLabelText != null) {
                                                                                                                                                                                                                    id = R.id.month_pager_third_label;
                                                                                                                                                                                                                    TextView thirdLabelText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    if (thirdLabelText != null) {
                                                                                                                                                                                                                        id = R.id.month_pager_week_recycler;
                                                                                                                                                                                                                        // WeekRecyclerView comes from an external library.
                                                                                                                                                                                                                        // The search only requires the view under this id to
                                                                                                                                                                                                                        // be assignable to it.
                                                                                                                                                                                                                        WeekRecyclerView weekRecyclerView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                        if (weekRecyclerView != null) {
                                                                                                                                                                                                                            id = R.id.month_pager_week_label;
                                                                                                                                                                                                                            TextView weekLabelText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                            if (weekLabelText != null) {
                                                                                                                                                                                                                                id = R.id.month_pager_footer;
                                                                                                                                                                                                                                // Fourth and last included subtree. Once
                                                                                                                                                                                                                                // RelativeCardBinding.bind returns, all 55 searches
                                                                                                                                                                                                                                // have succeeded.
                                                                                                                                                                                                                                View footerView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                if (footerView != null) {
                                                                                                                                                                                                                                    RelativeCardBinding footerBinding = RelativeCardBinding.bind(footerView);
                                                                                                                                                                                                                                    // The root is cast only now, after all searches and
                                                                                                                                                                                                                                    // all four nested binds. A root that is not a
                                                                                                                                                                                                                                    // ConstraintLayout therefore fails with
                                                                                                                                                                                                                                    // ClassCastException at the very end, after the
                                                                                                                                                                                                                                    // nested binds have already run.
                                                                                                                                                                                                                                    return new MonthPagerBinding((ConstraintLayout) rootView, headerDivider, topDivider,
                                                                                                                                                                                                                                            bottomDivider, frameContainer, coordinatorLayout, commonHeader, headerTitleText, overlayView,
                                                                                                                                                                                                                                            summaryLayout, riveAnimation, summaryText, amountText, firstBarrier, secondBarrier, thirdBarrier,
                                                                                                                                                                                                                                            headerBinding, appBarLayout, avatarImage, leftPanel, rightPanel, dayLabelText, iconImage,
                                                                                                                                                                                                                                            weekdayText, dateText, monthText, yearText, todayText, selectedText, eventCountText,
                                                                                                                                                                                                                                            noteText, emptyLayout, emptyTitleText, emptySubtitleText, recyclerView, loadingBar,
                                                                                                                                                                                                                                            firstHintText, secondHintText, thirdHintText, fourthHintText, fifthHintText, profileImage,
                                                                                                                                                                                                                                            logoImage, progressBinding, footerText, monthDaySwitchView, tabBarBinding, startLayout,
                                                                                                                                                                                                                                            endLayout, arrowImage, firstLabelText, secondLabelText, thirdLabelText, weekRecyclerView,
                                                                                                                                                                                                                                            weekLabelText, footerBinding);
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
        // Reached only when a search returned null, because the success path returns earlier.
        // Example: if every id up to month_pager_week_recycler is found but month_pager_week_label
        // is not, id still holds the week label resource, and getResourceName yields its full name
        // in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception carries the fixed prefix plus that full name. Failures thrown by the
        // nested bind calls never get here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
