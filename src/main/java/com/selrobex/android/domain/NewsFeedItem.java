/*
 * Holds one news feed post (author, date, weigh-in weights, journal text, counters, and the
 * attached images, comments and likers) and moves it between a database cursor row, ContentValues,
 * an Android Parcel and the field and part maps its base entity works with. The post type and feed
 * scope travel as small integer codes through the enums' toCode and fromCode pairs. Cursor reading
 * and toContentValues cover only the scalar columns, while the Parcel form also carries the
 * images, both lists and the processed and loaded flags. writeToParcel and readFromParcel must
 * keep the same field order.
 */
package com.selrobex.android.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataItem;
import com.selrobex.android.provider.FeedItemsProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * An item in feed activity, ie news feed.
 */
public class NewsFeedItem extends BaseEntity implements Parcelable {
    /**
     * Which posts the feed shows.
     */
    public enum ScopeType {
        /**
         * Each constant gives its own filter key, while label, API name and numeric code come from
         * the switches below.
         */
        ME {
            @Override
            public String getFilterKey() {
                return "home_filter_me";
            }
        },
        MY_BUDDIES {
            @Override
            public String getFilterKey() {
                return "home_filter_following";
            }
        },
        FEATURED {
            @Override
            public String getFilterKey() {
                return "home_filter_featured";
            }
        },
        EVERYONE {
            @Override
            public String getFilterKey() {
                return "home_filter_everyone";
            }
        };

        public abstract String getFilterKey();


        /**
         * The return after the switch is reached by no constant; it only satisfies the compiler
         * and makes FEATURED the default if a constant is added without a case.
         */
        public String getLabel(Context context) {
            switch (this) {
                case MY_BUDDIES:
                    return context.getString(R.string.my_buddies);
                case FEATURED:
                    return context.getString(R.string.featured);
                case EVERYONE:
                    return context.getString(R.string.everyone);
                case ME:
                    return context.getString(R.string.me);
            }
            return context.getString(R.string.featured);
        }

        public String getApiName() {
            switch (this) {
                case MY_BUDDIES:
                    return "my_buddies";
                case FEATURED:
                    return "feature";
                case EVERYONE:
                    return "everyone";
                case ME:
                    return "me";
            }
            return "feature";
        }

        /**
         * Codes are not ordinals: MY_BUDDIES=3, FEATURED=7, EVERYONE=1, ME=4, and they must stay
         * in step with fromCode.
         */
        public int toCode() {
            switch (this) {
                case MY_BUDDIES:
                    return 3;
                case FEATURED:
                    return 7;
                case EVERYONE:
                    return 1;
                case ME:
                    return 4;
            }
            return 7;
        }

        /**
         * FEATURED has no case of its own, so 7 and any unknown code (0, 2, 99) all map to
         * FEATURED, which keeps toCode/fromCode round-trips working for every constant.
         */
        public static ScopeType fromCode(int code) {
            switch (code) {
                case 3:
                    return MY_BUDDIES;
                case 1:
                    return EVERYONE;
                case 4:
                    return ME;
            }
            return FEATURED;
        }
    }

    /**
     * Type of the post, ie journal entry, comment etc.
     */
    public enum TypeId {
        /**
         * A weigh-in is valid only when previous, current and goal weights are all zero or more;
         * for example previous 80.0, current 78.5, goal -1 fails.
         */
        WEIGH_IN {
            @Override
            public boolean isValidFor(NewsFeedItem item) {
                return item.getPreviousWeighInWeightKg() >= 0 &&
                        item.getCurrentWeighInWeightKg() >= 0 &&
                        item.getGoalWeightKg() >= 0;
            }
        },
        JOURNAL_ENTRY {
            @Override
            public boolean isValidFor(NewsFeedItem item) {
                // A journal entry needs either non-empty comment text or an image set that reports
                // images; a null image set counts as having no images.
                String entryComment = item.getEntryComment();
                FeedImages journalEntry = item.getJournalEntry();

                boolean hasImages = journalEntry != null && journalEntry.hasImages();

                return !TextUtils.isEmpty(entryComment) || hasImages;
            }
        },
        /**
         * This constant does not override isValidFor, so it always passes the type-specific check.
         */
        JOURNAL_ENTRY_COMMENT;

