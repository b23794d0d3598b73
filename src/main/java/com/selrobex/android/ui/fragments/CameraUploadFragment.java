/*
 * Lets the user attach a photo to a recipe and send it to the server with a nickname, an optional
 * comment and optional coordinates. onCreate reads the recipe title and id from the fragment
 * arguments. The picture comes from a stored image file or, failing that, from a content URI in
 * the arguments, and is downsampled to about the display width. doUpload, reached from both the
 * menu item and the upload button, checks the form, writes the bitmap to an upload file as JPEG
 * and posts it on an AsyncTask. The task's result leads either to the custom-image screen or to an
 * error toast, and isUploading tells setupViews which screen to draw in the meantime.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrobex.android.FileIOSupport;
import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.HttpPostSupport;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.util.BroadcastSupport;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CameraUploadFragment extends AbstractFragment {
    /**
     * Values stored under MESSAGE_KEY in the task's result bundle; the background task reports a
     * failed post through these rather than through the result's success flag.
     */
    private static final int MESSAGE_SUCCESS = 0;
    private static final int MESSAGE_FAIL = 1;
    /**
     * Bundle key for the raw reply body, which onPostExecute parses on success or shows as a toast
     * on failure.
     */
    private static final String DATA_RESULT_KEY = "data_result_key";
    private static final String MESSAGE_KEY = "message_key";
    private static final String LOG_TAG = "CameraUploadFragment";
    /**
     * Replies starting with this prefix count as success, and the text after it is parsed as the
     * new photo id, so "SUCCESS:123" yields 123.
     */
    public static final String SUCCESS_PREFIX = "SUCCESS:";
    /**
     * Item id of the save action added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private static final int UPLOAD_ID = 1;
    /**
     * Page name passed to trackPageCreate.
     */
    private static final String URL_PATH = "camera_upload";
    
    private String recipeTitle;
    private long recipeId;
    /**
     * Set to true just before the upload task starts and cleared when it finishes. While it is true,
     * setupViews shows the uploading screen instead of rebuilding the form, so a view rebuilt
     * mid-upload keeps showing progress.
     */
    boolean isUploading = false;
    
    public CameraUploadFragment() {
    	super(ScreenInfo.CAMERA_UPLOAD);
    }
    
    final long getRecipeId() { return this.recipeId; }
    
    final String getRecipeTitle() { return this.recipeTitle; }
    
    /**
     * Caption string, a space, then the recipe title; used as the action bar title.
     */
    private String getTitle() {
        return getString(R.string.custom_image_caption) + " " + getRecipeTitle();
    }
    
    @Override
    public String getActionBarSubTitle() {
		return getString(R.string.photos);
	}
    
    @Override
	public String getActionBarTitle() {
		return getTitle();
	}
    
    @Override
    protected boolean hasViewDataLoaded() {
    	// Always true, since the form needs no remote data; the picture is read from local storage
    	// in setupViews.
    	return true;
    }
    
    /**
     * Without arguments the title stays null and the id stays 0.
     */
    public void onCreate( Bundle savedInstanceState ) {
    	super.onCreate(savedInstanceState);
    	final Bundle args = getArguments();
    	if ( args != null ) {
            recipeTitle = args.getString( "quick_picks_search_exp" );
    		recipeId = args.getLong( "foods_recipe_id" );
    	}
        // Tracked only on first creation, so a fragment recreated from saved state does not record
        // the page again.
        if (savedInstanceState == null) this.trackPageCreate(URL_PATH);

    }
    
    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        super.onCreateOptionsMenu( menu, inflater );
        // The save action uses UPLOAD_ID and starts the same upload as the form's button.
        MenuItem uploadMenuItem = menu.add( 0, UPLOAD_ID, 0, getString(R.string.save) );
        uploadMenuItem.setIcon( getResources().getDrawable( android.R.drawable.ic_menu_search )  );
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callBaseMethod = true;
        switch( item.getItemId() ) {
            case UPLOAD_ID: {
                doUpload();
                // The upload item is consumed here; any other item goes to the base class.
                callBaseMethod = false;
                break;
            }
        }
        if ( callBaseMethod )
            return super.onOptionsItemSelected(item);
        else
            return true;
    }
    
    /**
     * During an upload this only shows the uploading progress screen. Otherwise it hides progress,
     * sets the field labels, wires the upload button, prefills the nickname from settings and adds
     * a newly decoded preview image to the holder.
     */
    protected void setupViews() {
        
        super.setupViews();
        
        if ( isUploading ) {
	    	setLoadingText( R.string.progress_uploading );
	    	showLoadingScreen();
	    } else {
	    	setLoadingText(R.string.progress_loading);
	    	hideLoadingScreen();
	    	
	        final View v = getView();
	        if ( v != null ) {
		        final TextView imageSourceLabel = (TextView)v.findViewById(R.id.cur_image_source_tv);
		        imageSourceLabel.setText( getString(R.string.text_source) + ":" );
		        final TextView nicknameLabel = (TextView)v.findViewById(R.id.nickname_tv);
		        nicknameLabel.setText( getString( R.string.text_nickname ) + ":" );
		        final TextView commentLabel = (TextView)v.findViewById(R.id.comment_tv);
		        commentLabel.setText( getString( R.string.str_s__comment_to_show_with_it_optional ) + ":" );
		        final TextView geoLocLabel = (TextView)v.findViewById(R.id.geo_loc_tv);
		        geoLocLabel.setText( getString(R.string.add_geo_loc_info_to_photo) + ":" );
		        
		        final BaseActivity activity = getBaseActivity();
		        
		        final Button uploadButton = (Button)v.findViewById(R.id.upload_btn);
		        uploadButton.setOnClickListener( new View.OnClickListener() { @Override public void onClick(View v) {
		        	if ( isDebugEnabled() )
		        		Logger.d( LOG_TAG, "DA inside upload onclick" );
		            doUpload();
		        }} );
		        
		        final EditText nicknameEdit = (EditText)v.findViewById( R.id.nickname_et );
		        // Prefilled with the nickname that an earlier upload saved in settings.
		        nicknameEdit.setText( SettingsManager.getUserNickname( activity ) );

		        final ImageView iv = new ImageView( activity );
		    	// The bitmap is decoded again each time the views are set up; if decoding fails
		    	// getBitmap returns null and the image view stays empty.
		    	iv.setImageBitmap( getBitmap() );
		    	final LinearLayout container = (LinearLayout)v.findViewById( R.id.image_holder );
		    	container.addView( iv );
	        }
	    }
    }
    
    /**
     * Runs the whole upload, and only when getView is non-null. The progress screen and heading
     * are switched first, and each early exit after that (empty nickname, failed image write, no
     * upload file) hides progress and restores the saved heading.
     */
    final void doUpload() {
       	final View v = getView();
       	if ( v != null ) {
            final Activity activity = getActivity();
        	setLoadingText( R.string.progress_uploading );
			showLoadingScreen();
            final TextView titleView = (TextView)v.findViewById( R.id.photos_heading_tv );
            // Saved so the heading can be put back after validation fails or the task finishes.
            final CharSequence headingText = titleView.getText();
        	titleView.setText( getString(R.string.progress_uploading) );
            // get nickname, comment, and location info
            final EditText nicknameEdit = (EditText)v.findViewById( R.id.nickname_et );
            // Trimmed, so a nickname made only of spaces counts as empty and stops the upload.
            final String nickname = nicknameEdit.getText() == null ? "" : nicknameEdit.getText().toString().trim();
            if ( nickname.length() == 0 ) {
            	doToast( R.string.pls_enter_nickname );
            	hideLoadingScreen();
            	titleView.setText( headingText );
            } else {
	            final EditText commentEdit = (EditText)v.findViewById( R.id.comment_et );
	            final String comment = commentEdit.getText() == null ? "" : commentEdit.getText().toString().trim();
	            UIUtils.hideVirtualKeyboard( activity );
	            final CheckBox locCheckbox = (CheckBox)v.findViewById( R.id.add_location_chkbx );
	            final boolean shouldAddLocation = locCheckbox.isChecked();
	            // Decoded again rather than reused from the preview; a null bitmap makes compress
	            // below throw, which takes the camera-app error path.
	            final Bitmap bm = getBitmap();
	            final File f = FileIOSupport.getUploadFile();
	            if ( f != null ) {
	                FileOutputStream bos = null;
	                try {
	                    bos = new FileOutputStream(f);
	                    // Written at quality 100 to the upload file, which the background task
	                    // later streams to the server.
	                    bm.compress(Bitmap.CompressFormat.JPEG, 100,  bos);
	                } catch(Exception e) {
	                    doToast( R.string.plzcheckyourcameraapp);
	    	            hideLoadingScreen();
	    	            titleView.setText( headingText );
	                    return;
	                } finally {
	                	// Closing errors are ignored; the stream is closed before the task reads
	                	// the file back.
	                	try {
	                		if ( bos != null ) {
	                			bos.close();
	                		}
	                	} catch(Exception e) {}
	                }
	                if ( isDebugEnabled() ) Logger.d( LOG_TAG, "DA before asyncTask" );
	                               
		            final AsyncTask< Void, Void, RemoteOpResult > uploadTask = new AsyncTask< Void, Void, RemoteOpResult >() {
		                
		                // Runs off the main thread. The outer result is marked successful whenever
		                // the inner work completes, even if the post failed; the outcome travels
		                // in MESSAGE_KEY and DATA_RESULT_KEY of the extra bundle.
		                @Override protected RemoteOpResult doInBackground( Void... nothing ) {
		                	// Captured before the task starts; a null activity yields the shared
		                	// empty failure result, which onPostExecute hands to
		                	// handleRemoteOpError.
		                	if ( activity == null )
		                		return RemoteOpResult.EMPTY_FAILURE_RESULT;
		                    
		                    final Bundle extraInfo = new Bundle();
		                    try {
			                	if ( isDebugEnabled() )
			                		Logger.d( LOG_TAG, "DA inside do in background" );
			                    final long recipeId = getRecipeId();
			                    Location location = null;
			                    // A failed location lookup is swallowed and treated as no
			                    // location.
			                    try {
			                        if ( shouldAddLocation ) location = LaunchMapSupport.getLastLocation( activity );
			                	} catch ( Exception e ) {
			                	}
				                // Without a location both coordinates are sent as "0".
				                final String latitude = location == null ? "0" : String.valueOf( location.getLatitude() );
				                final String longitude = location == null ? "0" : String.valueOf( location.getLongitude() );
				                String msg = "";
				                int messageType = MESSAGE_SUCCESS;
			                    try {
					            	final String rid = String.valueOf( recipeId );
			                    	// Coordinates are looked up only when the box is checked. The
			                    	// checkbox value travels separately as taglocation.
			                    	final String[][] params = { { "action", "save",  }, { "rid", rid },
				            				{ "nickname", nickname }, { "comment", comment },
				            				{ "taglocation", String.valueOf( shouldAddLocation ) },
				            				{ "geolat", String.valueOf( latitude ) }, { "geolon", String.valueOf(longitude) },
				            				{ "mkt", SettingsManager.getMarketCode(activity) }
				            				};
					                FileInputStream is = new FileInputStream( f );
				            		// The form params, the current date integer and the file
				            		// stream go into the post; the reply content becomes msg.
				            		msg = HttpPostSupport.post( activity, R.string.path_camera_upload, params, true, Utils.getCurrentDateInt(), is ).content;
				                    // Any reply not starting with SUCCESS_PREFIX counts as a
				                    // failure, and its text is shown to the user later.
				                    messageType = msg.startsWith( SUCCESS_PREFIX ) ? MESSAGE_SUCCESS : MESSAGE_FAIL;	
            	                // record the nickname to the system
			                    	SettingsManager.setUserNickname(activity, nickname);		
	                    
			                    } catch ( Exception error ) {
			                    	// msg keeps whatever it already held, so it is still empty if
			                    	// the post itself threw.
			                    	messageType = MESSAGE_FAIL;
			                    }
			                    extraInfo.putInt(MESSAGE_KEY, messageType );
			                    extraInfo.putString(DATA_RESULT_KEY, msg );
		                    } catch ( Exception e ) {
		                    	return new RemoteOpResult( false, extraInfo, e );
		                    }
	                        return new RemoteOpResult( true, extraInfo, null );
			            }
			    	    
			                // Runs on the main thread. Every path that reaches the end restores
			                // the loading text and heading and clears isUploading; the early
			                // return when the UI cannot be updated clears only the flag.
			                @Override protected void onPostExecute(RemoteOpResult result) {
                                    try {
                                        // if no view 
                                        if ( !canUpdateUI() ) {
                                            if ( isDebugEnabled() )
                                                Logger.d(LOG_TAG, "DA activity, view is null");
                                            isUploading = false;
                                            return;
                                        }
                                        
                                        // A null or failed result goes to the shared error
                                        // handler; only a successful result with extra info is
                                        // examined further.
                                        if ( result == null || !result.isSuccessful() ) {
                                            handleRemoteOpError(result);
                                        } else if ( result.getAdditionalInfo() != null ) {
                                            final int msgNum =  result.getAdditionalInfo().getInt( MESSAGE_KEY );
                                            final String msg = result.getAdditionalInfo().getString( DATA_RESULT_KEY );
                                            if ( msgNum == MESSAGE_SUCCESS ) {
                                                doToast( R.string.str_Photo_Uploaded );
                                                // the server answers with the new photo id after the success prefix
                                                final long pid = Long.parseLong( msg.trim().substring( SUCCESS_PREFIX.length() ) );;
                                                if ( isDebugEnabled() )
                                                    Logger.d( LOG_TAG, "DA is inspecting imageId: " + pid );
                                                final long recipeId = getRecipeId();
                                                final Intent intent = new Intent();
                                                intent.putExtra( "foods_recipe_photo_id", pid );
                                                intent.putExtra( "quick_picks_search_exp", getRecipeTitle() );
                                                intent.putExtra( "foods_recipe_id", recipeId );
                                                // Listeners for this recipe learn that its photos
                                                // changed, then the custom image screen replaces
                                                // this one and receives the photo id, title and
                                                // recipe id in the intent.
                                                BroadcastSupport.broadcastPhotoChange( getActivity(), recipeId, false );
                                                replaceTopFragmentWith( ScreenInfo.CUSTOM_IMAGE, intent );
                                            } else {
                                                if ( isDebugEnabled() )
                                                    Logger.d( LOG_TAG, "DA msg is not success" );
                                                hideLoadingScreen();
                                                // An empty or blank reply gets a generic retry
                                                // message; otherwise the server's text is shown as
                                                // it is.
                                                if (TextUtils.isEmpty(msg) || msg.trim().length() <= 0 )
                                                    doToast( R.string.error_plz_try_again_later );
                                                else
                                                    doToast( msg );
                                            }
                                            
                                        }
                                    } catch ( Exception e ) {
                                    }
                                    
                                    setLoadingText( R.string.progress_loading );
                                    titleView.setText( headingText );
                                    isUploading = false;

			                }
			            };
		                // Set before execute so that a view rebuilt while the task runs shows
		                // progress.
		                isUploading = true;
		                uploadTask.execute();
	            } else {
	        	    doToast( R.string.plzcheckyourcameraapp);
	                hideLoadingScreen();
	                titleView.setText( headingText );
	            }
	        }
	    }
    }
    
    /**
     * Prefers the stored image file when it exists and otherwise decodes the URI from the
     * arguments; any exception yields null.
     */
    private Bitmap getBitmap() {
    	Bitmap result = null;
    	
    	try {
    		final File imageFile = FileIOSupport.getImageFile();
	    	if ( imageFile != null && imageFile.exists() ) {
		    	result = getBitmapFromTheImageFile( imageFile );
	    	} else {
	    		result = getBitmapFromIntentData();
	    	}
    	} catch ( Exception e ) {
    	}

    	return result;
	}
    
    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, reads only the width, which
     * sets a power-of-two sample size; the second decodes the scaled pixels. Any failure returns
     * null.
     */
    private Bitmap getBitmapFromTheImageFile( File f ) {
    	Bitmap result = null;
    	
    	try {
	    	BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            
            String imageFilePath = f.getAbsolutePath();
            BitmapFactory.decodeFile( imageFilePath, opts );
            int bmpWidth = opts.outWidth;
            Point displaySize = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize( displaySize );
	    	int msw = displaySize.x;
            // A 4000-pixel-wide image on a 1080-pixel display: 4000 ≥ 1080 gives 2, 2000 ≥ 1080
            // gives 4, and 1000 < 1080 stops, so the image decodes at about 1000 wide.
            int scaleFactor = 1;
            
            // double the sample size until the image is narrower than the display
	    	while( bmpWidth / scaleFactor >= msw ) {
	    		scaleFactor *= 2;
	    	}
	    	
	    	if ( isDebugEnabled() ) {
	    		Logger.d( LOG_TAG, "Device width: " + msw + "Native width: " + bmpWidth + ", native scale factor: " + scaleFactor );
	    	}

	    	opts.inJustDecodeBounds = false;
	    	opts.inSampleSize = scaleFactor;
	    	
	    	result = BitmapFactory.decodeFile( imageFilePath, opts );
    	} catch ( Exception e ) {
    	}
    	
    	return result;
    }
    
    /**
     * Same two-pass downsampling as getBitmapFromTheImageFile, but reading the "others_image_uri"
     * content URI from the arguments; missing arguments or URI throw and give null.
     */
    private Bitmap getBitmapFromIntentData() {
    	Bitmap result = null;
    	
    	try {
	    	final Activity activity = getActivity();
			final Bundle args = getArguments();
	    	final Object param = args.getParcelable( "others_image_uri" );
	        {
	            InputStream is = activity.getContentResolver().openInputStream( (Uri) param );
	            BitmapFactory.Options opts = new BitmapFactory.Options();
	            opts.inJustDecodeBounds = true;
	        	BitmapFactory.decodeStream(is, null, opts);
	        	is.close();
	
	        	int bmpWidth = opts.outWidth;
	        	Point displaySize = new Point();
	        	activity.getWindowManager().getDefaultDisplay().getSize( displaySize );
	        	int msw = displaySize.x;
	        	int scaleFactor = 1;
	        	
	        	// double the sample size until the image is narrower than the display
	        	while( bmpWidth / scaleFactor >= msw ) {
	        		scaleFactor *= 2;
	        	}
	        	
	        	if ( isDebugEnabled() ) {
	        		Logger.d( LOG_TAG, "Native width: " + bmpWidth + ", native scale factor: " + scaleFactor );
	        	}
	
	        	// The full decode needs a fresh stream, so one is opened next, because the bounds
	        	// pass consumed the first.
	        	opts.inJustDecodeBounds = false;
	        	opts.inSampleSize = scaleFactor;
	        	
	        	is = activity.getContentResolver().openInputStream( (Uri) param );
	        	result = BitmapFactory.decodeStream( is, null, opts );
	        	is.close();
	        }
	    } catch ( Exception e ) {
    	}
    	
    	return result;
    }
}
