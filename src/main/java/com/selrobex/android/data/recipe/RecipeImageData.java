package com.selrobex.android.data.recipe;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Information about an image contains low res, high res or thumbnail, and is optionally taken by the current user. Has
 * a collection of votes as well (see {@link RecipeImageVote}).
 */
public class RecipeImageData extends BaseDomainObject {
    /**
     * the url of the full image
     */
    private String fullimage;

    /**
     * the url of the thumbnail image
     */
    private String thumbimage;

    /**
     * the hex encoded bytes of the lower resolution version of the image
     */
    private String lowresimage;

    /**
     * Nickname of the user
     */
    private String nickname;
    /**
     * Comment from the user
     */
    private String comment;
    /**
     * Comment from the current user
     */
    private String currentusercomment;

    /**
     * optional geo location data
     */
    private int geoLatInt;
    private int geoLonInt;
    private boolean tagLocation;
    private float overallRating = 0F;

    /**
     * The recipe ID associated to this image
     */
    private long recipeID;
    /**
     * Unique id of this image entry
     */
    private long id;
    /**
     * did the current user upload this image
     */
    private boolean currentUser;
    /**
     * Current user vote in this image entry
     */
    private int currentUserRating;
    /**
     * The collection of votes associated to this image entry
     */
    private ArrayList<RecipeImageVote> votes;

    /**
     * Zero-length and never written to, so this one instance can be handed to every object that
     * has no votes.
     */
    private static final RecipeImageVote[] NO_VOTES = new RecipeImageVote[0];

    @Override
    protected void clear() {
        super.clear();
        fullimage = null;
        thumbimage = null;
        lowresimage = null;
        nickname = null;
        comment = null;
        currentusercomment = null;
        recipeID = 0;
        id = 0;
        currentUser = false;
        currentUserRating = 0;
        overallRating = 0F;
        geoLatInt = 0;
        geoLonInt = 0;
        tagLocation = false;
        // Back to null, so getVotesSize reports 0 and getVotes returns NO_VOTES until a vote is
        // parsed again.
        votes = null;
    }

    public long getID() {
        return id;
    }

    public long getRecipeID() {
        return recipeID;
    }

    public String getThumbImage() {
        return thumbimage;
    }

    public String getFullImage() {
        return fullimage;
    }

    public byte[] getLowResImage() {
        // Null or empty hex text yields null rather than an empty array. Each call decodes again
        // and returns a new array.
        return (lowresimage == null || lowresimage.length() == 0) ? null : hexStringToByteArray(lowresimage);
    }

    /**
     * Two hex digits make one byte, high digit first. "7f" gives (7 << 4) + 15 = 127, and "ff"
     * gives 255, which the byte cast stores as -1. The string must have even length: with an odd
     * length, the last charAt(i + 1) reads past the end and throws.
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public String getNickname() {
        return nickname;
    }

    public String getComment() {
        return comment;
    }

    public String getCurrentUserComment() {
        return currentusercomment;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public int getCurrentUserRating() {
        return currentUserRating;
    }
    public void setCurrentUserRating(int currentUserRating) {
        this.currentUserRating = currentUserRating;
    }

    public float getOverallRating() {
        return overallRating;
    }

    public int getGeoLatInt() {
        return geoLatInt;
    }

    public int getGeoLonInt() {
        return geoLonInt;
    }

    public boolean isTagLocation() {
        return tagLocation;
    }

    public boolean canShowLocation() {
        // Coordinates of exactly 0 and 0 count as no location. Both the flag and at least one
        // nonzero coordinate are needed.
        return tagLocation && (geoLatInt != 0 || geoLonInt != 0);
    }

    public RecipeImageVote[] getVotes() {
        // Returns a copy, so changes to the array do not reach the vote list.
        return (votes == null) ? NO_VOTES : votes.toArray(new RecipeImageVote[votes
                .size()]);
    }

    public int getVotesSize() {
        return (votes == null) ? 0 : votes.size();
    }

    public RecipeImageVote getVote(int position) {
        // Throws NullPointerException when no vote has been added, since votes stays null until
        // then. Check getVotesSize first.
        return votes.get(position);
    }

    /**
     * The list is created on the first vote only, which keeps votes null for entries without any.
     */
    void addVote(RecipeImageVote vote) {
        if (votes == null) {
            votes = new ArrayList<RecipeImageVote>();
        }
        votes.add(vote);
    }