        public boolean isValidFor(NewsFeedItem feedItem) {
            return true;
        }

        /**
         * Codes are 1, 2 and 5; the trailing return 5 is reached by no constant.
         */
        public int toCode() {
            switch (this) {
                case WEIGH_IN:
                    return 1;
                case JOURNAL_ENTRY:
                    return 2;
                case JOURNAL_ENTRY_COMMENT:
                    return 5;
            }
            return 5;
        }

        /**
         * Only 1 and 2 are matched, so 5 and every other code (for example 3) decode as
         * JOURNAL_ENTRY_COMMENT.
         */
        public static TypeId fromCode(int code) {
            switch (code) {
                case 1:
                    return WEIGH_IN;
                case 2:
                    return JOURNAL_ENTRY;
            }
            return JOURNAL_ENTRY_COMMENT;
        }
    }

    /**
     * Parcelable requires a public static CREATOR field; here it is a FeedItemCreator instance.
     */
    public final static Parcelable.Creator<NewsFeedItem> CREATOR = new FeedItemCreator();

    private long itemId;

    long toItemId;

    long userId;

    TypeId typeId;

    long utcDate;

    String userName;

    String userImageUrl;

    int progressOneToTen;

    double previousWeighInWeightKg;

    double currentWeighInWeightKg;

    double goalWeightKg;

    String journalEntryText;

    String entryComment;

    int commentCount;

    boolean journalCommentsAllowed;

    int supportCount;

    boolean isSupported;

    String hash;

    private FeedImages journalEntry;

    private List<FeedComment> comments = new ArrayList<>();

    private List<FeedLiker> supports = new ArrayList<>();

    /**
     * Written to and read from the Parcel only; no other shown method sets it.
     */
    private boolean isProcessed;

    /** Whether {@link #markLoaded()} has been called. */
    private boolean loaded;

    public NewsFeedItem() {
    }

    /**
     * Calls the no-arg constructor first so the list fields start as empty lists, then fills every
     * field from the parcel.
     */
    public NewsFeedItem(Parcel source) {
        this();
        readFromParcel(source);
    }

