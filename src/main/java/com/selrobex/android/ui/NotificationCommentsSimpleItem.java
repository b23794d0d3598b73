/*
 * Turns one comments notification event into a list row. The bind method reads the event's read
 * flag, supporter list and journal title, then fills a CommentsViewHolder whose child views were
 * looked up once when the holder was built. With exactly one supporter the row shows that person's
 * name, message and a remotely loaded avatar. With more, it shows the first two names and messages
 * plus a "+ N" count of the rest. Row and avatar clicks go to listener objects that receive this
 * item, the row view, and either the journal id or the supporter.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.domain.CommentSupporter;
import com.selrobex.android.domain.NotificationItemCommentsEvent;
import com.selrobex.android.domain.NotificationRecord;
import com.selrobex.android.domain.SessionStore;
import com.selrobex.android.domain.Supporter;
import com.selrobex.android.gallery.CircleRemoteImageView;
import com.selrobex.android.util.AnalyticsLogger;
import com.selrobex.android.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import d.a.b.b_2;
import eu.davidea.flexibleadapter.b.a_2;
import eu.davidea.flexibleadapter.b.f;
import eu.davidea.flexibleadapter.h;

public class NotificationCommentsSimpleItem extends a_2<NotificationCommentsSimpleItem.CommentsViewHolder>
        implements f<NotificationCommentsSimpleItem.CommentsViewHolder, NotificationHeader>, Serializable {

    /**
     * The event being shown. Bind reads every value from it, so it must be non-null before the
     * item is bound; both constructors set it.
     */
    NotificationItemCommentsEvent summary;
    /**
     * Package-visible and only stored by this class. The one-argument constructor leaves it null.
     */
    ItemListener clickHandler;
    private NotificationHeader listener;
    /**
     * Set only by the four-argument constructor. Bind calls load() on it, so an item must be built
     * that way before it is bound.
     */
    private SessionStore journal;

    /**
     * Leaves the header, click handler and session store null. The header can be supplied later
     * through the setter below.
     */
    public NotificationCommentsSimpleItem(NotificationItemCommentsEvent summary) {
        this.summary = summary;
    }

    @Override
    public void a(NotificationHeader notificationHeader) {
        this.listener = notificationHeader;
    }

    @Override
    public NotificationHeader h() {
        return listener;
    }

    /**
     * Delegates to the one-argument constructor for the event, then fills the remaining
     * references.
     */
    public NotificationCommentsSimpleItem(NotificationItemCommentsEvent summary, NotificationHeader notificationHeader, ItemListener clickHandler, SessionStore journal) {
        this(summary);
        this.listener = notificationHeader;
        this.clickHandler = clickHandler;
        this.journal = journal;
    }

    /**
     * Every single-mode and multi-mode view gets its visibility set on each call, in both
     * directions. This way a holder bound again for another event does not keep the earlier
     * event's layout.
     */
    @Override
    public void a(h adapter, CommentsViewHolder holder, int position, List payloads) {
        View rootView = holder.getRootView();
        TextView heroTitle = holder.getHeroTitle();
        TextView heroDateTitle = holder.getHeroDateTitle();

        // A read event marks the row activated and an unread one clears it. The previous state of
        // the holder is overwritten either way.
        boolean isActive = this.summary.isRead();
        ArrayList<Supporter> supporters = this.summary.getSupporters();
        // Selects the layout branch: exactly one supporter means single mode, and any other size
        // means multi mode. Multi mode reads indexes 0 and 1, so it needs at least two supporters.
        boolean isSingle = supporters.size() == 1;
        long journalId = this.summary.getJournalId();
        Context context = rootView.getContext();

        rootView.setActivated(isActive);
        // A new listener is attached on each bind, so the click refers to this item and its
        // journal id rather than to whatever the holder showed before.
        rootView.setOnClickListener(new CommentsItemClickListener(this, rootView, journalId));

        this.journal.load();
        String journalTitle = this.summary.getJournalTitle();
        // The chosen string resource is used as a format pattern with the journal title as its
        // argument. Singular wording is used for one supporter and plural otherwise.
        heroTitle.setText(
                String.format(
                        context.getString(
                                isSingle ? R.string.notifications_comment_on_journal
                                        : R.string.notifications_comments_on_journal
                        ),
                        journalTitle
                )
        );

        TextView singleUserName = holder.getSingleTitle();
        TextView singleMessage = holder.getSingleSubTitle();
        View singleImageHolder = holder.getSingleUserImageHolder();
        CircleRemoteImageView imageView = holder.getSingleUserImage();

        singleUserName.setVisibility(isSingle ? View.VISIBLE : View.GONE);
        singleMessage.setVisibility(isSingle ? View.VISIBLE : View.GONE);
        singleImageHolder.setVisibility(isSingle ? View.VISIBLE : View.GONE);

        TextView multiNumber = holder.getMultiTitleNumber();
        TextView multiUserName1 = holder.getMultiTitleName1();
        TextView multiUserName2 = holder.getMultiTitleName2();
        TextView multiComment1 = holder.getMultiTitleMessage1();
        TextView multiComment2 = holder.getMultiTitleMessage2();

        multiNumber.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        multiUserName1.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        multiUserName2.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        multiComment1.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        multiComment2.setVisibility(isSingle ? View.GONE : View.VISIBLE);

        String date;
        if (isSingle) {
            // The list is declared as Supporter but each entry is cast to CommentSupporter to
            // reach the date and message. An entry of another type throws ClassCastException here.
            CommentSupporter supporter = (CommentSupporter) supporters.get(0);
            date = supporter.getDate();
            singleUserName.setText(supporter.getName());
            singleMessage.setText(supporter.getMessage());
            singleImageHolder.setOnClickListener(new CommentsUserImageClickListener(this, rootView, supporter));

            // Reset image before downloading a new bitmap
            imageView.setImageResource(android.R.color.transparent);
            // Each image setting is written on every bind, before loadImage is called. Nothing
            // from the holder's previous supporter feeds into the load.
            imageView.setImgLoaded(false);
            imageView.setSamplingSize(40);
            imageView.setRemoteURI(supporter.getImageUrl());
            imageView.setLocalURI(null);
            imageView.loadImage(context);
        } else {
            // Only two supporters are named, and the count label covers the rest: five supporters
            // give "+ 3". Its visibility is set again here because the earlier line made it
            // visible for every multi-mode row.
            boolean hasMore = supporters.size() > 2;
            multiNumber.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            if (hasMore) {
                multiNumber.setText("+ " + String.valueOf(supporters.size() - 2));
            }
            // In multi mode the row date comes from the first supporter only. The locals named
            // second and third hold the entries at index 0 and 1.
            CommentSupporter supporter = (CommentSupporter) supporters.get(0);
            date = supporter.getDate();
            String secondUserName = supporter.getName();
            String secondUserComment = supporter.getMessage();
            multiUserName1.setText(secondUserName);
            multiComment1.setText(secondUserComment);

            supporter = (CommentSupporter) supporters.get(1);
            String thirdUserName = supporter.getName();
            String thirdUserComment = supporter.getMessage();
            multiUserName2.setText(thirdUserName);
            multiComment2.setText(thirdUserComment);
        }

        // Both branches assign date, so this line always runs with a supporter's date string. That
        // string is formatted relative to the value DateUtils.getToday returns.
        heroDateTitle.setText(DateUtils.formatRelativeDate(context, DateUtils.getToday(), date));
    }

    /**
     * Equality is identity, so two items wrapping the same event still count as different items.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    /**
     * Returns the layout whose view ids CommentsViewHolder looks up.
     */
    @Override
    public int c() {
        return R.layout.notification_new_comments_item_layout;
    }

    /**
     * Creates the holder for the given view. All findViewById lookups happen once in its
     * constructor, and bind only reads the cached references.
     */
    @Override
    public CommentsViewHolder a(View view, h adapter) {
        return new CommentsViewHolder(view, adapter);
    }

    /**
     * Static, so no item is needed. It sends one analytics event named "notification_summaries"
     * with the two strings passed through in order and a value of 1.
     */
    protected static void storeSummary(Context ctx, String context, String summary) {
        AnalyticsLogger.getInstance(ctx).logEvent("notification_summaries",
                context,
                summary,
                1
        );
    }

    /**
     * Marks the row and the record read only once. If the row is already activated, neither the
     * view nor the record is touched.
     */
    private void markActivated(View rootView, NotificationRecord item) {
        if (!rootView.isActivated()) {
            rootView.setActivated(true);
            item.setRead(true);
        }
    }

    /**
     * Caches the row's child views by id at construction, so bind does not search the view tree
     * each time.
     */
    static final class CommentsViewHolder extends b_2 {

        private TextView heroDateTitle;
        private TextView heroTitle;
        private TextView singleTitle;
        private TextView singleSubTitle;
        private View singleUserImageHolder;
        private CircleRemoteImageView singleUserImage;
        private TextView multiTitleName1;
        private TextView multiTitleMessage1;
        private TextView multiTitleName2;
        private TextView multiTitleMessage2;
        private TextView multiTitleNumber;
        private View rootView;

        public CommentsViewHolder(View view, h adapter1) {
            super(view, adapter1);

            // rootView is a child found by id, not the view passed in. Activation and row clicks
            // apply to that container.
            this.rootView = view.findViewById(R.id.notification_new_comments_view_holder);
            this.heroTitle = view.findViewById(R.id.notification_new_comments_hero_title);
            this.heroDateTitle = view.findViewById(R.id.notification_new_comments_hero_date_title);

            this.singleTitle = view.findViewById(R.id.notification_new_comments_single_title);
            this.singleSubTitle = view.findViewById(R.id.notification_new_comments_single_sub_title);
            this.singleUserImageHolder = view.findViewById(R.id.notification_new_comment_single_user_image_holder);
            this.singleUserImage = view.findViewById(R.id.notification_new_comments_single_user_image);

            this.multiTitleName1 = view.findViewById(R.id.notification_new_comments_multi_title_name_1);
            this.multiTitleMessage1 = view.findViewById(R.id.notification_new_comments_multi_title_message_1);
            this.multiTitleName2 = view.findViewById(R.id.notification_new_comments_multi_title_name_2);
            this.multiTitleMessage2 = view.findViewById(R.id.notification_new_comments_multi_title_message_2);
            this.multiTitleNumber = view.findViewById(R.id.notification_new_comments_multi_title_number);

        }

        public TextView getHeroDateTitle() {
            return heroDateTitle;
        }

        public TextView getHeroTitle() {
            return heroTitle;
        }

        public TextView getMultiTitleMessage1() {
            return multiTitleMessage1;
        }

        public TextView getMultiTitleMessage2() {
            return multiTitleMessage2;
        }

        public TextView getMultiTitleName1() {
            return multiTitleName1;
        }

        public TextView getMultiTitleName2() {
            return multiTitleName2;
        }

        public TextView getMultiTitleNumber() {
            return multiTitleNumber;
        }

        public TextView getSingleSubTitle() {
            return singleSubTitle;
        }

        public TextView getSingleTitle() {
            return singleTitle;
        }

        public CircleRemoteImageView getSingleUserImage() {
            return singleUserImage;
        }

        public View getSingleUserImageHolder() {
            return singleUserImageHolder;
        }

        public View getRootView() {
            return rootView;
        }
    }
}
