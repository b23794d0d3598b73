/*
 * Represents one recipe photo: thumbnail, full and low-resolution image URLs, uploader details,
 * the current user's rating and comment, and geo tagging. Fields are filled from server responses
 * through the field mappings, and populateRecord writes them back out. The same pair drives
 * Parcelable: writeToParcel stores serialize() output as one string, and the Parcel constructor
 * parses that string back into a fresh instance. deletePhoto, setDefaultPhoto and uploadPhoto post
 * actions to the recipe action path. These three methods print any error and return without a
 * result.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataItem;
import com.selrobex.android.data.DataRecord;
import com.selrobex.android.data.ResponseParser;
import com.selrobex.android.data.WebRequest;
import com.selrobex.android.util.DateUtils;
import com.selrobex.android.util.UIUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class RecipeImageData extends BaseEntity implements Parcelable, Serializable {

    private static final ImageRating[] EMPTY_RATINGS = {};
    
    String thumbImage;
    
    String fullImage;
    
    String lowResImage;
    
    long recipeId;
    
    String nickname;
    
    String comment;
    
    String currentUserComment;
    
    long imageId;
    
    boolean currentUser;
    
    int currentUserRating;
    
    int geoLonInt;
    
    int geoLatInt;
    
    boolean tagLocation;
    
    float overallRating = 0;
    
    /**
     * Stays null until the first addRating call, so readers must handle a null list. The list is
     * not written by populateRecord.
     */
    ArrayList<ImageRating> ratings;
    
    public RecipeImageData() {
        
    }
    
    /**
     * Calls this() first so the object is fully constructed before the parcel's JSON string is
     * parsed into it.
     */
    public RecipeImageData(Parcel in) {
    	this();
        readFromParcel(in);
    }
    
    public RecipeImageData(String thumbImage, String fullImage, long recipeId) {
        this.thumbImage = thumbImage;
        this.fullImage = fullImage;
        this.imageId = recipeId;
    }

    public RecipeImageData(String thumbImage, String fullImage, long imageId, long recipeId) {
        this.thumbImage = thumbImage;
        this.fullImage = fullImage;
        this.imageId = imageId;
        this.recipeId= recipeId;
    }

    /**
     * Must read exactly the one string written by writeToParcel. Any mismatch between
     * populateRecord keys and addFieldMappings keys drops that value across a parcel round trip.
     */
    private void readFromParcel(Parcel in) {
    	String jSon = in.readString();
    	new ResponseParser().parse(jSon, this);
    }
       
    private byte[] toJpegBytes(Bitmap theBitmap) {
    	
    	// Copies the bitmap with its own config and mutable set to true before compressing, so the
    	// caller's bitmap is left untouched.
    	Bitmap mutableBitmap = theBitmap.copy(theBitmap.getConfig(), true);
    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
    	// A quality of 100 is the maximum JPEG quality setting, which gives the largest output for
    	// a given image.
    	Bitmap.createBitmap(mutableBitmap).compress(Bitmap.CompressFormat.JPEG, 100, baos);
    	byte[] b = baos.toByteArray(); 
    	return b;

    }
	
    @Override
	protected void resetState() {
		super.resetState();
		comment = null;
		currentUserComment = null;
        nickname = null;
        lowResImage = null;
        fullImage = null;
        thumbImage = null;
        recipeId = 0l;
        imageId = 0l;
        currentUser = false;
        currentUserRating = 0;
        overallRating = 0f;
        
        geoLonInt = 0;
        geoLatInt = 0;
        tagLocation = false;
        ratings = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getFullImage() {
    	// Derives the full-size URL from the thumbnail only when fullImage is empty and a
    	// thumbnail exists, then caches it in the field. populateRecord reads the field directly,
    	// so a derived URL is written only after this getter has run.
    	if(TextUtils.isEmpty(fullImage) && !TextUtils.isEmpty(thumbImage)) {
    		fullImage = UIUtils.toFullImageUrl(thumbImage);
    	}
		return fullImage;
	}

	public long getImageId() {
		return imageId;
	}

	public void setRecipeId(long recipeId) {
		this.recipeId = recipeId;
	}

	/**
	 * The recipe id comes from the argument, and the image id comes from this object. Failures are
	 * printed and swallowed, so the caller cannot tell whether the delete happened.
	 */
	public void deletePhoto(Context context, long recipeId) {
		try {
			BaseEntity.requestString(context, R.string.path_recipe_action, new String[][] {
			           {"action", "photodelete"},
			           {"fl", "5"},
			           {"prid", String.valueOf(recipeId)},
			           {"imageid", String.valueOf(imageId)}
			    });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void addRating(ImageRating theRating) {
		if(ratings == null) {
			ratings = new ArrayList<ImageRating>();
		}
		ratings.add(theRating); 
	}
	
    @Override
    protected void addDataItems(Collection<DataItem> dataItems) {
    	super.addDataItems(dataItems);
        dataItems.add(new RecipeImageDataItem(this));
    }

	@Override
	protected void addFieldMappings(HashMap<String, DataField> fieldMappings) {
		super.addFieldMappings(fieldMappings);
		fieldMappings.put("id", new RecipeImageIdField(this));
		fieldMappings.put("recipeid", new RecipeIdField(this));
		fieldMappings.put("thumbimage", new ThumbImageField(this));
		fieldMappings.put("fullimage", new FullImageField(this));
		fieldMappings.put("lowresimage", new LowResImageField(this));
		fieldMappings.put("nickname", new NicknameField(this));
		fieldMappings.put("comment", new CommentField(this));
		fieldMappings.put("iscurrentuser", new CurrentUserField(this));
		// Both spellings map to the same field so either response key sets currentUser.
		// populateRecord writes "currentuser".
		fieldMappings.put("currentuser", new CurrentUserField(this));
		fieldMappings.put("currentuserrating", new CurrentUserRatingField(this));
		fieldMappings.put("currentusercomment", new CurrentUserCommentField(this));
		fieldMappings.put("overallrating", new OverallRatingField(this));
		// Both casings are accepted on read. populateRecord writes "overallRating", so the second
		// mapping is the one used on a parcel round trip.
		fieldMappings.put("overallRating", new OverallRatingField(this));
		fieldMappings.put("taglocation", new TagLocationField(this));
		fieldMappings.put("geolatint", new GeoLatIntField(this));
		fieldMappings.put("geolonint", new GeoLonIntField(this));
	}

	public void setDefaultPhoto(Context context, long id) {
		try {
			BaseEntity.requestString(context, R.string.path_recipe_action, new String[][] {
		           {"action", "photosetdefault"},
		           {"fl", "5"},
		           {"prid", String.valueOf(id)},
		           {"imageid", String.valueOf(this.imageId)}
		    });
		} catch (Exception e) {
			e.printStackTrace();
		}				
		
	}
    
	@Override
	public void populateRecord(DataRecord record) {
		super.populateRecord(record);
	    // Numbers and booleans are written through String.valueOf, for example imageId 42 becomes
	    // "42" and tagLocation becomes "true" or "false".
	    writeValue(record, "thumbimage", thumbImage);
	    writeValue(record, "fullimage", fullImage);
	    writeValue(record, "lowresimage", lowResImage);
	    writeValue(record, "nickname", nickname);
	    writeValue(record, "comment", comment);
	    writeValue(record, "currentusercomment", currentUserComment);
	    writeValue(record, "id", String.valueOf(imageId));
	    writeValue(record, "recipeid", String.valueOf(recipeId));
	    writeValue(record, "currentuser", String.valueOf(currentUser));
	    writeValue(record, "currentuserrating", String.valueOf(currentUserRating));
	    writeValue(record, "geolatint", String.valueOf(geoLatInt));
	    writeValue(record, "geolonint", String.valueOf(geoLonInt));
	    writeValue(record, "taglocation", String.valueOf(tagLocation));
	    writeValue(record, "overallRating", String.valueOf(overallRating));
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void uploadPhoto(Context context, long recipeId) {
		try {
	        // thumbImage must hold a URI string such as a file: URI, because it is converted to a
	        // local path before decoding. An invalid URI or an undecodable file ends in the catch
	        // block, and imageId is left unchanged.
	        Bitmap bitmap = BitmapFactory.decodeFile(new File(new URI(thumbImage)).getPath());
	        byte bytes[] = toJpegBytes(bitmap);
	        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
	        String responseString = WebRequest.upload(
	        		  context, R.string.path_recipe_action,
	        		  new String[][] {
		           {"action", "photoupload"},
		           {"fl", "5"},
		           {"prid", String.valueOf(recipeId)},
		           {"dateint", String.valueOf(DateUtils.currentDateInt())}
		    }, true, DateUtils.currentDateInt(), bais).body;
			
	        // A reply such as "SUCCESS: 42" splits on colons into "SUCCESS" and " 42", and
	        // trimming gives imageId 42. Any other reply leaves imageId as it was.
	        if(responseString.startsWith("SUCCESS:")) {
	        	String parts[] = responseString.split(":");
	        	imageId = Long.parseLong(parts[1].trim()); 
	        }
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the whole entity as one serialized string, which the Parcel constructor reads
		// back with ResponseParser.
		dest.writeString(serialize());
	}
	
    public static final Parcelable.Creator<RecipeImageData> CREATOR = new RecipeImageDataCreator();
	
}