    /**
     * The cursor must contain every FeedItemsProvider column used here, since a missing one gives
     * getColumnIndex -1 and the read fails. Images, comments, supports and the loaded flag are not
     * stored in the row and stay at their defaults.
     */
    public static NewsFeedItem fromCursor(Cursor cursor) {
        NewsFeedItem r = new NewsFeedItem();
        r.setItemId(cursor.getLong(cursor.getColumnIndex(FeedItemsProvider.ITEM_ID)));
        r.setToItemId(cursor.getLong(cursor.getColumnIndex(FeedItemsProvider.TO_ITEM_ID)));
        r.setUserId(cursor.getLong(cursor.getColumnIndex(FeedItemsProvider.USER_ID)));
        // The integer type code goes through TypeId.fromCode, so an unknown value becomes
        // JOURNAL_ENTRY_COMMENT.
        r.setTypeId(TypeId.fromCode(cursor.getInt(cursor.getColumnIndex(FeedItemsProvider.TYPE_ID))));
        r.setUtcDate(cursor.getLong(cursor.getColumnIndex(FeedItemsProvider.UTC_DATE)));
        r.setUserName(cursor.getString(cursor.getColumnIndex(FeedItemsProvider.USER_NAME)));
        r.setUserImageUrl(cursor.getString(cursor.getColumnIndex(FeedItemsProvider.USER_IMAGE_URL)));
        r.setProgressOneToTen(cursor.getInt(cursor.getColumnIndex(FeedItemsProvider.PROGRESS_ONE_TO_TEN)));
        r.setPreviousWeighInWeightKg(cursor.getDouble(cursor.getColumnIndex(FeedItemsProvider.PREVIOUS_WEIGH_IN)));
        r.setCurrentWeighInWeightKg(cursor.getDouble(cursor.getColumnIndex(FeedItemsProvider.CURRENT_WEIGH_IN)));
        r.setGoalWeightKg(cursor.getDouble(cursor.getColumnIndex(FeedItemsProvider.GOAL_WEIGHT_KG)));
        r.setJournalEntryText(cursor.getString(cursor.getColumnIndex(FeedItemsProvider.JOURNAL_ENTRY_TEXT)));
        r.setEntryComment(cursor.getString(cursor.getColumnIndex(FeedItemsProvider.ENTRY_COMMENT)));
        r.setCommentCount(cursor.getInt(cursor.getColumnIndex(FeedItemsProvider.COMMENT_COUNT)));
        // Booleans are stored as integers: only 1 reads as true, and 0 or any other value reads as
        // false.
        r.setJournalCommentsAllowed(1 == cursor.getInt(cursor.getColumnIndex(FeedItemsProvider.JOURNAL_COMMENTS_ALLOWED)));
        r.setSupportCount(cursor.getInt(cursor.getColumnIndex(FeedItemsProvider.SUPPORT_COUNT)));
        r.setSupported(1 == cursor.getInt(cursor.getColumnIndex(FeedItemsProvider.IS_SUPPORTED)));
        r.setHash(cursor.getString(cursor.getColumnIndex(FeedItemsProvider.HASH)));

        return r;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel carries no field names and
     * a shifted read misassigns every later value.
     */
    private void readFromParcel(Parcel in) {
        itemId = in.readLong();
        toItemId = in.readLong();
        userId = in.readLong();
        // typeId is written as its code, so it is decoded back through fromCode here.
        typeId = TypeId.fromCode(in.readInt());
        utcDate = in.readLong();
        userName = in.readString();
        userImageUrl = in.readString();
        progressOneToTen = in.readInt();
        previousWeighInWeightKg = in.readDouble();
        currentWeighInWeightKg = in.readDouble();
        goalWeightKg = in.readDouble();
        journalEntryText = in.readString();
        entryComment = in.readString();
        commentCount = in.readInt();
        journalCommentsAllowed = 1 == in.readInt();
        supportCount = in.readInt();
        isSupported = 1 == in.readInt();
        hash = in.readString();
        // Uses the class loader of FeedImages so the nested Parcelable can be rebuilt.
        journalEntry = in.readParcelable(FeedImages.class.getClassLoader());
        // The list read from the parcel is copied into a new ArrayList, so later adds go to a list
        // this item owns.
        comments = new ArrayList<>(in.readArrayList(FeedComment.class.getClassLoader()));
        supports = new ArrayList<>(in.readArrayList(FeedLiker.class.getClassLoader()));

        isProcessed = 1 == in.readInt();
        loaded = 1 == in.readInt();
    }

    /**
     * typeId must be non-null before writing, since its code is taken with typeId.toCode().
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemId);
        dest.writeLong(toItemId);
        dest.writeLong(userId);
        dest.writeInt(typeId.toCode());
        dest.writeLong(utcDate);
        dest.writeString(userName);
        dest.writeString(userImageUrl);
        dest.writeInt(progressOneToTen);
        dest.writeDouble(previousWeighInWeightKg);
        dest.writeDouble(currentWeighInWeightKg);
        dest.writeDouble(goalWeightKg);
        dest.writeString(journalEntryText);
        dest.writeString(entryComment);
        dest.writeInt(commentCount);
        dest.writeInt(journalCommentsAllowed ? 1 : 0);
        dest.writeInt(supportCount);
        dest.writeInt(isSupported ? 1 : 0);
        dest.writeString(hash);
        dest.writeParcelable(journalEntry, flags);
        // The lists are written as arrays, which readFromParcel reads back with readArrayList in
        // the same position.
        dest.writeArray(comments.toArray(new FeedComment[comments.size()]));
        dest.writeArray(supports.toArray(new FeedLiker[supports.size()]));

        // These two flags come last on both the write and read side.
        dest.writeInt(isProcessed ? 1 : 0);
        dest.writeInt(loaded ? 1 : 0);
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setToItemId(long toItemId) {
        this.toItemId = toItemId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTypeId(TypeId typeId) {
        this.typeId = typeId;
    }

    public void setUtcDate(long utcDate) {
        this.utcDate = utcDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setProgressOneToTen(int progressOneToTen) {
        this.progressOneToTen = progressOneToTen;
    }

    public void setPreviousWeighInWeightKg(double previousWeighInWeightKg) {
        this.previousWeighInWeightKg = previousWeighInWeightKg;
    }

    public void setCurrentWeighInWeightKg(double currentWeighInWeightKg) {
        this.currentWeighInWeightKg = currentWeighInWeightKg;
    }

    public void setGoalWeightKg(double goalWeightKg) {
        this.goalWeightKg = goalWeightKg;
    }

    public void setJournalEntryText(String journalEntryText) {
        this.journalEntryText = journalEntryText;
    }

    public void setEntryComment(String entryComment) {
        this.entryComment = entryComment;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setJournalCommentsAllowed(boolean journalCommentsAllowed) {
        this.journalCommentsAllowed = journalCommentsAllowed;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public void setSupported(boolean supported) {
        isSupported = supported;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Overwrites unconditionally, including with null, unlike the package helper
     * setJournalEntryOf, which ignores null.
     */
    public void setJournalEntry(FeedImages journalImages) {
        this.journalEntry = journalImages;
    }

    /**
     * Stores the caller's list itself, so later additions through addSupportTo go into that same
     * list.
     */
    public void setSupports(ArrayList<FeedLiker> supports) {
        this.supports = supports;
    }

    public void setComments(List<FeedComment> comments) {
        this.comments = comments;
    }

    public long getToItemId() {
        return toItemId;
    }

    public long getUserId() {
        return userId;
    }

    public TypeId getTypeId() {
        return typeId;
    }

    public long getUtcDate() {
        return utcDate;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public int getProgressOneToTen() {
        return progressOneToTen;
    }

    public double getPreviousWeighInWeightKg() {
        return previousWeighInWeightKg;
    }

    public double getCurrentWeighInWeightKg() {
        return currentWeighInWeightKg;
    }

    public double getGoalWeightKg() {
        return goalWeightKg;
    }

    public String getJournalEntryText() {
        return journalEntryText;
    }

    public String getEntryComment() {
        return entryComment;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isJournalCommentsAllowed() {
        return journalCommentsAllowed;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public boolean isSupported() {
        return isSupported;
    }

    public String getHash() {
        return hash;
    }

    public FeedImages getJournalEntry() {
        return journalEntry;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FeedComment> getComments() {
        return comments;
    }

    public List<FeedLiker> getSupports() {
        return supports;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The flag is one-way here: nothing in this class clears it, and it survives parceling.
     */
    public void markLoaded() {
        loaded = true;
    }

    /**
     * Calls the base implementation first, then adds one part each for the journal images,
     * comments and supports, each bound to this item.
     */
    @Override
    protected void collectParts(Collection<DataItem> items) {
        super.collectParts(items);

        items.add(new JournalEntryPart(this));
        items.add(new CommentsPart(this));
        items.add(new SupportsPart(this));
    }

    /**
     * After the base mappings, registers lowercase keys mapped to field objects bound to this
     * item; entryComment and itemId have no entry here, although "id" maps to IdField.
     */
    @Override
    protected void mapFields(HashMap<String, DataField> fields) {
        super.mapFields(fields);

        fields.put("id", new IdField(this));
        fields.put("toitemid", new ToItemIdField(this));
        fields.put("typeid", new TypeIdField(this));
        fields.put("userid", new UserIdField(this));
        fields.put("username", new UserNameField(this));
        fields.put("userimageurl", new UserImageUrlField2(this));
        fields.put("progressonetoten", new ProgressField(this));
        fields.put("previousweighinweightkg", new PreviousWeighField(this));
        fields.put("currentweighinweightkg", new CurrentWeighField(this));
        fields.put("goalweightkg", new GoalWeightField(this));
        fields.put("utcdate", new UtcDateField(this));
        fields.put("journalentrytext", new JournalTextField(this));
        fields.put("commentcount", new CommentCountField(this));
        fields.put("journalcommentsallowed", new CommentsAllowedField(this));
        fields.put("supportcount", new SupportCountField(this));
        fields.put("issupported", new IsSupportedField(this));
        fields.put("hash", new HashField(this));
    }

    /**
     * The type check runs last, and the typeId != null test before it short-circuits so that
     * typeId.isValidFor is never called on null. An item with every general field filled still
     * fails if, say, it is a WEIGH_IN with a negative goal weight.
     */
    @Override
    public boolean isValid() {
        return getToItemId() >= 0
                && getUserId() >= 0
                && getTypeId() != null
                && getUtcDate() >= 0
                && !TextUtils.isEmpty(getUserName())
                && !TextUtils.isEmpty(getUserImageUrl())
                && getProgressOneToTen() >= 0
                && !TextUtils.isEmpty(getJournalEntryText())
                && getCommentCount() >= 0
                && getSupportCount() >= 0
                && !TextUtils.isEmpty(getHash())
                && typeId.isValidFor(this);
    }

    /**
     * @return the item's columns as content values
     */
    public ContentValues toContentValues() {
        // Covers the same columns fromCursor reads, so a row written from these values can be read
        // back, apart from the images, lists and flags held only in memory or in a Parcel.
        ContentValues cv = new ContentValues();
        cv.put(FeedItemsProvider.ITEM_ID, itemId);
        cv.put(FeedItemsProvider.TO_ITEM_ID, toItemId);
        cv.put(FeedItemsProvider.USER_ID, userId);
        cv.put(FeedItemsProvider.TYPE_ID, typeId.toCode());
        cv.put(FeedItemsProvider.UTC_DATE, utcDate);
        cv.put(FeedItemsProvider.USER_NAME, userName);
        cv.put(FeedItemsProvider.USER_IMAGE_URL, userImageUrl);
        cv.put(FeedItemsProvider.PROGRESS_ONE_TO_TEN, progressOneToTen);
        cv.put(FeedItemsProvider.PREVIOUS_WEIGH_IN, previousWeighInWeightKg);
        cv.put(FeedItemsProvider.CURRENT_WEIGH_IN, currentWeighInWeightKg);
        cv.put(FeedItemsProvider.GOAL_WEIGHT_KG, goalWeightKg);
        cv.put(FeedItemsProvider.JOURNAL_ENTRY_TEXT, journalEntryText);
        cv.put(FeedItemsProvider.ENTRY_COMMENT, entryComment);
        cv.put(FeedItemsProvider.COMMENT_COUNT, commentCount);
        // Unlike IS_SUPPORTED below, this flag is put as a Java boolean rather than an explicit 1
        // or 0.
        cv.put(FeedItemsProvider.JOURNAL_COMMENTS_ALLOWED, journalCommentsAllowed);
        cv.put(FeedItemsProvider.SUPPORT_COUNT, supportCount);
        cv.put(FeedItemsProvider.IS_SUPPORTED, isSupported ? 1 : 0);
        cv.put(FeedItemsProvider.HASH, hash);
        return cv;
    }

    /**
     * Null likers are skipped, so the list never gains null entries through this path.
     */
    private void addSupport(FeedLiker liker) {
        if (liker == null) {
            return;
        }
        this.supports.add(liker);
    }

    /**
     * Null comments are skipped in the same way as null likers.
     */
    private void addComment(FeedComment feedComment) {
        if (feedComment == null) {
            return;
        }
        this.comments.add(feedComment);
    }

    /**
     * Ignores null, so an image set already attached is never cleared through this path.
     */
    private void setJournalEntry2(FeedImages journalEntry) {
        if (journalEntry == null) {
            return;
        }
        this.journalEntry = journalEntry;
    }

    // Package access to the private adders above.
    static void addSupportTo(NewsFeedItem item, FeedLiker liker) {
        // Static helpers let package classes add to an item without making the adders public; each
        // forwards to the private method and keeps its null skip.
        item.addSupport(liker);
    }

    static void addCommentTo(NewsFeedItem item, FeedComment feedComment) {
        item.addComment(feedComment);
    }

    /**
     * Unlike the public setJournalEntry, passing null leaves the current image set in place.
     */
    static void setJournalEntryOf(NewsFeedItem item, FeedImages journalEntry) {
        item.setJournalEntry2(journalEntry);
    }

}
