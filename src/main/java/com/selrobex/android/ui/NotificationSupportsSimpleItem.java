/*
 * Renders one notification list row that shows who supported the user. The item wraps a
 * SupportsNotification; when FlexibleAdapter binds it, it fills a ViewHolder with the first
 * supporter's date and title, a subtitle chosen by the supporter count, and up to three circular
 * avatars. The ViewHolder looks up its views once, from the layout returned by getLayoutRes.
 * bindViewHolder rewrites the texts, avatars, click listeners and activated state on every bind
 * because rows are recycled. bindImages turns the URLs that bindViewHolder picked into visible or
 * hidden avatars.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.domain.NotificationRecord;
import com.selrobex.android.domain.Supporter;
import com.selrobex.android.domain.SupportsNotification;
import com.selrobex.android.gallery.CircleRemoteImageView;
import com.selrobex.android.util.AnalyticsLogger;
import com.selrobex.android.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

public class NotificationSupportsSimpleItem extends AbstractFlexibleItem<NotificationSupportsSimpleItem.ViewHolder> implements ISectionable<NotificationSupportsSimpleItem.ViewHolder, NotificationHeader>, Serializable {

    /**
     * Section header this row belongs to. It is set by the three-argument constructor or by the
     * adapter through setHeader, and stays null with the one-argument constructor until setHeader
     * is called.
     */
    private NotificationHeader header;
    SupportsNotification notificationData;
    ItemListener listener;

    public NotificationSupportsSimpleItem(SupportsNotification notificationData) {
        this.notificationData = notificationData;
    }

    public NotificationSupportsSimpleItem(SupportsNotification notificationData, NotificationHeader header, ItemListener listener) {
        this(notificationData);
        this.header = header;
        this.listener = listener;
    }

    /**
     * Shows each avatar only when its URL is neither null nor empty, and hides the others with
     * GONE so they take no space. Each shown image is reset to transparent before its new URL
     * loads, so a recycled row does not keep the previous picture while loading. When the first
     * two URLs are present, the third slot is painted with a translucent black color instead of
     * loading url3.
     */
    private void bindImages(Context ctx, CircleRemoteImageView image1, CircleRemoteImageView image2, CircleRemoteImageView image3,
                                   String url1, String url2, String url3) {
        boolean isImage1 = !TextUtils.isEmpty(url1);
        boolean isImage2 = !TextUtils.isEmpty(url2);
        boolean isImage3 = !TextUtils.isEmpty(url3);

        image1.setVisibility(isImage1 ? View.VISIBLE : View.GONE);
        image2.setVisibility(isImage2 ? View.VISIBLE : View.GONE);
        image3.setVisibility(isImage3 ? View.VISIBLE : View.GONE);

        if (isImage1) {
            image1.setImageResource(android.R.color.transparent);
            image1.setImgLoaded(false);
            image1.setSamplingSize(40);
            image1.setRemoteURI(url1);
            image1.setLocalURI(null);
            image1.loadImage(ctx);
        }

        if (isImage2) {
            image2.setImageResource(android.R.color.transparent);
            image2.setImgLoaded(false);
            image2.setSamplingSize(40);
            image2.setRemoteURI(url2);
            image2.setLocalURI(null);
            image2.loadImage(ctx);
        }

        if (isImage3) {
            // Case example, assuming non-empty URLs: four supporters fill url1, url2 and url3, so
            // image3 gets the color; two supporters leave url1 null, so image3 loads the second
            // supporter's picture.
            if (isImage1 && isImage2) {
                image3.setImageResource(R.color.twenty_percent_alpha_black_text);
            } else{
                image3.setImageResource(android.R.color.transparent);
                image3.setImgLoaded(false);
                image3.setSamplingSize(40);
                image3.setRemoteURI(url3);
                image3.setLocalURI(null);
                image3.loadImage(ctx);
            }
        }
    }

    /**
     * Records one analytics event under "notification_summaries", passing the notification id, the
     * summary text and a count of 1.
     */
    protected static void saveNotificationSummary(Context context, String notificationId, String summaryText) {
        AnalyticsLogger.getInstance(context).trackEvent("notification_summaries", notificationId, summaryText, 1);
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void setHeader(NotificationHeader header) {
        this.header = header;
    }

    /**
     * Derives everything from notificationData on each call, because the holder may still show
     * another row's data. The URL slots chosen here decide which avatars bindImages shows.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        final View rootView = holder.getRootView();
        final Context ctx = rootView.getContext();

        final boolean isRead = notificationData.isRead();
        final long timestamp = notificationData.getTimestamp();

        // The activated state mirrors the read flag and is reset on every bind. markAsRead checks
        // this same state to skip rows that are already read.
        rootView.setActivated(isRead);

        // The whole row and the avatar strip each get a listener built from this item, the row
        // view and the notification timestamp.
        rootView.setOnClickListener(new ItemClickListener(this, rootView, timestamp));

        ArrayList<Supporter> supporters = notificationData.getSupporters();
        final int supportersSize = supporters.size();
        final CircleRemoteImageView img1 = holder.getImage1();
        final CircleRemoteImageView img2 = holder.getImage2();
        final CircleRemoteImageView img3 = holder.getImage3();

        holder.getUserImagesHolder().setOnClickListener(new ActionClickListener(this, rootView, timestamp));

        String url1 = null, url2 = null, url3 = null;
        String heroTitle = null;
        String title = null;
        String subTitle = "";

        // Requires at least one supporter, because get(0) throws IndexOutOfBoundsException on an
        // empty list. The hero date and title always come from the first supporter, whatever the
        // count.
        Supporter supporter = supporters.get(0);
        heroTitle = supporter.getDate();
        title = supporter.getTitle();

        // With one supporter only url3 is set, so bindImages hides slots 1 and 2 and the single
        // avatar sits in the third slot.
        if (supportersSize == 1) { // shows only one image that's in url3
            subTitle = ctx.getString(R.string.notifications_supported_you);
            url3 = supporters.get(0).getImageUrl();
        } else if (supportersSize == 2) { // shows in url2 and url 3
            subTitle = ctx.getString(R.string.notifications_two_support);
            url2 = supporters.get(0).getImageUrl();
            url3 = supporters.get(1).getImageUrl();
        } else if (supportersSize > 2) { // shows three top supporters and the count of the others
            // The number passed to the format is supportersSize - 1; for example, five supporters
            // give "4".
            subTitle = String.format(ctx.getString(R.string.notifications_multiple_support), String.valueOf(supportersSize-1));
            url1 = supporters.get(0).getImageUrl();
            url2 = supporters.get(1).getImageUrl();
            url3 = supporters.get(2).getImageUrl();
        }

        bindImages(ctx, img1, img2, img3, url1, url2, url3);

        // The first supporter's date string is reformatted with DateUtils' display format before
        // it is shown.
        holder.getHeroDateTitle().setText(DateUtils.formatDate(ctx,
                DateUtils.getDisplayFormat(), heroTitle));
        holder.getTitle().setText(title);
        holder.getSubTitle().setText(subTitle);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.notification_new_supports_item_layout;
    }

    /**
     * Equality is by identity, so lookups that use equals match only this exact instance, not
     * another item wrapping the same notification.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public NotificationHeader getHeader() {
        return header;
    }

    /**
     * Acts only while the row is not yet activated, so a second call leaves the view and the
     * record untouched. The view flag and the record's read flag are set together.
     */
    private void markAsRead(View rootView, NotificationRecord alreadySeenNotification) {
        if (!rootView.isActivated()) {
            rootView.setActivated(true);
            alreadySeenNotification.setRead(true);
        }
    }

    /**
     * Holds view references found once per inflated row, so binding does not repeat lookups. Each
     * id must exist in the layout from getLayoutRes, or findViewById leaves that field null.
     */
    static final class ViewHolder extends FlexibleViewHolder {
        private View rootView;
        private View contentHolder;
        private TextView heroDateTitle;
        private TextView titleView, subTitleView;
        private View userImagesHolder;
        private CircleRemoteImageView image1, image2, image3;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            // rootView is a child found by id, not the inflated view itself. bindViewHolder sets
            // the activated state and the row click on this child.
            rootView = view.findViewById(R.id.notification_new_supports_view_holder);
            contentHolder = view.findViewById(R.id.notification_new_supports_content_holder);
            heroDateTitle = view.findViewById(R.id.notification_new_supports_hero_date_title);
            titleView = view.findViewById(R.id.notification_new_supports_title);
            subTitleView = view.findViewById(R.id.notification_new_supports_sub_title);
            userImagesHolder = view.findViewById(R.id.notification_user_images_holder);
            image1 = view.findViewById(R.id.notification_new_supports_image_1);
            image2 = view.findViewById(R.id.notification_new_supports_image_2);
            image3 = view.findViewById(R.id.notification_new_supports_image_3);
        }

        public CircleRemoteImageView getImage1() {
            return image1;
        }

        public CircleRemoteImageView getImage2() {
            return image2;
        }

        public CircleRemoteImageView getImage3() {
            return image3;
        }

        public TextView getHeroDateTitle() {
            return heroDateTitle;
        }

        public TextView getSubTitle() {
            return subTitleView;
        }

        public TextView getTitle() {
            return titleView;
        }

        public View getUserImagesHolder() {
            return userImagesHolder;
        }

        public View getRootView() {
            return rootView;
        }
    }
}
