/*
 * Turns one follower notification event into a list row, built entirely from the event's first
 * supporter: its date, its name and a remotely loaded avatar. The heading reads as a follow
 * request or as a new follower, depending on the event. The row is activated for read events, and
 * a row click goes to a listener holding this item, the row view and that supporter.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.domain.NotificationItemFollowersEvent;
import com.selrobex.android.domain.NotificationRecord;
import com.selrobex.android.domain.Supporter;
import com.selrobex.android.gallery.CircleRemoteImageView;
import com.selrobex.android.util.AnalyticsLogger;
import com.selrobex.android.util.DateUtils;

import java.io.Serializable;
import java.util.List;

import d.a.b.b_2;
import eu.davidea.flexibleadapter.b.a_2;
import eu.davidea.flexibleadapter.b.f;
import eu.davidea.flexibleadapter.h;

public class NotificationFollowersSimpleItem extends a_2<NotificationFollowersSimpleItem.FollowersViewHolder>
        implements f<NotificationFollowersSimpleItem.FollowersViewHolder, NotificationHeader>, Serializable {

    /**
     * The event being shown. Bind reads it directly, so it must be set before binding.
     */
    NotificationItemFollowersEvent followersEvent;
    /**
     * Package-visible and only stored by this class; the one-argument constructor leaves it null.
     */
    ItemListener clickHandler;
    private NotificationHeader listener;

    public NotificationFollowersSimpleItem(NotificationItemFollowersEvent followersEvent) {
        this.followersEvent = followersEvent;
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
     * Delegates to the one-argument constructor for the event, then stores the header and click
     * handler.
     */
    public NotificationFollowersSimpleItem(NotificationItemFollowersEvent followersEvent, NotificationHeader notificationHeader, ItemListener clickHandler) {
        this(followersEvent);
        this.listener = notificationHeader;
        this.clickHandler = clickHandler;
    }

    /**
     * Only index 0 of the supporter list is read, so the event needs at least one supporter. Any
     * further supporters are not shown.
     */
    @Override
    public void a(h adapter, FollowersViewHolder holder, int position, List payloads) {
        View rootView = holder.getRootView();
        boolean isActive = this.followersEvent.isRead();
        Supporter supporter = this.followersEvent.getSupporters().get(0);

        Context context = rootView.getContext();

        // Read events activate the row and unread ones clear it, overwriting whatever state the
        // holder had.
        rootView.setActivated(isActive);
        rootView.setOnClickListener(new FollowersItemClickListener(this, rootView, supporter));

        TextView heroDateTitle = holder.getHeroDateTitle();

        // The date shown is the supporter's own date, formatted relative to the value
        // DateUtils.getToday returns.
        heroDateTitle.setText(DateUtils.formatRelativeDate(context, DateUtils.getToday(), supporter.getDate()));

        // The heading wording depends only on the event's requested flag, not on how many
        // supporters it holds.
        String heroText = context.getString(
                followersEvent.isRequested() ? R.string.notifications_new_follower_request :
                        R.string.notifications_new_follower
        );
        TextView heroTitle = holder.getHeroTitle();
        heroTitle.setText(heroText);

        TextView singleTitle = holder.getTitle();
        singleTitle.setText(supporter.getName());

        CircleRemoteImageView image = holder.getUserImage();

        // Reset image before downloading a new bitmap
        image.setImageResource(android.R.color.transparent);
        // Each image setting is written on every bind, before loadImage is called, so nothing from
        // the holder's previous supporter feeds into the load.
        image.setImgLoaded(false);
        image.setSamplingSize(40);
        image.setRemoteURI(supporter.getImageUrl());
        image.setLocalURI(null);
        image.loadImage(context);
    }

    /**
     * Equality is identity, so two items wrapping the same event still count as different items.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    /**
     * Returns the layout whose view ids FollowersViewHolder looks up.
     */
    @Override
    public int c() {
        return R.layout.notification_new_followers_item_layout;
    }

    /**
     * Creates the holder for the given view; its constructor does the view lookups once.
     */
    @Override
    public FollowersViewHolder a(View view, h adapter) {
        return new FollowersViewHolder(view, adapter);
    }

    /**
     * Static; sends one analytics event named "notification_summaries" with the two strings in
     * order and a value of 1.
     */
    protected static void storeSummary(Context ctx, String context, String item) {
        AnalyticsLogger.getInstance(ctx).logEvent("notification_summaries",
                context,
                item,
                1
        );
    }

    /**
     * Marks the row and the record read only once. An already activated row leaves both untouched.
     */
    private void markActivated(View rootView, NotificationRecord item) {
        if (!rootView.isActivated()) {
            rootView.setActivated(true);
            item.setRead(true);
        }
    }

    /**
     * Caches the row's child views by id at construction, so bind does not search the view tree.
     */
    static final class FollowersViewHolder extends b_2 {

        private TextView heroDateTitle;
        private TextView heroTitle;
        private TextView title;
        private CircleRemoteImageView userImage;
        private View rootView;

        public FollowersViewHolder(View view, h adapter1) {
            super(view, adapter1);

            // rootView is a child found by id, not the view passed in, so activation and row
            // clicks apply to that container.
            this.rootView = view.findViewById(R.id.notification_new_followers_view_holder);
            this.heroDateTitle = view.findViewById(R.id.notification_new_followers_hero_date_title);
            this.heroTitle = view.findViewById(R.id.notification_new_followers_hero_title);
            this.title = view.findViewById(R.id.notification_new_followers_title);
            this.userImage = view.findViewById(R.id.notification_new_followers_user_image);
        }

        public TextView getHeroDateTitle() {
            return heroDateTitle;
        }

        public TextView getHeroTitle() {
            return heroTitle;
        }

        public TextView getTitle() {
            return title;
        }

        public CircleRemoteImageView getUserImage() {
            return userImage;
        }

        public View getRootView() {
            return rootView;
        }
    }
}
