package com.selrobex.android.data.recipe;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.HashMap;

/**
 * The vote related to a particular image, optionally the current user can
 * comment on the image
 */
public class RecipeImageVote extends BaseDomainObject {
    /**
     * Nickname of the user
     */
    private String nickname;
    /**
     * Comment from the user
     */
    private String comment;
    /**
     * The id of the vote
     */
    private long id;
    /**
     * The id of the image
     */
    private long imageID;
    /**
     * the rating this user gave to this image
     */
    private int vote;
    /**
     * did the current user vote
     */
    private boolean currentUser;

    /**
     * Add a comment for this image
     *
     * @param ctx
     *            the android context
     * @param id
     *            the id of the image for this vote
     * @param comment
     *            the comment to add
     * @param nickname
     *            the nickname to use
     * @return the server response
     */
    public static String comment(Context ctx, long id, String comment, String nickname)
            throws Exception {
        // The image id goes under "iid". The response text is returned unchanged, and failures
        // from execute are thrown on.
        return BaseDomainObject.execute(ctx, R.string.path_image_vote_handler,
                new String[][] { { "action", "comment" }, { "iid", String.valueOf(id) },
                        { "comment", comment }, { "nickname", nickname } });
    }

    @Override
    protected void clear() {
        // Restores every field to its default, so a reused instance keeps nothing from a previous
        // parse.
        super.clear();
        comment = null;
        nickname = null;
        imageID = 0;
        id = 0;
        currentUser = false;
        vote = 0;
    }

    public long getID() {
        return id;
    }

    public long getImageID() {
        return imageID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getComment() {
        return comment;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public int getVote() {
        return vote;
    }

    /**
     * Vote for this image
     *
     * @param ctx
     *            the android context
     * @param iid
     *            the id of the image to vote for
     * @param vote
     *            the vote
     * @return the server response
     */
    public static String vote(Context ctx, long iid, int vote)
            throws Exception {
        // Uses the same handler as comment, spam and delete; only the "action" value tells the
        // requests apart.
        return BaseDomainObject.execute(ctx, R.string.path_image_vote_handler,
                new String[][] { { "action", "vote" }, { "iid", String.valueOf(iid) },
                        { "vote", String.valueOf(vote) } });
    }

    /**
     * Flags the entry with the given id as spam
     *
     * @param ctx
     *            the android context
     * @param id
     *            the id of the entry
     * @return the server response
     */
    public static String spam(Context ctx, long id) throws Exception {
        // Takes the entry id under "id", whereas vote and comment send an image id under "iid".
        return BaseDomainObject.execute(ctx, R.string.path_image_vote_handler,
                new String[][] { { "action", "spam" }, { "id", String.valueOf(id) } });
    }

    /**
     * Deletes the entry with the given id
     *
     * @param ctx
     *            the android context
     * @param id
     *            the id of the entry
     * @return the server response
     */
    public static String delete(Context ctx, long id) throws Exception {
        return BaseDomainObject.execute(ctx, R.string.path_image_vote_handler,
                new String[][] { { "action", "delete" }, { "id", String.valueOf(id) } });
    }

    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> map) {
        super.addValueSetters(map);
        map.put("id", new ValueSetter() {
            public void setValue(String val) {
                id = Long.parseLong(val);
            }
        });
        map.put("imageid", new ValueSetter() {
            public void setValue(String val) {
                imageID = Long.parseLong(val);
            }
        });
        map.put("nickname", new ValueSetter() {
            public void setValue(String val) {
                nickname = val;
            }
        });
        map.put("comment", new ValueSetter() {
            public void setValue(String val) {
                comment = val;
            }
        });
        // Only "true", in any case, sets currentUser; any other text leaves it false.
        map.put("iscurrentuser", new ValueSetter() {
            public void setValue(String val) {
                currentUser = Boolean.parseBoolean(val);
            }
        });
        map.put("vote", new ValueSetter() {
            public void setValue(String val) {
                vote = Integer.parseInt(val);
            }
        });
    }

    @Override
    public void writeProperties(XmlWriter writer) {
        super.writeProperties(writer);
        // Nickname and comment may be null. The numbers and the flag are always written.
        writer.writeEntityAndValue("nickname", nickname);
        writer.writeEntityAndValue("comment", comment);
        writer.writeEntityAndValue("id", String.valueOf(id));
        writer.writeEntityAndValue("imageid", String.valueOf(imageID));
        writer.writeEntityAndValue("iscurrentuser", String.valueOf(currentUser));
        writer.writeEntityAndValue("vote", String.valueOf(vote));
    }
}
