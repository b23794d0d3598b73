/*
 * Fetches a page of feed items from the server, caches a fresh first page in four content-provider
 * tables (items, images, comments, supporters), and rebuilds the feed from that cache.
 * fetchFeedItems sends the ids already held plus any extra ids from AppSettings, fills the entity
 * through BaseEntity.populate, and stores the returned paging token in AppSettings.
 * loadFromDatabase reads the token back from AppSettings. Each path leaves comment lists reversed
 * in memory. The remaining static helpers build action URLs for comments, support and reports
 * against one shared path, and the instance carries over Parcel with a fixed field order.
 */
package com.selrobex.android.domain;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selrobex.android.AppSettings;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataItem;
import com.selrobex.android.provider.FeedCommentsProvider;
import com.selrobex.android.provider.FeedImagesProvider;
import com.selrobex.android.provider.FeedItemsProvider;
import com.selrobex.android.provider.FeedSupportersProvider;
import com.selrobex.android.util.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NewsFeedItems extends BaseEntity implements Parcelable {
    private static final String LOG_TAG = "NewsFeedItems";

    /**
     * Used by the Android Parcelable framework to rebuild instances written by writeToParcel.
     */
    public static final Creator<NewsFeedItems> CREATOR = new NewsFeedItemsCreator();

    private List<NewsFeedItem> items;
    /**
     * Id of the last complete item received or loaded; zero until something sets it. A zero passed
     * back to fetchFeedItems triggers a full cache reset.
     */
    private long latestId = 0;
    /**
     * Only set here by setPagingToken, either directly or while loading from the database;
     * fetchFeedItems reads it after populate and writes it to AppSettings.
     */
    String pagingToken;
    private String feedTitle;
    /**
     * Not set anywhere in this class; it only travels through the Parcel methods, where null is
     * encoded as Integer.MIN_VALUE.
     */
    private Weight.WeightMeasure weightMeasure;

    public NewsFeedItems() {
        items = new ArrayList<NewsFeedItem>();
    }

    /**
     * Calls this() first so items is a list before readFromParcel replaces it.
     */
    public NewsFeedItems(Parcel in) {
        this();
        readFromParcel(in);
    }

    @SuppressWarnings("ConstantConditions")
    public static NewsFeedItems fetchFeedItems(Context context, long feedLatestId, NewsFeedItem.ScopeType scopeType, boolean fromPullDownRefresh, List<NewsFeedItem> feedItems) {
        NewsFeedItems newsFeedItems = new NewsFeedItems();
        List<String[]> urlParams = new ArrayList<String[]>();

        urlParams.add(new String[]{"mid", String.valueOf(feedLatestId)});

        if (feedItems != null) {

            int paramSize = feedItems.size();
            String paramDelimiter = ",";
            String params = "";
            int threshold = -1;

            // ids of at most the last 120 items, newest first
            if (paramSize > 0) {
                // With 150 items, threshold is 30, so the loop runs from index 149 down to 30 and
                // sends 120 ids. With 3 items, threshold is 0 and the result is "id2,id1,id0",
                // with no trailing comma because index 0 equals threshold.
                if (paramSize < 120)
                    threshold = 0;
                else
                    threshold = paramSize - 120;

                for (int i = paramSize - 1; i >= threshold; i--) {
                    params += String.valueOf(feedItems.get(i).getPostId());

                    if (i > threshold)
                        params += paramDelimiter;
                }
            }

            String additionalNewsfeedIds = AppSettings.getAdditionalNewsfeedIds(context);

            if (!TextUtils.isEmpty(additionalNewsfeedIds))
                params += (TextUtils.isEmpty(params) ? "" : paramDelimiter) + additionalNewsfeedIds;

            if (!TextUtils.isEmpty(params))
                urlParams.add(new String[]{"pids", params});

            // Sent only when feedItems is non-null, so a null list also suppresses the forced
            // refresh.
            if (fromPullDownRefresh)
                urlParams.add(new String[]{"forceRefresh", "true"});
        }

        urlParams.add(new String[]{"sc", String.valueOf(scopeType.getCode())});

        // Each String[] is a name/value pair; populate fills this entity's items and paging token
        // from the response at R.string.path_feed_item.
        newsFeedItems.populate(context, R.string.path_feed_item, urlParams.toArray(new String[urlParams.size()][2]));

        ContentResolver cr = context.getContentResolver();

        boolean isDebug = CounterApplication.isDebugMode();

        List<NewsFeedItem> feedItemEntities = newsFeedItems.getItems();
        int feedItemsLength = feedItemEntities.size();

        // All four tables are cleared before inserting, so the cache holds only the newest page
        // and no rows are left over from an older feed.
        if (0 == feedLatestId) {
            cr.delete(FeedImagesProvider.CONTENT_URI, null, null);
            cr.delete(FeedCommentsProvider.CONTENT_URI, null, null);
            cr.delete(FeedItemsProvider.CONTENT_URI, null, null);
            cr.delete(FeedSupportersProvider.CONTENT_URI, null, null);

            if (feedItemEntities != null && !feedItemEntities.isEmpty()) {
                for (NewsFeedItem i : feedItemEntities) {
                    // Incomplete items are logged with a stack trace and neither stored nor
                    // removed from the returned list.
                    if (i.isComplete())
                        insertItem(context, cr, isDebug, i);
                    else
                        DebugLog.log(LOG_TAG, i.toLogString(), new Exception("incomplete entity"));
                }
            }
        } else {

            // Reversal matches what insertItem and loadFromDatabase do, so comment order in memory
            // stays the same whichever path produced the item.
            for (NewsFeedItem i : feedItemEntities) {
                List<FeedComment> reversed = i.getComments();
                java.util.Collections.reverse(reversed);
                i.setComments(reversed);
            }
        }

        // latestId follows the last item only when that item is complete; otherwise the previous
        // value, zero on a new instance, is kept.
        if (feedItemsLength > 0 && feedItemEntities.get(feedItemsLength - 1).isComplete()) {
            newsFeedItems.setLatestId(feedItemEntities.get(feedItemsLength - 1).getId());
        }

        // Written on every call, including when the response had no token, so a null token can
        // replace the stored one.
        AppSettings.setNewsfeedPagingToken(context, newsFeedItems.getPagingToken());

        return newsFeedItems;
    }

    public static NewsFeedItems fetchLatestFeedItems(Context context, NewsFeedItem.ScopeType st, boolean fromPullDownRefresh) {
        // An empty list instead of null keeps the pids and forceRefresh logic active, so extra ids
        // from AppSettings and a pull-down refresh flag are still sent.
        return fetchFeedItems(context, 0, st, fromPullDownRefresh, new ArrayList<NewsFeedItem>());
    }

    public static String buildDeleteCommentUrl(Context context, long commentId) {
        ArrayList<String[]> urlParams = new ArrayList<String[]>();

        urlParams.add(new String[]{"action", "deleteComment"});
        urlParams.add(new String[]{"id", String.valueOf(commentId)});

        return buildUrl(context, urlParams);
    }

    public static String buildSupportUrl(Context context, long feedId, NewsFeedItem.TypeId type_id) {
        ArrayList<String[]> urlParams = new ArrayList<String[]>();

        urlParams.add(new String[]{"action", "support"});
        urlParams.add(new String[]{"id", String.valueOf(feedId)});
        urlParams.add(new String[]{"tid", String.valueOf(type_id.getCode())});

        return buildUrl(context, urlParams);
    }

    /**
     * The "aid" value comes from ReportType.getCode, which sends 1 for Inappropriate and 2 for
     * Spam.
     */
    public static String buildReportUrl(Context context, long feedId, NewsFeedItem.TypeId type_id, ReportType reportType) {
        ArrayList<String[]> urlParams = new ArrayList<String[]>();

        urlParams.add(new String[]{"action", "report"});
        urlParams.add(new String[]{"id", String.valueOf(feedId)});
        urlParams.add(new String[]{"tid", String.valueOf(type_id.getCode())});
        urlParams.add(new String[]{"aid", String.valueOf(reportType.getCode())});

        return buildUrl(context, urlParams);
    }

    public static String buildCommentUrl(Context context, long feedId, String message) {
        ArrayList<String[]> urlParams = new ArrayList<String[]>();

        urlParams.add(new String[]{"action", "comment"});
        urlParams.add(new String[]{"id", String.valueOf(feedId)});
        // The raw message is passed as the value; any encoding is left to BaseEntity.buildUrl.
        urlParams.add(new String[]{"comment", message});

        return buildUrl(context, urlParams);
    }

    /**
     * Every action URL goes to R.string.path_feed_item_support, and the action parameter tells the
     * actions apart.
     */
    public static String buildUrl(Context context, ArrayList<String[]> urlParams) {
        return BaseEntity.buildUrl(context, R.string.path_feed_item_support,
                urlParams.toArray(new String[urlParams.size()][2]));
    }

    /**
     * Inserts complete comments and removes incomplete ones through the iterator, so the list it
     * returns holds only stored comments. Removing through the iterator avoids a
     * ConcurrentModificationException during the loop.
     */
    private static List<FeedComment> insertComments(Context context, boolean isDebug, NewsFeedItem i) {
        List<FeedComment> comments = i.getComments();
        for (Iterator<FeedComment> iterator = comments.iterator(); iterator.hasNext(); ) {
            FeedComment c = iterator.next();
            if (c.isComplete()) {
                Uri result = context.getContentResolver().insert(FeedCommentsProvider.CONTENT_URI, c.toContentValues());

                if (isDebug)
                    DebugLog.log(LOG_TAG, "DA is inspecting insert operation, comment, uri: " + result);

            } else {
                DebugLog.log(LOG_TAG, c.toLogString(), new Exception("incomplete entity"));
                iterator.remove();
            }
        }
        return comments;
    }

    /**
     * Writes the item row first, then its images, comments and supporters, and finally reverses
     * the surviving comments in place on the entity.
     */
    private static void insertItem(Context context, ContentResolver cr, boolean isDebug, NewsFeedItem i) {
        Uri result = cr.insert(FeedItemsProvider.CONTENT_URI, i.toContentValues());

        if (isDebug)
            DebugLog.log(LOG_TAG, "DA is inspecting insert operation, item, uri: " + result);

        insertImages(context, isDebug, i);
        List<FeedComment> reversed = insertComments(context, isDebug, i);
        insertSupporters(context, isDebug, i);

        java.util.Collections.reverse(reversed);
        i.setComments(reversed);
    }

    /**
     * Reads fields in the same order writeToParcel writes them: latestId, pagingToken, items,
     * weight ordinal. Changing either method alone breaks the round trip. feedTitle is not
     * carried.
     */
    private void readFromParcel(Parcel in) {
        this.latestId = in.readLong();
        this.pagingToken = in.readString();
        this.items = new ArrayList<NewsFeedItem>(in.readArrayList(NewsFeedItem.class.getClassLoader()));

        int wtOrd = in.readInt();
        // Integer.MIN_VALUE is the null marker, because it is never a valid enum ordinal.
        this.weightMeasure = (wtOrd == Integer.MIN_VALUE) ? null : Weight.WeightMeasure.fromOrdinal(wtOrd);
    }

    private void addItem(NewsFeedItem i) {
        // Null items are dropped silently, so hasItems and the list size count only real entries.
        if (null == i) return;

        items.add(i);
    }

    /**
     * Removes only the feed-item row whose ITEM_ID matches. Any exception is logged and swallowed,
     * so callers get no failure signal.
     */
    public static void deleteById(Context context, long itemId) {
        try {
            context.getContentResolver().delete(FeedItemsProvider.CONTENT_URI,
                    FeedItemsProvider.ITEM_ID + "=?",
                    new String[]{String.valueOf(itemId)});
        } catch (Exception ex) {
            DebugLog.log(LOG_TAG, ex);
        }
    }

    private static void insertImages(Context context, boolean isDebug, NewsFeedItem i) {
        FeedImages images = i.getImages();
        // An item without images is skipped instead of failing.
        if (null != images) {
            for (FeedImage image : images.getImages()) {
                Uri result = context.getContentResolver().insert(FeedImagesProvider.CONTENT_URI, image.toContentValues());

                if (isDebug)
                    DebugLog.log(LOG_TAG, "DA is inspecting insert operation, image, uri: " + result);

            }
        }
    }

    private static void insertSupporters(Context context, boolean isDebug, NewsFeedItem i) {
        List<FeedLiker> supporters = i.getSupporters();
        for (FeedLiker s : supporters) {
            Uri result = context.getContentResolver().insert(FeedSupportersProvider.CONTENT_URI, s.toContentValues());

            if (isDebug)
                DebugLog.log(LOG_TAG, "DA is inspecting insert operation, supporter, uri: " + result);
        }
    }

    /**
     * Rebuilds the feed from the cached tables: one row per item, plus one query each for its
     * comments, images and supporters. On any exception the error is logged and the items read so
     * far are returned. An empty or missing table yields an instance with no items and latestId 0.
     */
    public static NewsFeedItems loadFromDatabase(Context context) {
        Cursor feedItemsCursor = null, commentsCursor = null, imagesCursor = null, supportersCursor = null;

        NewsFeedItems obj = new NewsFeedItems();

        try {
            ContentResolver cr = context.getContentResolver();
            feedItemsCursor = cr.query(FeedItemsProvider.CONTENT_URI, null, null, null, null);

            if (null != feedItemsCursor && feedItemsCursor.moveToFirst()) {
                while (true) {
                    NewsFeedItem i = NewsFeedItem.fromCursor(feedItemsCursor);
                    // Child rows are looked up by the item's id through each provider's item URI.
                    commentsCursor = cr.query(FeedCommentsProvider.buildItemUri(i.getId()), null, null, null, null);

                    if (null != commentsCursor && commentsCursor.moveToFirst()) {
                        List<FeedComment> c = new ArrayList<FeedComment>();
                        do {
                            c.add(FeedComment.fromCursor(commentsCursor));
                        } while (commentsCursor.moveToNext());
                        // Reversed to match the order fetchFeedItems leaves comments in after
                        // inserting.
                        java.util.Collections.reverse(c);
                        i.setComments(c);
                    }

                    imagesCursor = cr.query(FeedImagesProvider.buildItemUri(i.getId()), null, null, null, null);
                    if (null != imagesCursor && imagesCursor.moveToFirst()) {
                        List<FeedImage> images = new ArrayList<FeedImage>();
                        do {
                            images.add(FeedImage.fromCursor(imagesCursor));
                        } while (imagesCursor.moveToNext());
                        FeedImages feedImages = new FeedImages();
                        feedImages.setImages(images);
                        i.setImages(feedImages);
                    }

                    Uri uri = FeedSupportersProvider.buildItemUri(i.getId());
                    supportersCursor = cr.query(uri, null, null, null, null);
                    if (null != supportersCursor && supportersCursor.moveToFirst()) {
                        ArrayList<FeedLiker> supporters = new ArrayList<FeedLiker>();
                        do {
                            supporters.add(FeedLiker.fromCursor(supportersCursor));
                        } while (supportersCursor.moveToNext());
                        i.setSupporters(supporters);
                    }

                    obj.addItem(i);
                    // Overwritten on every row, so after the loop it holds the id of the last row
                    // the cursor returned.
                    obj.setLatestId(i.getId());
                    // Reads the token stored by fetchFeedItems. It is set on each pass, though the
                    // value is the same every time.
                    obj.setPagingToken(AppSettings.getNewsfeedPagingToken(context));

                    // release this item's cursors before the next item opens new ones
                    if (null != commentsCursor)
                        commentsCursor.close();
                    if (null != imagesCursor)
                        imagesCursor.close();
                    if (null != supportersCursor)
                        supportersCursor.close();

                    if (!feedItemsCursor.moveToNext())
                        break;
                }
            }
        } catch (Exception exc) {
            DebugLog.log(LOG_TAG, exc);
        } finally {
            // Closes whatever is still open if an exception came mid-loop; isClosed skips the
            // child cursors already closed in the normal path, and close failures are ignored.
            if (null != feedItemsCursor && !feedItemsCursor.isClosed())
                try {
                    feedItemsCursor.close();
                } catch (Exception ex) {
                }
            if (null != commentsCursor && !commentsCursor.isClosed())
                try {
                    commentsCursor.close();
                } catch (Exception ex) {
                }
            if (null != imagesCursor && !imagesCursor.isClosed())
                try {
                    imagesCursor.close();
                } catch (Exception ex) {
                }
            if (null != supportersCursor && !supportersCursor.isClosed())
                try {
                    supportersCursor.close();
                } catch (Exception ex) {
                }
        }

        return obj;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    /**
     * Appends the older page after this page's items in the same list object and takes the older
     * page's latestId, so the next fetch continues after the oldest item now held.
     */
    public void append2(NewsFeedItems oldItems) {
        this.setLatestId(oldItems.getLatestId());

        List<NewsFeedItem> items = this.getItems();

        items.addAll(oldItems.getItems());

        this.setItems(items);
    }

    @Override
    protected void addFieldSources(Collection<DataItem> fields) {
        // Calling super first keeps the base field sources before the collection field is added.
        super.addFieldSources(fields);

        fields.add(new FeedCollectionField(this));
    }

    @Override
    protected void putFieldMappers(HashMap<String, DataField> fieldMappers) {
        super.putFieldMappers(fieldMappers);

        // Added after super, so HashMap.put replaces any "userimageurl" mapper the base class
        // registered.
        fieldMappers.put("userimageurl", new UserImageUrlField(this));
    }

    public void setItems(List<NewsFeedItem> items) {
        // Stores the given list itself, so later changes by the caller show up here.
        this.items = items;
    }

    public String getPagingToken() {
        return pagingToken;
    }

    public void setLatestId(long l) {
        this.latestId = l;
    }

    public long getLatestId() {
        return latestId;
    }

    public List<NewsFeedItem> getItems() {
        return this.items;
    }

    public void setFeedTitle(String t) {
        this.feedTitle = t;
    }

    public boolean hasItems() {
        // False both for a null list, which setItems allows, and for an empty one.
        return null != this.items && this.items.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPagingToken(String pagingToken) {
        this.pagingToken = pagingToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.latestId);
        dest.writeString(this.pagingToken);
        // Written as an array; readFromParcel reads it back with readArrayList and NewsFeedItem's
        // class loader.
        dest.writeArray(this.items.toArray(new NewsFeedItem[this.items.size()]));
        dest.writeInt(this.weightMeasure == null ? Integer.MIN_VALUE : this.weightMeasure.ordinal());
    }

    public enum ReportType {
        Inappropriate, Spam;

        /**
         * Only code 1 maps to Inappropriate; 0, 2 and any other value give Spam. Because of this,
         * fromCode(getCode(x)) returns x for both constants.
         */
        public static ReportType fromCode(int code) {
            switch (code) {
                case 0:
                    return Spam;
                case 1:
                    return Inappropriate;
                default:
                    return Spam;
            }
        }

        /**
         * Spam sends 2 and Inappropriate sends 1; the default branch is reached only if a constant
         * is added without a case.
         */
        public int getCode() {
            switch (this) {
                case Spam:
                    return 2;
                case Inappropriate:
                    return 1;
                default:
                    return 2;
            }
        }
    }
}
