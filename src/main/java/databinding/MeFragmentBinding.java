/*
 * Binds the Me tab's views, including a dashboard whose views are held by a nested binding class.
 * inflate inflates unattached, adds the root when attachToParent is set, and calls bind, which
 * casts the root to ScrollView and runs the constructor. The constructor fills each field through
 * find, a package-private helper built on ViewBindings.findChildViewById. It finishes by locating
 * the dashboard's FrameLayout and handing it to NewsFeedDashboardBinding, whose constructor calls
 * the same find against that frame. Any missing id throws a NullPointerException naming it, so the
 * outer binding exists only when the dashboard's views were found too.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrobex.android.R;
import com.selrobex.android.cores.core_common_components.CommonHeaderView;
import com.selrobex.android.cores.core_common_components.FSListItemView;

/**
 * The Me tab (layout me_fragment): account header, the day's dashboard (newsFeedDashboard) and the
 * rows of the user's pages.
 */
public final class MeFragmentBinding implements ViewBinding {
    /**
     * Root returned by getRoot; every outer lookup searches beneath it, never at it.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final CommonHeaderView profileHeader;

    @NonNull
    public final ShapeableImageView sideNavigationProfilePicture;

    @NonNull
    public final TextView sideNavigationMemberName;

    @NonNull
    public final TextView sideNavigationMemberEmail;

    @NonNull
    public final TextView accountTypeText;

    /**
     * A ConstraintLayout Group, whose visibility changes apply to the views it references in the
     * layout.
     */
    @NonNull
    public final Group accountInfoGroup;

    @NonNull
    public final TextView guestText;

    @NonNull
    public final Group firstNameGroup;

    @NonNull
    public final TextView firstNameAddBtn;

    @NonNull
    public final ImageView penIcon;

    /**
     * The page rows are all FSListItemView instances found by id; their own inner views are not
     * bound here.
     */
    @NonNull
    public final FSListItemView myWeightHolder;

    @NonNull
    public final FSListItemView myCaloriesTargetsHolder;

    @NonNull
    public final FSListItemView myAchievementsHolder;

    @NonNull
    public final FSListItemView remindersHolder;

    @NonNull
    public final FSListItemView photoAlbumHolder;

    @NonNull
    public final FSListItemView myProfessionalsHolder;

    @NonNull
    public final FSListItemView privacyCommunicationHolder;

    @NonNull
    public final FSListItemView contactUsHolder;

    @NonNull
    public final FrameLayout meReminderBanner;

    /**
     * Built last in the constructor from the dashboard's frame, so it is set only after all outer
     * lookups have succeeded.
     */
    @NonNull
    public final NewsFeedDashboardBinding newsFeedDashboard;

    /**
     * Lookups run in field order; the first missing id throws before later fields or the dashboard
     * are set.
     */
    private MeFragmentBinding(@NonNull ScrollView root) {
        this.rootView = root;
        profileHeader = find(root, R.id.profile_header);
        sideNavigationProfilePicture = find(root, R.id.side_navigation_profile_picture);
        sideNavigationMemberName = find(root, R.id.side_navigation_member_name);
        sideNavigationMemberEmail = find(root, R.id.side_navigation_member_email);
        accountTypeText = find(root, R.id.account_type_text);
        accountInfoGroup = find(root, R.id.account_info_group);
        guestText = find(root, R.id.guest_text);
        firstNameGroup = find(root, R.id.first_name_group);
        firstNameAddBtn = find(root, R.id.first_name_add_btn);
        penIcon = find(root, R.id.pen_icon);
        myWeightHolder = find(root, R.id.my_weight_holder);
        myCaloriesTargetsHolder = find(root, R.id.my_calories_targets_holder);
        myAchievementsHolder = find(root, R.id.my_achievements_holder);
        remindersHolder = find(root, R.id.reminders_holder);
        photoAlbumHolder = find(root, R.id.photo_album_holder);
        myProfessionalsHolder = find(root, R.id.my_professionals_holder);
        privacyCommunicationHolder = find(root, R.id.privacy_communication_holder);
        contactUsHolder = find(root, R.id.contact_us_holder);
        meReminderBanner = find(root, R.id.me_reminder_banner);
        // find's result is cast to FrameLayout, so a dashboard view of another type fails with
        // ClassCastException; the frame becomes the nested binding's root.
        newsFeedDashboard = new NewsFeedDashboardBinding((FrameLayout) find(root, R.id.news_feed_dashboard));
    }

