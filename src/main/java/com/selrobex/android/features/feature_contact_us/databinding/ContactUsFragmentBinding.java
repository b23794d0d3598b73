package com.selrobex.android.features.feature_contact_us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The contact-us topic screen (layout contact_us_fragment): the eight topic rows, each with its
 * label and subtopics, and the panel shown after a ticket is sent, with the customer-research
 * question and its two answers. The field names are the ones ContactUsTopicSelectorPresenter reads.
 */
public final class ContactUsFragmentBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout scrollBody;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View dividerOne;

    @NonNull
    public final View dividerTwo;

    @NonNull
    public final LinearLayout sectionContainer;

    @NonNull
    public final LinearLayout successLayout;

    @NonNull
    public final LinearLayout bottomRight;

    @NonNull
    public final LinearLayout leftColumn;

    @NonNull
    public final LinearLayout rightColumn;

    @NonNull
    public final LinearLayout bottomLeft;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout infoContainer;

    @NonNull
    public final LinearLayout actionContainer;

    @NonNull
    public final Button feedbackButton;

    @NonNull
    public final AccountTopicBinding headerBinding;

    @NonNull
    public final PremiumTopicBinding progress;

    @NonNull
    public final NutritionalDataTopicBinding footerRow;

    @NonNull
    public final RecordingFoodTopicBinding banner;

    @NonNull
    public final HealthTrackerTopicBinding headerSection;

    @NonNull
    public final CommunityTopicBinding listItemBinding;

    @NonNull
    public final LanguageIssuesTopicBinding footerSection;

    @NonNull
    public final ReportsTopicBinding emptyState;

    /** The yes answer and the confirmation shown once it is chosen. */
    @NonNull
    public final PositiveAnswerBinding toolbar;

    /** The no answer and the confirmation shown once it is chosen. */
    @NonNull
    public final NegativeAnswerBinding actionRow;

    private ContactUsFragmentBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        scrollView = find(rootView, R.id.scrollView);
        scrollBody = find(rootView, R.id.scrollBody);
        subtitleText = find(rootView, R.id.subtitleText);
        dividerOne = find(rootView, R.id.footerDividerOne);
        dividerTwo = find(rootView, R.id.footerDividerTwo);
        sectionContainer = find(rootView, R.id.sectionContainer);
        successLayout = find(rootView, R.id.successLayout);
        bottomRight = find(rootView, R.id.bottomRight);
        leftColumn = find(rootView, R.id.leftColumn);
        rightColumn = find(rootView, R.id.rightColumn);
        bottomLeft = find(rootView, R.id.bottomLeft);
        titleText = find(rootView, R.id.titleText);
        infoContainer = find(rootView, R.id.infoContainer);
        actionContainer = find(rootView, R.id.optionsContainer);
        feedbackButton = find(rootView, R.id.feedbackButton);
        headerBinding = new AccountTopicBinding(find(rootView, R.id.myAccountTopic));
        progress = new PremiumTopicBinding(find(rootView, R.id.premiumTopic));
        footerRow = new NutritionalDataTopicBinding(find(rootView, R.id.nutritionalDataTopic));
        banner = new RecordingFoodTopicBinding(find(rootView, R.id.recordingFoodTopic));
        headerSection = new HealthTrackerTopicBinding(find(rootView, R.id.healthTrackerTopic));
        listItemBinding = new CommunityTopicBinding(find(rootView, R.id.communityTopic));
        footerSection = new LanguageIssuesTopicBinding(find(rootView, R.id.languageIssuesTopic));
        emptyState = new ReportsTopicBinding(find(rootView, R.id.reportsTopicItem));
        toolbar = new PositiveAnswerBinding(find(rootView, R.id.positiveAnswerRow));
        actionRow = new NegativeAnswerBinding(find(rootView, R.id.negativeAnswerRow));
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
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
    public static ContactUsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactUsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_us_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactUsFragmentBinding bind(@NonNull View rootView) {
        return new ContactUsFragmentBinding((CoordinatorLayout) rootView);
    }

    /** The row of the account topic: the row itself (tapped to pick it), its label and its subtopics. */
    public static final class AccountTopicBinding {
        @NonNull
        public final LinearLayout myAccountTopic;

        @NonNull
        public final TextView title;

        @NonNull
        public final TextView description;

        AccountTopicBinding(@NonNull LinearLayout row) {
            myAccountTopic = row;
            title = find(row, R.id.topicTitle);
            description = find(row, R.id.topicDescription);
        }
    }

    /** The row of the premium topic: the row itself (tapped to pick it), its label and its subtopics. */
    public static final class PremiumTopicBinding {
        @NonNull
        public final LinearLayout premiumTopic;

        @NonNull
        public final TextView subtitle;

        @NonNull
        public final TextView description;

        PremiumTopicBinding(@NonNull LinearLayout row) {
            premiumTopic = row;
            subtitle = find(row, R.id.topicTitle);
            description = find(row, R.id.topicDescription);
        }
    }

    /** The row of the nutritional data topic: the row itself (tapped to pick it), its label and its subtopics. */
    public static final class NutritionalDataTopicBinding {
        @NonNull
        public final LinearLayout nutritionalDataTopic;

        @NonNull
        public final TextView subtitle;

        @NonNull
        public final TextView description;

        NutritionalDataTopicBinding(@NonNull LinearLayout row) {
            nutritionalDataTopic = row;
            subtitle = find(row, R.id.topicTitle);
            description = find(row, R.id.topicDescription);
        }
    }

    /** The row of the recording food topic: the row itself (tapped to pick it), its label and its subtopics. */
    public static final class RecordingFoodTopicBinding {
        @NonNull
        public final LinearLayout recordingFoodTopic;

        @NonNull
        public final TextView subtitle;

        @NonNull
        public final TextView description;

        RecordingFoodTopicBinding(@NonNull LinearLayout row) {
            recordingFoodTopic = row;
            subtitle = find(row, R.id.topicTitle);
            description = find(row, R.id.topicDescription);
        }
    }

    /** The row of the health tracker topic: the row itself (tapped to pick it), its label and its subtopics. */
    public static final class HealthTrackerTopicBinding {
        @NonNull
        public final LinearLayout healthTrackerTopic;

        @NonNull
        public final TextView subtitle;

        @NonNull
        public final TextView description;

        HealthTrackerTopicBinding(@NonNull LinearLayout row) {
            healthTrackerTopic = row;
            subtitle = find(row, R.id.topicTitle);
            description = find(row, R.id.topicDescription);
        }
    }

    /** The row of the community topic: the row itself (tapped to pick it), its label and its subtopics. */
    public static final class CommunityTopicBinding {
        @NonNull
        public final LinearLayout communityTopic;

        @NonNull
        public final TextView subtitle;

        @NonNull
        public final TextView description;

        CommunityTopicBinding(@NonNull LinearLayout row) {
            communityTopic = row;
            subtitle = find(row, R.id.topicTitle);
            description = find(row, R.id.topicDescription);
        }
    }

    /** The row of the language issues topic: the row itself (tapped to pick it), its label and its subtopics. */
    public static final class LanguageIssuesTopicBinding {
        @NonNull
        public final LinearLayout languageIssuesTopic;

        @NonNull
        public final TextView subtitle;

        @NonNull
        public final TextView description;

        LanguageIssuesTopicBinding(@NonNull LinearLayout row) {
            languageIssuesTopic = row;
            subtitle = find(row, R.id.topicTitle);
            description = find(row, R.id.topicDescription);
        }
    }

    /** The row of the reports topic: the row itself (tapped to pick it), its label and its subtopics. */
    public static final class ReportsTopicBinding {
        @NonNull
        public final LinearLayout reportsTopicItem;

        @NonNull
        public final TextView subtitle;

        @NonNull
        public final TextView description;

        ReportsTopicBinding(@NonNull LinearLayout row) {
            reportsTopicItem = row;
            subtitle = find(row, R.id.topicTitle);
            description = find(row, R.id.topicDescription);
        }
    }

    /** The yes answer row: its button and the confirmation shown once it is chosen. */
    public static final class PositiveAnswerBinding {
        @NonNull
        public final Button positiveAnswerBtn;

        @NonNull
        public final TextView confirmationText;

        PositiveAnswerBinding(@NonNull LinearLayout row) {
            positiveAnswerBtn = find(row, R.id.positiveAnswerBtn);
            confirmationText = find(row, R.id.confirmationText);
        }
    }

    /** The no answer row: its button and the confirmation shown once it is chosen. */
    public static final class NegativeAnswerBinding {
        @NonNull
        public final Button negativeAnswerBtn;

        @NonNull
        public final TextView confirmationText;

        NegativeAnswerBinding(@NonNull LinearLayout row) {
            negativeAnswerBtn = find(row, R.id.negativeAnswerBtn);
            confirmationText = find(row, R.id.confirmationText);
        }
    }
}
