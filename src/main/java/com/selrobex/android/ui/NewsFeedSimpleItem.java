/*
 * Binds one news-feed entry from a NewsFeedItem into a recycled row view, filling in the journal
 * text, food images, a relative time, a weigh-in change, a likes line and a preview of up to three
 * comments. NewsFeedViewHolder looks up the child views once, and the four-argument a method fills
 * them on every bind, using small row classes whose createView output is added into LinearLayout
 * containers. The session user name from SessionStore is shared across several steps: it keeps the
 * user out of the likes list, hides a lone self-like and decides the comment icon. The item's
 * loaded flag is set by expand and read on later binds, and it decides whether the entry text is
 * clamped to nine lines.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.domain.FeedComment;
import com.selrobex.android.domain.FeedImage;
import com.selrobex.android.domain.FeedImages;
import com.selrobex.android.domain.FeedLiker;
import com.selrobex.android.domain.NewsFeedItem;
import com.selrobex.android.domain.PushSettings;
import com.selrobex.android.domain.SessionStore;
import com.selrobex.android.domain.Weight;
import com.selrobex.android.gallery.CommunityFoodRemoteImageView;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.task.FeedOperationTask;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.util.DateUtils;
import com.selrobex.android.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.b.f;

public class NewsFeedSimpleItem extends AbstractFeedItem<NewsFeedSimpleItem.NewsFeedViewHolder>
                                implements f<NewsFeedSimpleItem.NewsFeedViewHolder, FeedAdapter>, Serializable {

    private static final long serialVersionUID = -6882745111884490060L;
    /**
     * Entry shown by this row; every bind reads from it, and setItem can swap it.
     */
    NewsFeedItem item;
    /**
     * In the shown code this is only used for getString lookups.
     */
    AbstractFragment fragment;

    /**
     * Unit passed to Weight when the weigh-in difference is formatted.
     */
    private Weight.WeightMeasure weightMeasure;
    String userName;
    ResultReceiver resultReceiver;
    PushSettings pushSettings;
    /**
     * Returned by h() and replaced by the one-argument a method.
     */
    FeedAdapter adapter;

    /**
     * Supplies the session user name, which is compared case-insensitively with liker names and
     * passed on to comment listeners.
     */
    private SessionStore sessionStore;

    public NewsFeedSimpleItem(
            long id,
            FeedAdapter adapter,
            NewsFeedItem item,
            AbstractFragment fragment,
            Weight.WeightMeasure weightMeasure,
            SessionStore sessionStore,
            String userName,
            ResultReceiver resultReceiver,
            PushSettings pushSettings) {
        super(id);
        this.item = item;
        this.fragment = fragment;
        this.weightMeasure = weightMeasure;
        this.sessionStore = sessionStore;
        this.userName = userName;
        this.resultReceiver = resultReceiver;
        this.pushSettings = pushSettings;
        this.adapter = adapter;
    }

    /**
     * Marker type with no methods; each row class declares its own createView, so callers invoke
     * it on the concrete class.
     */
    private interface RowItem {

    }

    /**
     * Builds one comment preview line: the author's name in bold, then the comment body in
     * italics, clamped to nine lines.
     */
    class CommentRow implements RowItem {

        FeedComment comment;

        public CommentRow(FeedComment comment) {
            this.comment = comment;
        }

        public View createView(Context context) {
            View v = View.inflate(context, R.layout.news_feed_comment_item_row, null);
            // The two trailing spaces separate name and body, and they fall inside the bold span
            // because nameLength includes them.
            String viewName = comment.getUserName() + "  ";
            String viewContent = "";
            // With a null comment the body stays empty, so the row shows only the name. Newlines
            // are turned into <br /> first because HTML parsing would otherwise fold them into
            // spaces; toString then keeps only the plain text.
            if (comment.getComment() != null)
                viewContent = Html.fromHtml(comment.getComment().replace("\n", "<br />")).toString();
            int nameLength = viewName.length();
            int contentLength = viewContent.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(viewName + viewContent);
            // For the name "Ann" the prefix is "Ann  ", so bold covers offsets 0 to 5 and italic
            // starts at 5 and runs for the body length.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.ITALIC), nameLength, nameLength + contentLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            CustomTextView ctv = (CustomTextView) v.findViewById(R.id.news_feed_user_others_comments_text);
            ctv.setMaxLines(9);
            ctv.setText(builder);
            attachDrawListener(ctv);
            return v;
        }

        private void attachDrawListener(CustomTextView ctv) {
            ctv.setOnCustomDrawListener(new CommentDrawListener(this));
        }

        /**
         * Needs a laid-out TextView, because getLayout supplies the line offsets. When the text
         * runs past eight lines, it is cut at the end of line index 7 (the eighth line), backed
         * off by the suffix length so the suffix fits, and the suffix is appended. Example: a line
         * end of 400 and a 12-character suffix keep characters 0 to 388, and the suffix then ends
         * at 400.
         */
        public void truncateLines(TextView textView) {
            if (exceedsLineLimit(textView)) {
                int maxLines = 7;

                int lineEndIndex = textView.getLayout().getLineEnd(maxLines);

                CharSequence moreInfoHtml     = getMoreInfoText();
                CharSequence textViewContents = textView.getText();
                CharSequence newContent       = textViewContents.subSequence(0, lineEndIndex - moreInfoHtml.length());

                SpannableStringBuilder builder = new SpannableStringBuilder(newContent);

                // appendPos is the length before the append, which is the offset where the suffix
                // starts.
                int appendPos = builder.append(moreInfoHtml).length() - moreInfoHtml.length();

                // Remove the style spans from the appended text
                final StyleSpan[] spans = builder.getSpans(appendPos, builder.length(),
                        android.text.style.StyleSpan.class);
                if (null != spans && spans.length > 0) {
                    for (StyleSpan span : spans)
                        builder.removeSpan(span);
                }

                // The suffix gets a medium sans-serif face so it stands apart from the italic
                // body.
                builder.setSpan(
                        new TypefaceSpan("sans-serif-medium"),
                        appendPos, builder.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(builder);
                textView.setText(builder);
            }
        }
    }

    /**
     * A null or empty name never counts as the session user; otherwise the names are compared
     * ignoring case.
     */
    private boolean isSelf(String name) {
        if (TextUtils.isEmpty(name))
            return false;
        return name.equalsIgnoreCase(sessionStore.getUserName());
    }

    /**
     * Shared by comment rows and the entry text; nine or more lines count as too long.
     */
    private static boolean exceedsLineLimit(TextView textView) {
        return textView.getLineCount() > 8;
    }

    /**
     * Returns early for any negative id. Otherwise it runs FeedOperationTask on the thread-pool
     * executor, so the task does not queue behind other AsyncTasks on the serial default executor.
     */
    private void startFeedOperation(Context context, long localDiaryId, NewsFeedItem.TypeId typeId) {
        if (localDiaryId < 0 || localDiaryId == Long.MIN_VALUE)
            return;

        final AsyncTask<Void, Void, AbstractFragment.RemoteOpResult> task =
                new FeedOperationTask(null, null, context, localDiaryId, typeId);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies the comments into an ArrayList because putParcelableArrayListExtra requires that
     * type. The session user's id, name and image URL sit next to the entry's server ids. No
     * action or component is set, so the caller must choose the target before starting it.
     */
    final Intent buildCommentsIntent(List<FeedComment> comments,
                                     ResultReceiver resultReceiver,
                                     long serverEntryId,
                                     long serverUserId,
                                     long sessionUserId,
                                     String sessionUserName,
                                     String sessionUserImageUrl) {
        return new Intent()
                .putParcelableArrayListExtra("others_news_feed_comments_list", new ArrayList<>(comments))
                .putExtra("result_receiver_result_receiver", resultReceiver)
                .putExtra("others_news_feed_item_server_id", serverEntryId)
                .putExtra("others_news_feed_to_item_id", serverUserId)
                .putExtra("others_news_feed_user_id", sessionUserId)
                .putExtra("others_news_feed_user_name", sessionUserName)
                .putExtra("others_news_feed_user_image_url", sessionUserImageUrl)
                .putExtra("others_news_feed_allow_comment", item.isJournalCommentsAllowed());

    }

    /**
     * A filled heart shows that the session user liked the entry; an outline shows that they did
     * not.
     */
    private void setHeartIcon(Context context, ImageView support, boolean isLiked) {
        support.setImageDrawable(ContextCompat.getDrawable(context, isLiked ? R.drawable.ic_feed_heart_green_24px :
                R.drawable.ic_feed_heart_outline_green_24px));
    }

    /**
     * The support section shows when there are likers, except when the only liker is the session
     * user; isLiked forces it on anyway. Example: one liker who is the session user and isLiked
     * false hides it. The outer holder shows if either section shows, and the divider shows only
     * when both do.
     */
    final void updateSupportVisibility(
            View supportCommentHolder,
            View supportCommentDivider,
            View supportTextHolder,
            TextView supportText,
            View commentHolder,
            List<FeedLiker> likes,
            List<FeedComment> comments,
            boolean isLiked) {
        int numOfLikes = likes.size();
        boolean showSupport = numOfLikes > 0;
        if (numOfLikes == 1 && likes.get(0).getName().equalsIgnoreCase(sessionStore.getUserName()))
            showSupport = false;

        if (isLiked)
            showSupport = true;

        int numOfComments = comments.size();
        boolean showComment = numOfComments > 0;

        supportCommentHolder.setVisibility(showSupport || showComment ? View.VISIBLE : View.GONE);
        supportCommentDivider.setVisibility(showSupport && showComment ? View.VISIBLE : View.GONE);

        supportTextHolder.setVisibility(showSupport ? View.VISIBLE : View.GONE);
        supportText.setVisibility(showSupport ? View.VISIBLE : View.GONE);
        commentHolder.setVisibility(showComment ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflated only when an entry has images but no text, and placed ahead of the images.
     */
    private class SpacerRow implements RowItem {

        public View createView(Context context) {
            View v = View.inflate(context, R.layout.news_feed_food_spacer_item_row, null);
            return v;
        }
    }

    /**
     * Loads one remote food image. The sampling size is set to the screen width, the local URI is
     * cleared and the loaded flag is reset before loadImage is called.
     */
    private class FoodImageRow implements RowItem {

        String imageUrl;

        public FoodImageRow(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public View createView(Context context) {
            int viewWidth = context.getResources().getDisplayMetrics().widthPixels;
            RemoteImageView createdLayout = (CommunityFoodRemoteImageView) View.inflate(context, R.layout.news_feed_food_image_item_row, null);
            createdLayout.setImgLoaded(false);
            createdLayout.setSamplingSize(viewWidth);
            createdLayout.setRemoteURI(imageUrl);
            createdLayout.setLocalURI(null);
            createdLayout.loadImage(context);
            return createdLayout;
        }
    }

    /**
     * Shows the time between the given calendar and the comment's date as relative text.
     */
    private class CommentAgoRow implements RowItem {

        FeedComment comment;
        Calendar calendar;

        public CommentAgoRow(FeedComment comment, Calendar calendar) {
            this.comment = comment;
            this.calendar = calendar;
        }

        public View createView(Context context) {
            View v = View.inflate(context, R.layout.news_feed_comment_ago_item_row, null);
            TextView agoText = (TextView) v.findViewById(R.id.news_feed_user_others_comments_ago_text);
            agoText.setText(DateUtils.getTimeAgo(context, calendar, comment.getDate()));
            return v;
        }
    }

    private void setMoreInfoText(TextView textView) {
        textView.setText(getMoreInfoText());
    }

    /**
     * Serves both as the label of the more link and as the truncation suffix, so its length
     * decides where truncateLines cuts. Lowercasing uses the default locale.
     */
    private CharSequence getMoreInfoText() {
        return "..." + fragment.getString(R.string.food_details_more_info).toLowerCase();
    }

    /**
     * Find UI elements
     */
    static final class NewsFeedViewHolder extends d.a.b.b_2 {

        /**
         * Null until the first bind; expand and updateMoreVisibility read it.
         */
        private NewsFeedItem item;

        private CustomTextView entryText;
        private TextView entryMore;

        private LinearLayout foodImageHolder;

        private TextView agoText;

        private View weighInHolder;

        private TextView weighInText;
        private TextView weighInSeparator;
        private TextView weighInValue;
        private ImageView weighInIcon;

        private ImageView supportIcon;
        private ImageView commentIcon;

        private View supportCommentHolder;

        private TextView supportText;
        private View supportTextHolder;

        private View commentHolder;
        private TextView commentHeaderText;

        private View supportCommentDivider;

        private LinearLayout othersCommentsHolder;

        public NewsFeedViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            entryText = (CustomTextView) view.findViewById(R.id.news_feed_user_journal_entry);
            entryMore = (TextView) view.findViewById(R.id.news_feed_user_journal_entry_more);
            foodImageHolder = (LinearLayout) view.findViewById(R.id.news_feed_user_food_image_holder);
            agoText = (TextView) view.findViewById(R.id.news_feed_user_ago_text);
            weighInHolder = view.findViewById(R.id.news_feed_user_weigh_in_holder);
            weighInText = (TextView) view.findViewById(R.id.news_feed_user_weigh_in_text);
            weighInSeparator = (TextView) view.findViewById(R.id.news_feed_user_weigh_in_separator);
            weighInValue = (TextView) view.findViewById(R.id.news_feed_user_weigh_in_value);
            weighInIcon = (ImageView) view.findViewById(R.id.news_feed_user_weigh_in_icon);
            supportIcon = (ImageView) view.findViewById(R.id.news_feed_user_support_icon);
            commentIcon = (ImageView) view.findViewById(R.id.news_feed_user_comment_icon);
            supportCommentHolder = view.findViewById(R.id.news_feed_user_support_comment_holder);
            supportText = (TextView) view.findViewById(R.id.news_feed_user_support_text);
            supportTextHolder = view.findViewById(R.id.news_feed_user_support_text_holder);
            commentHolder = view.findViewById(R.id.news_feed_user_comment_holder);
            commentHeaderText = (TextView) view.findViewById(R.id.news_feed_user_comment_header_text);
            supportCommentDivider = view.findViewById(R.id.news_feed_user_support_comment_divider);
            othersCommentsHolder = (LinearLayout) view.findViewById(R.id.news_feed_user_others_comments_holder);

            // Listeners are attached once per holder rather than per bind; they reach the current
            // entry through this holder.
            bindListeners();
        }

        private void bindListeners() {
            entryMore.setOnClickListener(new MoreClickListener(this));
            entryText.setOnCustomDrawListener(new JournalDrawListener(this));
        }

        public TextView getEntryMore() {
            return entryMore;
        }

        public void setItem(NewsFeedItem item) {
            this.item = item;
        }

        LinearLayout getFoodImageHolder() {
            return foodImageHolder;
        }

        TextView getEntryText() {
            return entryText;
        }

        TextView getAgoText() {
            return agoText;
        }

        TextView getWeighInText() {
            return weighInText;
        }

        TextView getWeighInSeparator() {
            return weighInSeparator;
        }

        TextView getWeighInValue() {
            return weighInValue;
        }

        View getWeighInHolder() {
            return weighInHolder;
        }

        ImageView getSupportIcon() {
            return supportIcon;
        }

        ImageView getCommentIcon() {
            return commentIcon;
        }

        View getSupportCommentHolder() {
            return supportCommentHolder;
        }

        TextView getSupportText() {
            return supportText;
        }

        View getSupportTextHolder() {
            return supportTextHolder;
        }

        View getCommentHolder() {
            return commentHolder;
        }

        TextView getCommentHeaderText() {
            return commentHeaderText;
        }

        View getSupportCommentDivider() {
            return supportCommentDivider;
        }

        LinearLayout getOthersCommentsHolder() {
            return othersCommentsHolder;
        }

        ImageView getWeighInIcon() {
            return weighInIcon;
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }

        @Override
        protected boolean I() {
            return false;
        }

        @Override
        protected boolean J() {
            return false;
        }

        /**
         * Lifts the line clamp, hides the more link and marks the item as loaded. The next bind
         * then sets unlimited lines and updateMoreVisibility keeps the link hidden.
         */
        public void expand(View view) {
            b.r.K autoTransition = new b.r.b_2();
            autoTransition.a_6(150L);
            b.r.H.a((ViewGroup) view.getRootView(), autoTransition);

            entryText.setMaxLines(Integer.MAX_VALUE);
            entryMore.setVisibility(View.GONE);

            item.markLoaded();
        }

        /**
         * A loaded item never shows the link. Otherwise the link shows only when the text exceeds
         * eight lines.
         */
        public void updateMoreVisibility(TextView textView) {
            if (item.isLoaded()) {
                entryMore.setVisibility(View.GONE);
                return;
            }

            boolean exceeds = exceedsLineLimit(textView);
            entryMore.setVisibility(exceeds ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Lists the likers by name. forceLike puts the session user first, and the session user is
     * skipped in the loop so it never appears twice. With more than ten names, nine are shown
     * followed by an "and X others" text with X = count - 9; for example, 12 names give 9 names
     * and X = 3. With exactly ten names, all ten are listed.
     */
    private void setLikesText(List<FeedLiker> likes, TextView textView, boolean forceLike) {
        int likeCount = likes == null ? 0 : likes.size();

        List<String> lefties = new ArrayList<>();
        if (forceLike) {
            lefties.add(sessionStore.getUserName());
        }
        for (int i = 0; i < likeCount; i++) {
            String feedLiker = likes.get(i).getName();
            if (!isSelf(feedLiker)) {
                lefties.add(feedLiker);
            }
        }

        int leftiesCount = lefties.size();
        String leftieText = "";
        String andMore = "";
        int forIndex = leftiesCount;
        if (leftiesCount > 10) {
            forIndex = 9;
            if (leftiesCount > 10) {
                andMore = String.format(fragment.getString(R.string.feed_and_x_others), String.valueOf(leftiesCount - 9));
            }
        }
        for (int i = 0; i < forIndex; i++) {
            leftieText += lefties.get(i);
            if (i < forIndex - 1)
                leftieText += ", ";
        }

        Context context = textView.getContext();

        // Three leading spaces leave room for the heart image span at offset 0, and three trailing
        // spaces end with the arrow image span on the last character. Example: "Ann, Bob" with no
        // extra text gives a length of 15, with the heart at 0 to 1, bold from 1 to 14 and the
        // arrow from 14 to 15.
        String heart = "   ";
        String heartAndLiker = heart + leftieText;
        String heartAndLikerAndMore = heartAndLiker + " " + andMore;
        String heartAndLikerAndMoreAndArrow = heartAndLikerAndMore + "   ";

        int totalLength = heartAndLikerAndMoreAndArrow.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(heartAndLikerAndMoreAndArrow);
        builder.setSpan(new ImageSpan(context, R.drawable.ic_feed_heart_black_16px), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 1, totalLength - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ImageSpan(context, R.drawable.ic_arrow_right_black38_16px), totalLength - 1, totalLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Creates a holder for a freshly inflated row of the layout returned by c().
     */
    @Override
    public NewsFeedViewHolder a(View view, FlexibleAdapter adapter) {
        return new NewsFeedViewHolder(view, adapter);
    }

    public void setItem(NewsFeedItem item) {
        this.item = item;
    }

    /**
     * Replaces the adapter returned by h().
     */
    @Override
    public void a(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Fills a recycled holder from this item. Every section that a previous entry may have changed
     * (images, comments, visibilities) is reset here.
     */
    @Override
    public void a(FlexibleAdapter adapter, NewsFeedViewHolder holder, int position, List payloads) {
        if (CounterApplication.isDebugEnabled())
            DebugLog.log("NewsFeedSimpleItem", "DA is inspecting bindViewHolder");

        // Set first so the holder's listeners and expand act on this entry rather than the one the
        // holder last showed.
        holder.setItem(item);

        // Set journal entry info
        String entryText = item.getEntryComment();
        boolean showEntryText = !TextUtils.isEmpty(entryText);

        TextView entryTextView = holder.getEntryText();
        entryTextView.setVisibility(showEntryText ? View.VISIBLE : View.GONE);

        TextView entryMoreView = holder.getEntryMore();
        // The label text is refreshed on every bind. Only the no-text branch hides it here;
        // otherwise its visibility stays as it was.
        setMoreInfoText(entryMoreView);

        if (showEntryText) {
            entryText = entryText.replace("\n", "<br />");
            entryTextView.setText(Html.fromHtml(entryText).toString());
        } else {
            entryTextView.setText("");
            entryMoreView.setVisibility(View.GONE);
        }

        // Unexpanded entries are clamped to nine lines, and expanded ones keep their full text.
        entryTextView.setMaxLines(item.isLoaded() ? Integer.MAX_VALUE : 9);

        Context context = entryTextView.getContext();

        LinearLayout foodImageHolder = holder.getFoodImageHolder();
        // Cleared because a recycled holder may still contain another entry's images. When
        // getFeedImages returns null, the holder stays empty but keeps its previous visibility.
        foodImageHolder.removeAllViews();
        FeedImages feedImages = item.getFeedImages();
        if (feedImages != null) {
            List<FeedImage> images = feedImages.getImages();
            int numOfImages = images != null ? images.size() : 0;
            if (numOfImages > 0) {
                foodImageHolder.setVisibility(View.VISIBLE);
                // The spacer takes the place of the missing text above the first image.
                if (!showEntryText)
                    foodImageHolder.addView(new SpacerRow().createView(context));
                for (FeedImage image: images)
                    foodImageHolder.addView(new FoodImageRow(image.getImageUrl()).createView(context));
            } else {
                foodImageHolder.setVisibility(View.GONE);
            }
        }

        // Reused later as the reference time for the comment ago row.
        Calendar now = DateUtils.now();
        TextView agoText = holder.getAgoText();
        String dateString = DateUtils.getTimeAgo(context, now, item.getUtcDate());
        agoText.setText(dateString);

        View weighInHolder = holder.getWeighInHolder();
        TextView weighInText = holder.getWeighInText();
        TextView weighInValue = holder.getWeighInValue();

        // Only positive weights count as recorded. With neither weight, the holder is INVISIBLE,
        // so it keeps its space. A first weigh-in shows goal minus current as "to go"; for
        // example, goal 70 and current 78 give 8. Otherwise the change is current minus previous;
        // for example, 80 to 78.5 gives -1.5.
        boolean hasPrevious = item.getPreviousWeight() > 0;
        boolean hasCurrent = item.getCurrentWeight() > 0;
        boolean firstWeigh = !hasPrevious && hasCurrent;
        weighInHolder.setVisibility(!hasPrevious && !hasCurrent ? View.INVISIBLE: View.VISIBLE);
        double valueDiff = firstWeigh ? (item.getGoalWeight() - item.getCurrentWeight()) : (item.getCurrentWeight() - item.getPreviousWeight());
        // The sign is dropped here because color and icon carry the direction.
        Weight weight = new Weight(weightMeasure, Math.abs(valueDiff));

        String weighInTextString = fragment.getString(firstWeigh ? R.string.first_weigh_in : R.string.shared_weigh_in);
        String weighInStatString = firstWeigh ?
                String.format(fragment.getString(R.string.rdi_weight_to_go), weight.formatWithMeasure(context)) :
                weight.formatWithMeasure(context);
        weighInText.setText(weighInTextString);
        // First weigh-ins and zero changes stay neutral; a gain gets the increase color and a loss
        // the decrease color.
        int colorId = R.color.news_feed_weigh_in_text_neutral;
        if (valueDiff != 0 && !firstWeigh)
            colorId = valueDiff > 0 ? R.color.news_feed_weigh_in_text_increase :
                    R.color.news_feed_weigh_in_text_decrease;
        int color = ContextCompat.getColor(context, colorId);
        SpannableStringBuilder builder = new SpannableStringBuilder(weighInStatString);
        builder.setSpan(new ForegroundColorSpan(color), 0, weighInStatString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // set color
        weighInValue.setText(builder);
        ImageView weighInIcon = holder.getWeighInIcon();
        int iconId;
        if (firstWeigh)
            iconId = R.drawable.ic_feed_scales_24px;
        else
            iconId = valueDiff == 0 ? R.drawable.ic_feed_cals_same_24px :
                    valueDiff > 0 ? R.drawable.ic_feed_cals_up_24px :
                            R.drawable.ic_feed_cals_down_24px;
        weighInIcon.setImageResource(iconId);
        
        List<FeedLiker> likes = item.getLikers();
        List<FeedComment> comments = item.getComments();
        int numOfComments = comments.size();

        // Set support/comment section
        View supportTextHolder = holder.getSupportTextHolder();
        // Replaced on every bind, so a recycled holder never keeps the previous entry's listener.
        supportTextHolder.setOnClickListener(new SupportClickListener(this));

        View supportCommentHolder = holder.getSupportCommentHolder();
        TextView supportText = holder.getSupportText();
        View commentHolder = holder.getCommentHolder();
        View supportCommentDivider = holder.getSupportCommentDivider();
        boolean isLiked = item.isLiked();
        updateSupportVisibility(
                supportCommentHolder,
                supportCommentDivider,
                supportTextHolder,
                supportText,
                commentHolder,
                likes,
                comments,
                isLiked
        );

        // The holder visibility set here overrides the one from updateSupportVisibility. It now
        // shows whenever there are any likers, while supportText keeps its earlier visibility.
        boolean drawSupport = likes != null && likes.size() > 0;

        // Set complimented users
        supportTextHolder.setVisibility(drawSupport ? View.VISIBLE : View.GONE);

        if (drawSupport) {
            // isLiked is passed as forceLike, so a user who has liked is listed first.
            setLikesText(likes, supportText, isLiked);
        }

        long serverJournalEntryId = item.getServerJournalEntryId();
        String sessionUserName = sessionStore.getUserName();
        long serverEntryUserId = item.getServerEntryUserId();
        NewsFeedItem.TypeId typeId = item.getTypeId();

        // Set like type click listener
        ImageView support = holder.getSupportIcon();
        setHeartIcon(context, support, isLiked);
        // The listener receives the section views and lists so it can redraw the support area
        // after a like changes.
        support.setOnClickListener(new FoodImageClickListener(this, context, support, supportCommentHolder, supportCommentDivider, supportTextHolder, supportText, commentHolder, likes, comments, serverEntryUserId, typeId));

        // Set comments section click listener
        boolean drawComment = numOfComments > 0;
        // Uses the same rule as updateSupportVisibility, so the result matches it.
        commentHolder.setVisibility(drawComment ? View.VISIBLE : View.GONE);

        TextView commentHeaderText;
        LinearLayout othersCommentsHolder;

        boolean hasUsersComment = false;
        if (drawComment) {

            // Builds the header from the count and the singular or plural word, lowercased; for
            // example, 3 comments give "3" followed by the plural string.
            String commentSize = String.valueOf(numOfComments) + " ";
            commentSize += numOfComments == 1 ? fragment.getString(R.string.photos_single_image_comment) :
                    fragment.getString(R.string.photos_single_image_comments);
            commentSize = commentSize.toLowerCase();

            commentHeaderText = holder.getCommentHeaderText();
            commentHeaderText.setText(commentSize);

            commentHolder.setOnClickListener(new CommentsClickListener(this, comments, serverJournalEntryId, serverEntryUserId, sessionUserName));

            othersCommentsHolder = holder.getOthersCommentsHolder();
            // Cleared before rows are added so a recycled holder shows only this entry's comments.
            othersCommentsHolder.removeAllViews();
            for (int i = 0; i < numOfComments; i++) {
                FeedComment comment = comments.get(i);
                if (comment.isFromCurrentUser()) {
                    hasUsersComment = true;
                }
                if (i < 3) {
                    othersCommentsHolder.addView(new CommentRow(comment).createView(context));
                }
                // Up to three comment rows are added, then a single "ago" row dated from the first
                // comment. For example, 5 comments give rows for indexes 0 to
                // 2 and the ago row at index 3. With 1 comment, the ago row follows it directly.
                // Every comment is still checked for the user's own comment.
                if (i == Math.min(numOfComments - 1, 3)) {
                    // This one shows the date of the first comment
                    FeedComment other = comments.get(0);
                    othersCommentsHolder.addView(new CommentAgoRow(other, now).createView(context));
                }
            }

        }

        // Recomputed from drawSupport, so the divider follows the overridden support holder rather
        // than the earlier rule.
        supportCommentDivider.setVisibility(drawSupport && drawComment ? View.VISIBLE : View.GONE);

        ImageView commentIcon = holder.getCommentIcon();
        // Filled if any comment, not just the first three shown, comes from the current user.
        int commentIconId = hasUsersComment ? R.drawable.ic_feed_comment_green_24px :
                R.drawable.ic_feed_comment_outline_green_24px;
        commentIcon.setImageDrawable(ContextCompat.getDrawable(context, commentIconId));
        commentIcon.setOnClickListener(new CommentIconClickListener(this, comments, serverJournalEntryId, serverEntryUserId, sessionUserName));
        // The icon is hidden when the entry does not allow comments; the header click listener
        // stays set.
        commentIcon.setVisibility(item.isJournalCommentsAllowed() ? View.VISIBLE : View.GONE);

        // Hide the weigh-in label and separator when the row does not fit the screen width
        TextView timeSep = holder.getWeighInSeparator();
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A measure spec of 0 means UNSPECIFIED, so each view reports its natural width. The sum
        // plus a 20-pixel margin is compared with the full screen width; for example, 1080 - (200
        // + 300 + 20 + 250 + 48) - 20 = 242 keeps the label shown.
        agoText.measure(0, 0);
        int agoTextWidth = agoText.getMeasuredWidth();
        weighInText.measure(0, 0);
        int weighInTextWidth = weighInText.getMeasuredWidth();
        timeSep.measure(0, 0);
        int timeTextWidth = timeSep.getMeasuredWidth();
        weighInValue.measure(0, 0);
        int weightTextWidth = weighInValue.getMeasuredWidth();
        weighInIcon.measure(0, 0);
        int arrowWidth = weighInIcon.getMeasuredWidth();
        int remainingSpace = windowWidth - agoTextWidth - weighInTextWidth - timeTextWidth - weightTextWidth - arrowWidth - 20;
        boolean isLimitedSpace = remainingSpace < 0;

        weighInText.setVisibility(isLimitedSpace ? View.GONE : View.VISIBLE);
        timeSep.setVisibility(isLimitedSpace ? View.GONE : View.VISIBLE);
    }

    /**
     * Layout that the adapter inflates for this item; the holder's view lookups depend on it.
     */
    @Override
    public int c() {
        return R.layout.news_feed_item_row;
    }

    /**
     * Returns the adapter stored at construction or by the latest a(FeedAdapter) call.
     */
    @Override
    public FeedAdapter h() {
        return adapter;
    }

    public NewsFeedItem getItem() {
        return item;
    }
}
