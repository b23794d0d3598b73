/*
 * Turns one feature announcement event into a list row. Bind fills up to three sections, each made
 * of a subtitle, a text and an image resource, and hides each part that is empty. A section's
 * padding view is hidden when all three of its parts are absent. A main call-to-action link and
 * five numbered action views are filled from the event, with each numbered view's tag giving its
 * 1-based index into the feature action list. Clicks go to listener objects that receive this
 * item, and onFeatureClick hands a chosen action to the item's ItemListener.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.domain.FeatureAction;
import com.selrobex.android.domain.NotificationItemFeaturesEvent;
import com.selrobex.android.util.AnalyticsLogger;
import com.selrobex.android.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import d.a.b.b_2;
import eu.davidea.flexibleadapter.b.a_2;
import eu.davidea.flexibleadapter.b.f;
import eu.davidea.flexibleadapter.h;

public class NotificationFeaturesSimpleItem extends a_2<NotificationFeaturesSimpleItem.FeaturesViewHolder>
        implements f<NotificationFeaturesSimpleItem.FeaturesViewHolder, NotificationHeader>, Serializable {

    /**
     * The event being shown. Bind reads every value from it, so it must be set before binding.
     */
    NotificationItemFeaturesEvent summary;

    private NotificationHeader listener;
    /**
     * Target of onFeatureClick. Only the three-argument constructor sets it, so items built with
     * the one-argument constructor leave it null.
     */
    ItemListener clickHandler;

    public NotificationFeaturesSimpleItem(NotificationItemFeaturesEvent summary) {
        this.summary = summary;
    }

    /**
     * Forwards only the action to the click handler, which must be non-null at this point.
     */
    public void onFeatureClick(FeatureAction feature, View view) {
        clickHandler.onFeatureActionClick(feature);
    }

    @Override
    public void a(NotificationHeader notificationHeader) {
        this.listener = notificationHeader;
    }

    @Override
    public NotificationHeader h() {
        return this.listener;
    }

    /**
     * Delegates to the one-argument constructor for the event, then stores the header and click
     * handler.
     */
    public NotificationFeaturesSimpleItem(NotificationItemFeaturesEvent summary, NotificationHeader notificationHeader, ItemListener clickHandler) {
        this(summary);
        this.listener = notificationHeader;
        this.clickHandler = clickHandler;
    }

    /**
     * Each view's visibility is set on every bind in both directions, so a holder bound again does
     * not keep sections from a previous event.
     */
    @Override
    public void a(h adapter, FeaturesViewHolder holder, int position, List payloads) {
        View container = holder.getRootView();
        Context context = container.getContext();
        // Activation is the inverse of the event's new flag: a new event shows deactivated and a
        // seen one activated.
        boolean isActive = !this.summary.isNew();
        container.setActivated(isActive);

        TextView heroDate = holder.getHeroDateTitle();
        // The sent date is converted with DateUtils.toDate and then formatted with a pattern
        // string read from resources.
        heroDate.setText(DateUtils.formatDate(DateUtils.toDate(summary.getSentDate()),
                context.getString(R.string.MMMMyyyy)));

        String title = this.summary.getTitle();
        TextView titleView = holder.getTitle();
        titleView.setText(title);

        // Section 1's subtitle shows only for non-empty text. TextUtils.isEmpty treats null and ""
        // alike, so either one hides the view.
        boolean hasSubTitle1 = !TextUtils.isEmpty(summary.getSubTitle1());
        TextView subTitle1View = holder.getSubTitle1();
        subTitle1View.setVisibility(hasSubTitle1 ? View.VISIBLE : View.GONE);
        if (hasSubTitle1) {
            subTitle1View.setText(summary.getSubTitle1());
        }

        String content1 = summary.getContent1();
        boolean hasText1 = !TextUtils.isEmpty(content1);
        int imageRes1 = summary.getImageRes1();
        // Integer.MIN_VALUE marks "no image". Any other value, including 0, is handed to Picasso
        // as a drawable resource id.
        boolean hasImage1 = imageRes1 != Integer.MIN_VALUE;

        TextView content1View = holder.getContent1();
        content1View.setVisibility(hasText1 ? View.VISIBLE : View.GONE);
        if (hasText1) {
            content1View.setText(content1);
        }

        ImageView image1View = holder.getImage1();
        image1View.setVisibility(hasImage1 ? View.VISIBLE : View.GONE);
        if (hasImage1) {
            // Picasso only starts a load when the section has an image, so a hidden image view
            // gets no new request.
            Picasso.get().load(imageRes1).into(image1View);
        }

        // The padding view shows when any of the section's three parts shows. A section with only
        // an image keeps its padding, while an all-empty section collapses entirely.
        holder.getGroupPadding1().setVisibility(
                (hasSubTitle1 || hasText1 || hasImage1) == true ? View.VISIBLE : View.GONE
        );

        // Section 2 follows the same rules as section 1, using its own fields and views.
        boolean hasSubTitle2 = !TextUtils.isEmpty(summary.getSubTitle2());
        TextView subTitle2View = holder.getSubTitle2();
        subTitle2View.setVisibility(hasSubTitle2 ? View.VISIBLE : View.GONE);
        if (hasSubTitle2) {
            subTitle2View.setText(summary.getSubTitle2());
        }

        String content2 = summary.getContent2();
        boolean hasText2 = !TextUtils.isEmpty(content2);
        int imageRes2 = summary.getImageRes2();
        boolean hasImage2 = imageRes2 != Integer.MIN_VALUE;

        TextView content2View = holder.getContent2();
        content2View.setVisibility(hasText2 ? View.VISIBLE : View.GONE);
        if (hasText2) {
            content2View.setText(content2);
        }

        ImageView image2View = holder.getImage2();
        image2View.setVisibility(hasImage2 ? View.VISIBLE : View.GONE);
        if (hasImage2) {
            Picasso.get().load(imageRes2).into(image2View);
        }

        holder.getGroupPadding2().setVisibility(
                (hasSubTitle2 || hasText2 || hasImage2) == true ? View.VISIBLE : View.GONE
        );

        // Section 3 follows the same rules again, with the third set of fields and views.
        boolean hasSubTitle3 = !TextUtils.isEmpty(summary.getSubTitle3());
        TextView subTitle3View = holder.getSubTitle3();
        subTitle3View.setVisibility(hasSubTitle3 ? View.VISIBLE : View.GONE);
        if (hasSubTitle3) {
            subTitle3View.setText(summary.getSubTitle3());
        }

        String content3 = summary.getContent3();
        boolean hasText3 = !TextUtils.isEmpty(content3);
        int imageRes3 = summary.getImageRes3();
        boolean hasImage3 = imageRes3 != Integer.MIN_VALUE;

        TextView content3View = holder.getContent3();
        content3View.setVisibility(hasText3 ? View.VISIBLE : View.GONE);
        if (hasText3) {
            content3View.setText(content3);
        }

        ImageView image3View = holder.getImage3();
        image3View.setVisibility(hasImage3 ? View.VISIBLE : View.GONE);
        if (hasImage3) {
            Picasso.get().load(imageRes3).into(image3View);
        }

        holder.getGroupPadding3().setVisibility(
                (hasSubTitle3 || hasText3 || hasImage3) == true ? View.VISIBLE : View.GONE
        );

        // The main link is shown whenever a target is set. The URL is read separately and passed
        // into the click listener along with this item and the context.
        CallToActionTarget callToActionKey = summary.getCallToActionTarget();
        String callToActionUrl = summary.getCallToActionUrl();

        TextView callToActionTextView = holder.getCallToActionText();
        callToActionTextView.setVisibility(callToActionKey != null ? View.VISIBLE : View.GONE);
        callToActionTextView.setOnClickListener(new CallToActionClickListener(this, context, callToActionUrl));

        // The five numbered action views are filled from the same list. Each view picks its entry
        // by its own tag, so their order in the layout does not matter.
        bindCallToAction(summary, holder.callToActionText2);
        bindCallToAction(summary, holder.callToActionText3);
        bindCallToAction(summary, holder.callToActionText4);
        bindCallToAction(summary, holder.callToActionText5);
        bindCallToAction(summary, holder.callToActionText6);

        // Read more shows only for a non-empty key. It is underlined by OR-ing the underline flag
        // into the view's current paint flags, so any flags already set stay on.
        String readMoreKey = summary.getReadMoreKey();
        TextView readMoreTextView = holder.getReadMoreText();
        readMoreTextView.setVisibility(TextUtils.isEmpty(readMoreKey) ? View.GONE : View.VISIBLE);
        readMoreTextView.setPaintFlags(readMoreTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        readMoreTextView.setOnClickListener(new ReadMoreClickListener(this, context, callToActionUrl));
    }

    /**
     * Reads the view's tag as a 1-based index into the feature actions. Tag 3 with two actions
     * hides the view, while tag 2 with two actions shows actions.get(1). The tag must parse as an
     * integer of 1 or more, or parseInt or get throws.
     */
    protected void bindCallToAction(NotificationItemFeaturesEvent summary, TextView textView) {
        List<FeatureAction> callToActions = summary.getFeatureActions();

        int currentTag = Integer.parseInt(textView.getTag().toString());
        if (currentTag > callToActions.size()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            FeatureAction feature = callToActions.get(currentTag - 1);
            textView.setText(feature.getTitle());
            // A new listener ties this item to this specific action, so a reused view does not
            // keep an earlier action.
            textView.setOnClickListener(new FeatureActionClickListener(this, feature));
        }
    }

    /**
     * Equality is identity, so two items wrapping the same event still count as different items.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    /**
     * Returns the layout whose view ids FeaturesViewHolder looks up.
     */
    @Override
    public int c() {
        return R.layout.notification_new_features_item_layout;
    }

    /**
     * Creates the holder for the given view; all view lookups happen once in its constructor.
     */
    @Override
    public FeaturesViewHolder a(View view, h adapter) {
        return new FeaturesViewHolder(view, adapter);
    }

    /**
     * Static; sends one analytics event named "notification_summaries" with the two strings in
     * order and a value of 1.
     */
    protected static void storeSummary(Context ctx, String context, String summary) {
        AnalyticsLogger.getInstance(ctx).logEvent("notification_summaries",
                context,
                summary,
                1
        );
    }

    /**
     * Caches the row's child views by id. The five numbered action views are package-visible
     * fields that bind reads directly rather than through getters.
     */
    static final class FeaturesViewHolder extends b_2 {

        private TextView heroDateTitle;
        private TextView title;
        private TextView subTitle1;
        private TextView content1;
        private ImageView image1;
        private View groupPadding1;
        private TextView subTitle2;
        private TextView content2;
        private ImageView image2;
        private View groupPadding2;
        private TextView subTitle3;
        private TextView content3;
        private ImageView image3;
        private View groupPadding3;
        private TextView callToActionText;
        TextView callToActionText2;
        TextView callToActionText3;
        TextView callToActionText4;
        TextView callToActionText5;
        TextView callToActionText6;
        private TextView readMoreText;
        private View rootView;

        public FeaturesViewHolder(View view, h adapter1) {
            super(view, adapter1);

            // rootView is a child found by id, not the view passed in, so activation applies to
            // that container.
            this.rootView = view.findViewById(R.id.notification_new_feature_view_holder);
            this.heroDateTitle = view.findViewById(R.id.notification_new_feature_hero_date_title);
            this.title = view.findViewById(R.id.notification_new_feature_title);

            this.subTitle1 = view.findViewById(R.id.notification_new_feature_sub_title_1);
            this.content1 = view.findViewById(R.id.notification_new_feature_content_1);
            this.image1 = view.findViewById(R.id.notification_new_feature_image_1);
            this.groupPadding1 = view.findViewById(R.id.notification_new_feature_group_padding_1);

            this.subTitle2 = view.findViewById(R.id.notification_new_feature_sub_title_2);
            this.content2 = view.findViewById(R.id.notification_new_feature_content_2);
            this.image2 = view.findViewById(R.id.notification_new_feature_image_2);
            this.groupPadding2 = view.findViewById(R.id.notification_new_feature_group_padding_2);

            this.subTitle3 = view.findViewById(R.id.notification_new_feature_sub_title_3);
            this.content3 = view.findViewById(R.id.notification_new_feature_content_3);
            this.image3 = view.findViewById(R.id.notification_new_feature_image_3);
            this.groupPadding3 = view.findViewById(R.id.notification_new_feature_group_padding_3);

            // The main link view is separate from the numbered views 2 to 6, which are driven only
            // by their tags in bindCallToAction.
            this.callToActionText = view.findViewById(R.id.notification_new_feature_call_to_action_text);
            this.callToActionText2 = view.findViewById(R.id.notification_new_feature_call_to_action_text_2);
            this.callToActionText3 = view.findViewById(R.id.notification_new_feature_call_to_action_text_3);
            this.callToActionText4 = view.findViewById(R.id.notification_new_feature_call_to_action_text_4);
            this.callToActionText5 = view.findViewById(R.id.notification_new_feature_call_to_action_text_5);
            this.callToActionText6 = view.findViewById(R.id.notification_new_feature_call_to_action_text_6);
            this.readMoreText = view.findViewById(R.id.notification_new_feature_read_more_text);

        }

        public TextView getCallToActionText() {
            return callToActionText;
        }

        public TextView getContent1() {
            return content1;
        }

        public TextView getContent2() {
            return content2;
        }

        public TextView getContent3() {
            return content3;
        }

        public TextView getHeroDateTitle() {
            return heroDateTitle;
        }

        public ImageView getImage1() {
            return image1;
        }

        public ImageView getImage2() {
            return image2;
        }

        public ImageView getImage3() {
            return image3;
        }

        public TextView getSubTitle1() {
            return subTitle1;
        }

        public TextView getSubTitle2() {
            return subTitle2;
        }

        public TextView getSubTitle3() {
            return subTitle3;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getReadMoreText() {
            return readMoreText;
        }

        public View getGroupPadding1() {
            return groupPadding1;
        }

        public View getGroupPadding2() {
            return groupPadding2;
        }

        public View getGroupPadding3() {
            return groupPadding3;
        }

        public View getRootView() {
            return rootView;
        }
    }
}