    /**
     * Searches for a specific image entry
     *
     * @param ctx
     *            the android context
     *
     * @param imageID
     *            the id of the image entry
     * @return the image entry instance
     */
    public static RecipeImageData search(Context ctx, long imageID) throws Exception {
        RecipeImageData data = new RecipeImageData();
        // The response fills the new instance. Any failure from populate is thrown on to the
        // caller.
        data.populate(ctx, R.string.path_image,
                new String[][] { { "iid", String.valueOf(imageID) } });
        return data;
    }

    /**
     * Drops a specific image entry
     *
     * @param ctx
     *            the android context
     *
     * @param id
     *            the id of the image entry
     */
    public static void delete(Context ctx, long id) throws Exception {
        // Sends action=delete with the entry id under "id", not under "iid" as search does.
        BaseDomainObject.execute(ctx, R.string.path_image_entry_handler,
                new String[][] { { "action", "delete" }, { "id", String.valueOf(id) } });
    }

    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> map) {
        super.addValueSetters(map);
        // Each key must match the response element name exactly. The numeric setters throw
        // NumberFormatException on text that is not a number.
        map.put("id", new ValueSetter() {
            public void setValue(String val) {
                id = Long.parseLong(val);
            }
        });
        map.put("recipeid", new ValueSetter() {
            public void setValue(String val) {
                recipeID = Long.parseLong(val);
            }
        });
        map.put("thumbimage", new ValueSetter() {
            public void setValue(String val) {
                thumbimage = val;
            }
        });
        map.put("fullimage", new ValueSetter() {
            public void setValue(String val) {
                fullimage = val;
            }
        });
        map.put("lowresimage", new ValueSetter() {
            public void setValue(String val) {
                lowresimage = val;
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
        // Boolean.parseBoolean gives false for anything but "true" in any case, including an empty
        // value.
        map.put("iscurrentuser", new ValueSetter() {
            public void setValue(String val) {
                currentUser = Boolean.parseBoolean(val);
            }
        });
        map.put("currentuser", new ValueSetter() {
            public void setValue(String val) {
                currentUser = Boolean.parseBoolean(val);
            }
        });
        map.put("currentuserrating", new ValueSetter() {
            public void setValue(String val) {
                currentUserRating = Integer.parseInt(val);
            }
        });
        map.put("currentusercomment", new ValueSetter() {
            public void setValue(String val) {
                currentusercomment = val;
            }
        });
        map.put("overallrating", new ValueSetter() {
            public void setValue(String val) {
                overallRating = Float.parseFloat(val);
            }
        });
        map.put("overallRating", new ValueSetter() {
            public void setValue(String val) {
                overallRating = Float.parseFloat(val);
            }
        });
        map.put("taglocation", new ValueSetter() {
            public void setValue(String val) {
                tagLocation = Boolean.parseBoolean(val);
            }
        });
        map.put("geolatint", new ValueSetter() {
            public void setValue(String val) {
                geoLatInt = Integer.parseInt(val);
            }
        });
        map.put("geolonint", new ValueSetter() {
            public void setValue(String val) {
                geoLonInt = Integer.parseInt(val);
            }
        });
    }

    @Override
    protected void addChildElementMapping(Collection<ObjectTagMap> map) {
        super.addChildElementMapping(map);
        // Each recipeimagevote element becomes a vote that createObject appends at once. Votes
        // therefore keep document order, and creationComplete has nothing left to do.
        map.add(new ObjectTagMap() {

            @Override
            public String getTagName() {
                return "recipeimagevote";
            }

            @Override
            public DomainObject createObject() {
                RecipeImageVote vote = new RecipeImageVote();
                addVote(vote);
                return vote;
            }

            @Override
            public void creationComplete(DomainObject result) {
            }

            @Override
            public DomainObject[] getWritableObjects(DomainObject container) {
                // Returns null instead of an empty array when no vote was parsed.
                return (votes != null) ? votes
                        .toArray(new DomainObject[votes.size()]) : null;
            }

        });
    }

    @Override
    public void writeProperties(XmlWriter writer) {
        super.writeProperties(writer);
        // String fields may be null here. The numeric and boolean fields are always written, as 0
        // or false when unset.
        writer.writeEntityAndValue("thumbimage", thumbimage);
        writer.writeEntityAndValue("fullimage", fullimage);
        writer.writeEntityAndValue("lowresimage", lowresimage);
        writer.writeEntityAndValue("nickname", nickname);
        writer.writeEntityAndValue("comment", comment);
        writer.writeEntityAndValue("currentusercomment", currentusercomment);
        writer.writeEntityAndValue("id", String.valueOf(id));
        writer.writeEntityAndValue("recipeid", String.valueOf(recipeID));
        writer.writeEntityAndValue("currentuser", String.valueOf(currentUser));
        writer.writeEntityAndValue("currentuserrating", String.valueOf(currentUserRating));
        writer.writeEntityAndValue("geolatint", String.valueOf(geoLatInt));
        writer.writeEntityAndValue("geolonint", String.valueOf(geoLonInt));
        writer.writeEntityAndValue("taglocation", String.valueOf(tagLocation));
        writer.writeEntityAndValue("overallRating", String.valueOf(overallRating));
    }

    /**
     * The collection of images associated to a specific recipe ID
     */
    public static class RecipeImageDataCollection extends BaseDomainObject {
        /**
         * The results per page in this transaction
         */
        int resultsPerPage;
        /**
         * The total number of results expected, and the current page
         */
        int totalResults, currentPage;
        /**
         * Potential results (related to this search)
         */
        ArrayList<RecipeImageData> results = new ArrayList<RecipeImageData>();

        /**
         * Fetches the images of a recipe, one page at a time
         *
         * @param ctx
         *            the android context
         * @param recipeID
         *            the recipe ID to fetch the images for
         * @param page
         *            the page to request for
         * @return the search results
         */
        public static RecipeImageDataCollection search(Context ctx, long recipeID,
                int page) throws Exception {
            RecipeImageDataCollection coll = new RecipeImageDataCollection();
            // Requests one page of a recipe's images, sending "rid" and "pg". The paging values
            // come back in resultsPerPage, totalResults and currentPage.
            coll.populate(ctx, R.string.path_images,
                    new String[][] { { "rid", String.valueOf(recipeID) },
                            { "pg", String.valueOf(page) }});
            return coll;
        }

        protected void addChildElementMapping(Collection<ObjectTagMap> map) {
            super.addChildElementMapping(map);
            map.add(new ObjectTagMap() {

                public String getTagName() {
                    return "recipecustomimage";
                }

                // Each recipecustomimage element is added to results as it is created, so results
                // follow document order.
                public DomainObject createObject() {
                    RecipeImageData data = new RecipeImageData();
                    results.add(data);
                    return data;
                }

                public void creationComplete(DomainObject result) {
                }

                public DomainObject[] getWritableObjects(DomainObject container) {
                    // Null means the images are not written out when this collection is
                    // serialized.
                    return null;
                }

            });
        }

        /**
         * retrieves the results per page
         *
         * @return the results per page
         */
        public int getResultsPerPage() {
            return resultsPerPage;
        }

        /**
         * retrieves the total results
         *
         * @return the total results
         */
        public int getTotalResults() {
            return totalResults;
        }

        /**
         * retrieves the current page
         *
         * @return the current page
         */
        public int getCurrentPage() {
            return currentPage;
        }

        @Override
        protected void addValueSetters(HashMap<String, ValueSetter> map) {
            super.addValueSetters(map);
            // These keys are camelCase, unlike the lowercase keys of a single image, and must
            // match the response as written.
            map.put("resultsPerPage", new ValueSetter() {
                public void setValue(String val) {
                    resultsPerPage = Integer.parseInt(val);
                }
            });
            map.put("totalResults", new ValueSetter() {
                public void setValue(String val) {
                    totalResults = Integer.parseInt(val);
                }
            });
            map.put("currentPage", new ValueSetter() {
                public void setValue(String val) {
                    currentPage = Integer.parseInt(val);
                }
            });
        }

        /**
         * Retrieves the results
         *
         * @return the results
         */
        public RecipeImageData[] getResults() {
            // Returns a copy. Results is never null, so with no images this is an empty array.
            return results.toArray(new RecipeImageData[results.size()]);
        }

        /**
         * Gets the results size
         *
         * @return the size of the results
         */
        public int getResultsSize() {
            return results.size();
        }

        /**
         * Gets a specific result item
         *
         * @param position
         *            the position in the search results
         * @return the specific result data object item
         */
        public RecipeImageData getResult(int position) {
            // Throws IndexOutOfBoundsException unless 0 <= position < getResultsSize().
            return results.get(position);
        }
    }
}