    @NonNull
    public static MeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is false so the inflated root, not the parent, is returned; the parent only
        // supplies layout parameters.
        View root = inflater.inflate(R.layout.me_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MeFragmentBinding bind(@NonNull View rootView) {
        // Casting first means a root that is not a ScrollView fails before any lookup.
        return new MeFragmentBinding((ScrollView) rootView);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Used by both this binding and the dashboard; the unchecked cast pushes a type mismatch to
     * the caller's assignment as ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, int id) {
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }

    /** The day's food, exercise and weight dashboard, complete and incomplete variants. */
    public static final class NewsFeedDashboardBinding implements ViewBinding {
        /**
         * The dashboard's own frame, also returned by getRoot; no separate rootView field is kept.
         */
        @NonNull
        public final FrameLayout newsFeedDashboardHolder;

        /**
         * The complete variant's views come first and the incomplete variant's begin at
         * newsFeedDashboardIncompleteHolder; both sets are bound together, so the layout must
         * contain both.
         */
        @NonNull
        public final LinearLayout newsFeedDashboardCompleteHolder;

        @NonNull
        public final LinearLayout newsFeedDashboardFoodHolder;

        @NonNull
        public final TextView newsFeedDashboardFoodText;

        @NonNull
        public final LinearLayout newsFeedDashboardExerciseHolder;

        @NonNull
        public final TextView newsFeedDashboardExerciseText;

        @NonNull
        public final LinearLayout newsFeedDashboardWeightHolder;

        @NonNull
        public final TextView newsFeedDashboardWeightText;

        @NonNull
        public final LinearLayout newsFeedDashboardCameraHolder;

        @NonNull
        public final LinearLayout newsFeedDashboardJournalHolder;

        @NonNull
        public final View newsFeedDashboardRowDivider;

        @NonNull
        public final LinearLayout newsFeedDashboardIncompleteHolder;

        @NonNull
        public final LinearLayout newsFeedDashboardIncompleteFoodHolder;

        @NonNull
        public final TextView newsFeedDashboardIncompleteFoodText;

        @NonNull
        public final LinearLayout newsFeedDashboardIncompleteWeightHolder;

        @NonNull
        public final TextView newsFeedDashboardIncompleteWeightText;

        @NonNull
        public final LinearLayout newsFeedDashboardIncompleteCameraHolder;

        @NonNull
        public final LinearLayout newsFeedDashboardIncompleteJournalHolder;

        /**
         * Each id is searched only beneath this frame, so these ids must sit inside the dashboard
         * rather than elsewhere on the screen. Being package-private, it cannot be constructed
         * directly outside this package.
         */
        NewsFeedDashboardBinding(@NonNull FrameLayout root) {
            newsFeedDashboardHolder = root;
            newsFeedDashboardCompleteHolder = find(root, R.id.news_feed_dashboard_complete_holder);
            newsFeedDashboardFoodHolder = find(root, R.id.news_feed_dashboard_food_holder);
            newsFeedDashboardFoodText = find(root, R.id.news_feed_dashboard_food_text);
            newsFeedDashboardExerciseHolder = find(root, R.id.news_feed_dashboard_exercise_holder);
            newsFeedDashboardExerciseText = find(root, R.id.news_feed_dashboard_exercise_text);
            newsFeedDashboardWeightHolder = find(root, R.id.news_feed_dashboard_weight_holder);
            newsFeedDashboardWeightText = find(root, R.id.news_feed_dashboard_weight_text);
            newsFeedDashboardCameraHolder = find(root, R.id.news_feed_dashboard_camera_holder);
            newsFeedDashboardJournalHolder = find(root, R.id.news_feed_dashboard_journal_holder);
            newsFeedDashboardRowDivider = find(root, R.id.news_feed_dashboard_row_divider);
            newsFeedDashboardIncompleteHolder = find(root, R.id.news_feed_dashboard_incomplete_holder);
            newsFeedDashboardIncompleteFoodHolder = find(root, R.id.news_feed_dashboard_incomplete_food_holder);
            newsFeedDashboardIncompleteFoodText = find(root, R.id.news_feed_dashboard_incomplete_food_text);
            newsFeedDashboardIncompleteWeightHolder = find(root, R.id.news_feed_dashboard_incomplete_weight_holder);
            newsFeedDashboardIncompleteWeightText = find(root, R.id.news_feed_dashboard_incomplete_weight_text);
            newsFeedDashboardIncompleteCameraHolder = find(root, R.id.news_feed_dashboard_incomplete_camera_holder);
            newsFeedDashboardIncompleteJournalHolder = find(root, R.id.news_feed_dashboard_incomplete_journal_holder);
        }

        @Override
        @NonNull
        public FrameLayout getRoot() {
            return newsFeedDashboardHolder;
        }
    }
}
