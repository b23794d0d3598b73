/*
 * Keeps the app's notification tray as three record lists (follows, comments and likes), each
 * holding its newest seen ids and a read flag. requestUpdate sends those ids to the server and
 * merges the fetched lists into the existing instance, newest first. It then drops supporters
 * whose date int is more than 7 below today's, recomputes each tray status, saves the result
 * locally and stamps the update time. These steps must run in that order so the statuses reflect
 * the merged, pruned lists. Callers share one lazily created static instance, and
 * fetchHasNotifications discards it so the next getInstance starts empty.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.loaders.SettingsLoaderBase;
import com.selrobex.android.util.AnalyticsLogger;
import com.selrobex.android.util.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NotificationItemCollections extends com.selrobex.android.data.BaseEntity {
    FeedImages followingCollection;
    CommentCollection commentCollection;
    LikeCollection likeCollection;

    /**
     * Only updateStatuses recomputes these statuses; getInstance seeds them.
     * hasUnreadNotifications reads the three per-category ones but never overallStatus.
     */
    private NotificationTrayStatus overallStatus;
    private NotificationTrayStatus followingStatus;
    private NotificationTrayStatus commentStatus;
    private NotificationTrayStatus likeStatus;

    /**
     * Shared instance handed out by getInstance; clearInstance and fetchHasNotifications set it
     * back to null.
     */
    private static NotificationItemCollections instance;
    /**
     * Loaded lazily by getSettings, or injected through setSettings.
     */
    private NotificationSettings settings;

    /**
     * Builds a new instance and loads it from the notification endpoint with the given name/value
     * pairs, each a two-element array; a null list is sent as an empty argument array.
     */
    private static NotificationItemCollections fromRequestList(Context context, ArrayList<String[]> requestList) {
        final NotificationItemCollections notificationItemCollections = new NotificationItemCollections();
        if (requestList == null) {
            requestList = new ArrayList<>();
        }
        notificationItemCollections.loadFromServer(context, R.string.path_notification, requestList.toArray(new String[requestList.size()][2]));

        return notificationItemCollections;
    }

    /**
     * Updates existingInstance in place. Only collections the instance already holds send a max
     * id, so a first update sends no ids. Example: following ids 120 and 95, comment id 40 and no
     * likes produce maxid1=120|95 and maxid2=40.
     */
    public static void requestUpdate(Context context, NotificationItemCollections existingInstance) {
        final FeedImages followingCollection;
        final NotificationCollection commentCollection;
        final NotificationCollection likeCollection;
        followingCollection = existingInstance.getFollowingCollection();
        commentCollection = existingInstance.getCommentCollection();
        likeCollection = existingInstance.getLikeCollection();

        final ArrayList<String[]> stringsList = new ArrayList<>();

        if (followingCollection != null) {
            final long maxId0 = followingCollection.getMaxId();
            final long maxId1 = followingCollection.getSecondMaxId();
            stringsList.add(new String[]{"maxid1", String.valueOf(maxId0) + "|" + String.valueOf(maxId1)});
        }

        if (commentCollection != null) {
            stringsList.add(new String[]{"maxid2", String.valueOf(commentCollection.getMaxId())});
        }

        if (likeCollection != null) {
            stringsList.add(new String[]{"maxid3", String.valueOf(likeCollection.getMaxId())});
        }

        // Merging comes before pruning, so freshly merged records that are already too old are
        // dropped in the same pass.
        existingInstance.mergeFrom(fromRequestList(context, stringsList));

        existingInstance.refreshStatuses();
        // Statuses are derived after pruning, so a category that refreshStatuses emptied becomes
        // Empty rather than Read or Unread.
        existingInstance.updateStatuses(context);

        existingInstance.saveLocally(context);

        com.selrobex.android.AppSettings.setLastNotificationsUpdate(context, System.currentTimeMillis());
    }


    /**
     * Prunes a collection in place. Each supporter whose date int is more than 7 below today's is
     * removed. Every record left with no supporters, or that had none to begin with, is removed
     * too. Iterator.remove lets the lists shrink while they are walked. Example: with today at
     * 100, supporters dated 95 and 90 leave only the 95 one (difference 5 kept, 10 removed).
     */
    private void removeOldComments(NotificationCollection notificationCollection) {
        Iterator<NotificationRecord> iterator0 = notificationCollection.getRecords().iterator();
        while (iterator0.hasNext()) {
            NotificationRecord record = iterator0.next();
            final ArrayList<Supporter> supporters = record.getSupporters();
            if (supporters.size() <= 0) {
                iterator0.remove();
            } else {
                Iterator<Supporter> iterator1 = supporters.iterator();
                while (iterator1.hasNext()) {
                    final Supporter supporter = iterator1.next();
                    int dateInt = 0;

                    // A missing date, or the literal text null, leaves dateInt at 0. The
                    // difference then equals today's date int itself, and the entry survives only
                    // if that is 7 or less.
                    if (supporter.getDate() != null && !"null".equals(supporter.getDate())) {
                        dateInt = com.selrobex.android.util.DateUtils.toDateInt(supporter.getDate());
                    }

                    final int days = com.selrobex.android.util.DateUtils.getCurrentDateInt() - dateInt;
                    final boolean isViewable = days <= 7;
                    if (!isViewable) {
                        iterator1.remove(); // drop entries older than a week
                    }
                }
                if (supporters.size() <= 0) {
                    iterator0.remove(); // no entries left in this record
                }
            }
        }
    }

    /**
     * Inserts the supporters of commentRecord into src, which is kept newest first by the date of
     * each record's first supporter. The record is first split into per-date records. Each one
     * then goes before the first src record whose date is not newer. With
     * mergeCommentsOfSameAuthor, it replaces that src record instead when the two first supporters
     * share a user id. Every src record must have a first supporter, because index 0 is read
     * without a check.
     */
    private void insertSorted(ArrayList<NotificationRecord> src, NotificationRecord commentRecord, boolean mergeCommentsOfSameAuthor) {
        ArrayList<NotificationRecord> destRecords = new ArrayList<>();
        int prevDateInt = Integer.MIN_VALUE;
        NotificationRecord parCommentRecord = null;
        final ArrayList<Supporter> comments = commentRecord.getSupporters();

        // split the record into one record per date
        for (int i = comments.size() - 1; i >= 0; i--) {
            // Walking backwards and adding at index 0 keeps the group order and the supporter
            // order inside each group as in the source. Example: dates 5,5,3 give two records,
            // [5,5] then [3]. Only adjacent equal dates are grouped, so 5,3,5 gives three records.
            final Supporter comment = comments.get(i);
            final int date = com.selrobex.android.util.DateUtils.toDateInt(comment.getDate());

            DebugLog.log("NotificationItemCollections", "DA is inspecting comment date int: " + date + ", userName: " + comment.getUserName());

            // A fresh copy from createEmptyCopy starts whenever the date changes; prevDateInt
            // starts at MIN_VALUE so the first supporter always opens one.
            if (prevDateInt == Integer.MIN_VALUE || prevDateInt != date) {
                parCommentRecord = commentRecord.createEmptyCopy();
                destRecords.add(0, parCommentRecord);
            }

            prevDateInt = date;
            parCommentRecord.getSupporters().add(0, comment);
        }

        // Each group is placed separately, so groups inserted earlier in this loop are compared
        // against the later ones as well.
        for (NotificationRecord record : destRecords) {
            final Supporter supporter = record.getSupporters().get(0);
            final int curDate = com.selrobex.android.util.DateUtils.toDateInt(supporter.getDate());

            final int size = src.size();
            int maxSmallerAuthorIdx = -1;
            int maxSmallerDateIdx = Integer.MIN_VALUE;
            // Setting k to size ends the scan as soon as maxSmallerDateIdx is set, so it stops at
            // the first record that is not newer than curDate. The author check therefore only
            // ever looks at that one record. Example: src dates 9,6,2 and curDate 6 stop at index
            // 1.
            for (int k = 0; k < size; k++) {
                final NotificationRecord inRecord = src.get(k);
                final Supporter inSupporter = inRecord.getSupporters().get(0);

                final int inCurDate = com.selrobex.android.util.DateUtils.toDateInt(inSupporter.getDate());

                if (curDate >= inCurDate) {
                    if (mergeCommentsOfSameAuthor && supporter.getUserId() == inSupporter.getUserId()) {
                        maxSmallerAuthorIdx = k;
                    }
                    maxSmallerDateIdx = k;
                }
                if (maxSmallerDateIdx >= 0) {
                    k = size;
                }
            }

            if (maxSmallerAuthorIdx < 0) { // no entry of the same author to replace
                if (maxSmallerDateIdx < 0) { // no entry with an earlier or equal date
                   src.add(record);
                } else {
                    // Example: with src dates 9,6,2, curDate 6 is inserted at index 1, giving
                    // 9,6(new),6,2, while curDate 1 matches nothing and is appended at the end.
                    src.add(maxSmallerDateIdx, record);
                }
            }
            else { // replace the entry of the same author
                src.set(maxSmallerAuthorIdx, record);
            }
        }

    }

    /**
     * Returns the shared instance, creating it on first use with overall status Unread and every
     * category Empty; nothing is loaded here.
     */
    public static  NotificationItemCollections getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationItemCollections();
            instance.setOverallStatus(NotificationTrayStatus.Unread);
            instance.setFollowingStatus(NotificationTrayStatus.Empty);
            instance.setCommentStatus(NotificationTrayStatus.Empty);
            instance.setLikeStatus(NotificationTrayStatus.Empty);
        }

        return instance;
    }

    @Override
    public boolean isComplete() {
        // The result is true only if every collection that is present is complete, so with all
        // three null it is true.
        boolean initialVal = true;
        if (followingCollection != null) {
            initialVal = followingCollection.isComplete();
        }
        if (commentCollection != null) {
            initialVal = initialVal && commentCollection.isComplete();
        }
        if (likeCollection != null) {
            initialVal = initialVal && likeCollection.isComplete();
        }

        return initialVal;

    }

    /**
     * Clears the static shared instance, not this object's data; the next getInstance builds a new
     * empty one.
     */
    public void clearInstance() {
        instance = null;
    }

    @Override
    protected void onResponseReceived(Context context, String response) {
        // Only reports problems: an incomplete parse is logged in debug mode and sent as an
        // analytics event carrying the raw response; a complete one does nothing here.
        if (!this.isComplete()) {
            if (CounterApplication.isDebugMode()) {
                DebugLog.log("NotificationItemCollections", "DA is inspecting response: " + response);
            }

            AnalyticsLogger.getInstance(context).logEvent("news_feed_error", "incomplete_response", response, 1);
        }

    }

    public void setCommentStatus(NotificationTrayStatus commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setSettings(NotificationSettings settings) {
        this.settings = settings;
    }

    @Override
    protected void registerItems(Collection<com.selrobex.android.data.DataItem> output) {
        super.registerItems(output);
        output.add(new FollowingCollectionItem(this));
        output.add(new CommentCollectionItem(this));
        output.add(new LikeCollectionItem(this));
    }

    /**
     * Prunes old entries from each present collection. The status fields are left untouched;
     * updateStatuses sets them.
     */
    public void refreshStatuses() {
        if (followingCollection != null) {
            removeOldComments(followingCollection);
        }
        if (likeCollection != null) {
            removeOldComments(likeCollection);
        }
        if (commentCollection != null) {
            removeOldComments(commentCollection);
        }
    }

    public void setOverallStatus(NotificationTrayStatus overallStatus) {
        this.overallStatus = overallStatus;
    }

    /**
     * Per-tray state: Empty when the collection is missing or has no records, otherwise Read or
     * Unread according to the collection's read flag.
     */
    public enum NotificationTrayStatus {

        Empty,
        Unread,
        Read

    }


    public NotificationTrayStatus getCommentStatus() {
        return commentStatus;
    }

    public void setFollowingStatus(NotificationTrayStatus followingStatus) {
        this.followingStatus = followingStatus;
    }

    public NotificationTrayStatus getFollowingStatus() {
        return followingStatus;
    }

    public void setLikeStatus(NotificationTrayStatus likeStatus) {
        this.likeStatus = likeStatus;
    }

    /**
     * Merges src's lists into this object. For each category src returns, a missing local
     * collection is created, the max ids are taken from src and the collection is marked unread.
     * Categories src lacks stay as they were. Only follow records replace an existing record by
     * the same author.
     */
    public void mergeFrom(NotificationItemCollections src) {
        // Following collection populate
        final FeedImages newFollowingCollection = src.getFollowingCollection();
        if (newFollowingCollection != null) {
            if (followingCollection == null) {
                followingCollection = new FeedImages();
            }
            followingCollection.setMaxId(newFollowingCollection.getMaxId());
            followingCollection.setSecondMaxId(newFollowingCollection.getSecondMaxId());
            followingCollection.setRead(false);

            final ArrayList<NotificationRecord> list = newFollowingCollection.getRecords();

            final ArrayList<NotificationRecord> closetRecordList = followingCollection.getRecords();

            // New records are inserted last to first so that records with equal dates keep src's
            // order. Example: y(5) goes into an empty list first, then x(5) is inserted before it,
            // giving x, y.
            for (int i = list.size() - 1; i >= 0; i--) {
                final NotificationRecord record = list.get(i);
                insertSorted(closetRecordList, record, true);
            }
        }

        // comment collection populate
        final NotificationCollection newCommentCollection = src.getCommentCollection();
        if (newCommentCollection != null) {
            if (commentCollection == null) {
                commentCollection = new CommentCollection();
            }
            commentCollection.setMaxId(newCommentCollection.getMaxId());
            commentCollection.setRead(false);

            final ArrayList<NotificationRecord> list = newCommentCollection.getRecords();
            final ArrayList<NotificationRecord> closetRecordList = commentCollection.getRecords();

            for (int i = list.size() - 1; i >= 0; i--) {
                final NotificationRecord record = list.get(i);
                insertSorted(closetRecordList, record, false);
            }
        }

        // like collection populate
        final NotificationCollection newLikeCollection = src.getLikeCollection();
        if (newLikeCollection != null) {
            if (likeCollection == null) {
                likeCollection = new LikeCollection();
            }
            likeCollection.setMaxId(newLikeCollection.getMaxId());
            likeCollection.setRead(false);

            final ArrayList<NotificationRecord> list = newLikeCollection.getRecords();
            final ArrayList<NotificationRecord> closetRecordList = likeCollection.getRecords();

            for (int i = list.size() - 1; i >= 0; i--) {
                final NotificationRecord record = list.get(i);
                insertSorted(closetRecordList, record, false);
            }
        }

    }

    public CommentCollection getCommentCollection() {
        return commentCollection;
    }

    @Override
    protected String getCacheFileName(Context context) {
        return "local_notifications";
    }

    public FeedImages getFollowingCollection() {
        return followingCollection;
    }

    @Override
    protected boolean isResponseLoggingEnabled(Context context) {
        // Whether raw responses are logged follows the push settings flag.
        return PushSettings.Companion.getInstance(context).isLoggingResponse();
    }

    public LikeCollection getLikeCollection() {
        return likeCollection;
    }

    public NotificationTrayStatus getLikeStatus() {
        return likeStatus;
    }

    /**
     * Drops the shared instance, then runs the loader from createLoader and returns its result; a
     * null loader or any exception (which is logged) yields false.
     */
    public boolean fetchHasNotifications(Context context) {
        this.clearInstance();
        try {
            final SettingsLoaderBase settingsLoader = createLoader(context);
            if (settingsLoader != null) {
                return settingsLoader.execute();
            }
        } catch (Exception e) {
            DebugLog.log("NotificationItemCollections", e);
        }
        return false;
    }

    /**
     * Loads settings once and caches them on this object; later calls return the same object until
     * setSettings replaces it.
     */
    public NotificationSettings getSettings(Context context) {
        if (this.settings == null) {
            this.settings = NotificationSettings.load(context);
        }
        return this.settings;
    }

    public boolean hasUnreadNotifications(Context context) {
        // True when the tray has not been viewed or any category status is Unread. The category
        // fields only change when updateStatuses runs.
        final boolean hasUnread = !com.selrobex.android.AppSettings.isNotificationTrayViewed(context) ||
                                 (NotificationTrayStatus.Unread == followingStatus
                                  || NotificationTrayStatus.Unread == commentStatus
                                  || NotificationTrayStatus.Unread == likeStatus);

        return hasUnread;
    }

    /**
     * Recomputes all four statuses from the tray-viewed flag and each collection. Example: a
     * comment collection with records and its read flag false becomes Unread, while a null or
     * empty like collection becomes Empty.
     */
    public void updateStatuses(Context context) {
        overallStatus = com.selrobex.android.AppSettings.isNotificationTrayViewed(context) ?
                                        NotificationTrayStatus.Read : NotificationTrayStatus.Unread;

        if (followingCollection != null && followingCollection.getRecords().size() > 0) {
            followingStatus = followingCollection.isRead() ?
                                            NotificationTrayStatus.Read : NotificationTrayStatus.Unread;
        } else {
            followingStatus = NotificationTrayStatus.Empty;
        }

        if (commentCollection != null && commentCollection.getRecords().size() > 0) {
            commentStatus = commentCollection.isRead() ?
                                            NotificationTrayStatus.Read : NotificationTrayStatus.Unread;

        } else {
            commentStatus = NotificationTrayStatus.Empty;
        }

        if (likeCollection != null && likeCollection.getRecords().size() > 0) {
            likeStatus = likeCollection.isRead() ?
                                            NotificationTrayStatus.Read : NotificationTrayStatus.Unread;
        } else {
            likeStatus = NotificationTrayStatus.Empty;
        }

    }
}
