/*
 * Shows a downscaled preview of a picture and posts it, with a nickname, comment and optional
 * location, to a server handler for the recipe named in the fragment arguments. The picture is
 * read from pic.jpg in an external-storage folder, or from the "image_uri" content URI when that
 * file is absent. getBitmap decodes it at reduced size, and doUpload re-encodes that bitmap into
 * up.jpg before a worker thread posts the file. The worker stores the server reply in the result
 * field and sends MESSAGE_SUCCESS or MESSAGE_FAIL to finishedSavingHandler, which reads result to
 * open the uploaded image or show an error.
 */
package com.selrobex.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.domain.HttpPostSupport;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CameraUploadFragment extends BaseFragment {

	private static final String LOG_TAG =  "CameraUploadFragment";
	/**
	 * Base name, without ".jpg", of the file read as the picture to preview and send.
	 */
	public static String IMAGE_FILE_NAME = "pic";
	/**
	 * Base name, without ".jpg", of the file that doUpload writes with the re-encoded bitmap and
	 * then posts.
	 */
	public static String UPLOAD_FILE_NAME = "up";
	
	/**
	 * A reply counts as success only when it starts with this prefix, and the text after it is
	 * parsed as the new image id.
	 */
	private static final String SUCCESS_PREFIX = "SUCCESS:";   
	
	/**
	 * Menu id of the upload item; both this item and the save button lead to doUpload.
	 */
	private static final int UPLOAD_ID = Menu.FIRST;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        
		return inflater.inflate(R.layout.image_upload, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// try to obtain the file we are supposed to upload from, if there isnt one, go back to last screen
		File imageFile = getImageFile();
		// getImageFile returns null only when the storage folder is missing or cannot be created;
		// an existing folder passes even if pic.jpg is absent.
		if (imageFile == null) {
			getActivityHelper().goBack();
		}
	}
	
	
	@Override
	public boolean cancelInitProcess() {
		return true;
	}
	
	private String getTitle() {
		// The shared-photos string and the recipe title from the "exp" argument, joined by a
		// space.
		return getHelper().getStringResource(R.string.photos_share_photos) + " " + getRecipeTitle();
	}
	
	protected String getRecipeTitle() {
		return (String)getArguments().getString("exp");
	}
	
	protected long getRecipeID() {
		// Falls back to 0 when no "id" argument was given, and that 0 is then sent as the "rid"
		// parameter.
		return (long)getArguments().getLong("id", 0);
	}
	
	@Override
	public void setupViews() {
		
		super.setupViews();
		
		// fill in the labels
		getHelper().setTextView(R.id.image_upload_preview_label, getHelper().getStringResource(R.string.photos_submit_preview) + ":");
		getHelper().setTextView(R.id.image_upload_name_label, getHelper().getStringResource(R.string.photos_submit_name) + ":");
		getHelper().setTextView(R.id.image_upload_comment_label, getHelper().getStringResource(R.string.photos_submit_comment_title) + ":");
		getHelper().setTextView(R.id.image_upload_share_location_label, getHelper().getStringResource(R.string.photos_submit_location_title) + ":");
		getHelper().setTextView(R.id.image_upload_show_location_label, getHelper().getStringResource(R.string.photos_submit_location));
	
		Button button = (Button)getActivity().findViewById(R.id.image_upload_save_button);
		// set the save button's text
		button.setText(getHelper().getStringResource(R.string.photos_submit_upload));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doUpload();
			}
		});
		
		// fill in the comment
		EditText claims = (EditText)getActivity().findViewById(R.id.image_upload_comment);
		claims.setHint(getHelper().getStringResource(R.string.photos_submit_comment));
		
		// fill in the nickname
		EditText nick = (EditText)getActivity().findViewById(R.id.image_upload_name);
		nick.setHint(getHelper().getStringResource(R.string.photos_submit_nickname));
		nick.setText(SettingsManager.getUserNickname(getActivity()));
        
		// get the image file
		ImageView imageView = new ImageView(getActivity());
		// The preview uses the same downsampled decode that doUpload later re-encodes, so what is
		// shown matches what is sent.
		imageView.setImageBitmap(this.getBitmap());
		LinearLayout holder = (LinearLayout) getActivity().findViewById(R.id.image_upload_holder);
		holder.addView(imageView);

	}
	
	@Override
	protected void setupTitles() {
		// set the title 
		getActivityHelper().setTitle(getTitle());
		getActivityHelper().setSubTitle(R.string.photos_images_submit);
	}
	
	@Override
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_fooddairy, R.string.photos_images_submit, getTitle());
	}
	
	private Bitmap getBitmapFromIntentData() {
		Bitmap thumbnailImage = null;
		InputStream inputStream = null;
		try {
			// Only reached from getBitmap when pic.jpg is absent; a missing "image_uri" makes
			// openInputStream throw, and the catch returns null.
			Uri imageUri = getArguments().getParcelable("image_uri");
			inputStream = getActivity().getContentResolver().openInputStream(imageUri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// First pass reads only the image size, so no pixels are allocated while the scale is
			// chosen.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, o);
			// The stream is consumed by the bounds pass, so a fresh stream is opened for the real
			// decode below.
			inputStream.close();
			
			final int maxHeight = 250;
			int nativeWidth = o.outWidth;
			// Integer division of the width by 250: a 1000 px wide image gives 4, so the decode
			// keeps about every fourth pixel, close to 250 px wide. An image narrower than 250 px
			// gives 0, which is raised to 1 below to decode at full size.
			int nativeScaleFactor = nativeWidth / maxHeight;
			if (nativeScaleFactor <= 0) {
				nativeScaleFactor = 1;
			}
			Logger.d(LOG_TAG, "Native width: " + nativeWidth + ", native scale factor: " + nativeScaleFactor);
			o.inJustDecodeBounds = false;
			o.inSampleSize = nativeScaleFactor;
			inputStream = getActivity().getContentResolver().openInputStream(imageUri);
			thumbnailImage = BitmapFactory.decodeStream(inputStream, null, o);
			inputStream.close();
		}
		catch (Exception ex) {
			// Any failure, including a null URI or an unreadable stream, closes what was opened
			// and returns null instead of throwing.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			}
			catch (Exception ex1) {
				
			}
			thumbnailImage = null;
		}
		return thumbnailImage;
	}
	
	
	/**
	 * Decodes pic.jpg when it exists and otherwise falls back to the content URI; any exception is
	 * swallowed, so callers must handle a null bitmap.
	 */
	private Bitmap getBitmap() {
		Bitmap thumbnailImage = null;
		try {
			File imageFile = getImageFile();
			if (imageFile != null && imageFile.exists()) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);
				final int maxHeight = 250;
				int nativeWidth = o.outWidth;
				// Same width-based scale as getBitmapFromIntentData: 1000 px wide gives 4; under
				// 250 px gives 0, clamped to 1.
				int nativeScaleFactor = nativeWidth / maxHeight;
				if (nativeScaleFactor <= 0) {
					nativeScaleFactor = 1;
				}
				Logger.d(LOG_TAG, "Native width: " + nativeWidth + ", native scale factor: " + nativeScaleFactor);
				o.inJustDecodeBounds = false;
				o.inSampleSize = nativeScaleFactor;
				thumbnailImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);
			}
			else {
				thumbnailImage = getBitmapFromIntentData();
			}
				
		}
		catch (Exception ex) {
			
		}
		return thumbnailImage;
	}
	
	/**
	 * Returns the "com.selrobex.android/cam" folder on external storage, creating it when needed.
	 * It returns null if the medium is not mounted or mkdirs fails, and every caller treats null
	 * as "no storage".
	 */
	public static File getImageFileFolder() {
		File imageFileFolder = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File f = Environment.getExternalStorageDirectory();
	        imageFileFolder = new java.io.File(f.getAbsolutePath() + "/com.selrobex.android/cam");
		}
		else {
			Logger.d(LOG_TAG, "SD Card State: " + Environment.getExternalStorageState());
		}
		if (imageFileFolder != null) {
	        if (!imageFileFolder.exists()) {
	        	if (!imageFileFolder.mkdirs()) {
	        		imageFileFolder = null;
	        		Logger.d(LOG_TAG, "Failed to allocate storage folder structure");
	        	} 
	        }
	        
		}
		return imageFileFolder;
	}
	
	public static File getImageFile() {
		File tempFileFolder = getImageFileFolder();
        if (tempFileFolder != null) {
        	// Builds the path only; the file itself is not checked or created here.
        	return new java.io.File(tempFileFolder.getAbsoluteFile() + "/" + IMAGE_FILE_NAME + ".jpg");
        }
        return null;
	}
	
	public static File getUploadFile() {
		File tempFileFolder = getImageFileFolder();
        if (tempFileFolder != null) {
        	return new java.io.File(tempFileFolder.getAbsoluteFile() + "/" + UPLOAD_FILE_NAME + ".jpg");
        }		
        return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    MenuItem item = menu.add(Menu.NONE, UPLOAD_ID, Menu.NONE, getHelper().getStringResource(R.string.photos_submit_upload));
	    item.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_search));
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case UPLOAD_ID:
	        	this.doUpload();
	        	return true;
        }

        return super.onOptionsItemSelected(item);
    }
	
	private void doUpload() {
		
		// Progress is shown first, so every early exit below must call onDismissTaskProgress
		// itself.
		getHelper().onShowTaskProgress(getHelper().getStringResource(R.string.photos_uploading));
		
		boolean error = false;
		// get the data from the form
		EditText nick = (EditText)getActivity().findViewById(R.id.image_upload_name);
		// The trimmed nickname must not be empty; whitespace alone counts as empty.
		final String tnick = nick.getText() == null ? "" : nick.getText().toString().trim();
		// first validate this form
		if (tnick.length() == 0) {
			Toast toast = Toast.makeText(getActivity(), getHelper().getStringResource(R.string.photos_submit_name_required), Toast.LENGTH_LONG);
			toast.show();
			getHelper().onDismissTaskProgress();
			error = true;
		}
		if (!error) {
			EditText comment = (EditText)getActivity().findViewById(R.id.image_upload_comment);
			final String tcomment = comment.getText() == null ? "" : comment.getText().toString().trim();
			getActivityHelper().hideVirtualKeyboard();
			
			CheckBox tagLocationCheckBox = (CheckBox)getActivity().findViewById(R.id.image_upload_tag_location);
			final boolean tagLocation = tagLocationCheckBox.isChecked();
			
			// The bitmap is decoded again at preview size, so up.jpg holds the downsampled image,
			// not the full-size original.
			Bitmap b = this.getBitmap();
	    	final File destinationFile = this.getUploadFile();
	    	// A null folder is reported as a storage problem before the bitmap is checked.
	    	if (destinationFile == null) {
	    		Toast toast = Toast.makeText(getActivity(), getHelper().getStringResource(R.string.photos_SD_Card), Toast.LENGTH_LONG);
				toast.show();
				getHelper().onDismissTaskProgress();
	    	}
	    	else if (b == null) {
	    		Toast toast = Toast.makeText(getActivity(), getHelper().getStringResource(R.string.register_save_failed), Toast.LENGTH_LONG);
				toast.show();
				getHelper().onDismissTaskProgress();
	    	}
	    	else {
	    		FileOutputStream out = null;
		    	try  {
	        		out = new FileOutputStream(destinationFile);
	            	// Quality 100 keeps JPEG loss low on the already downsampled pixels.
	            	b.compress(android.graphics.Bitmap.CompressFormat.JPEG, /*Quality*/ 100, out);
	        	}
	    		catch (Exception ex) {
	    			Toast toast = Toast.makeText(getActivity(), getHelper().getStringResource(R.string.photos_SD_Card), Toast.LENGTH_LONG);
					toast.show();
					getHelper().onDismissTaskProgress();
					error = true;
	    		}
	    		finally {
	    			try {
	    				if (out != null) {
	    					out.close();
	    				}
	    			}
	    			catch (Exception ex) {
	    				
	    			}
	    		}
	    		// The worker starts only if up.jpg was written without an exception; the stream is
	    		// closed first so the file is complete before it is read.
	    		if (!error) {
	        	    final String fComment = tcomment;
	        	    final String fNick = tnick;
	        	    final boolean fTagLocation = tagLocation;
	        		Thread thread = new Thread(new Runnable() {
	    				
	    				@Override
	    				public void run() {
	    			    	// attempt to get the last location we were at to tag up the picture
	    			    	Location lastLocation = null;
	    			    	try {
	    			    		// Location is looked up only when the box is checked; a failed
	    			    		// lookup is ignored and the coordinates fall back to "0".
	    			    		if (fTagLocation) lastLocation = LaunchMapSupport.getLastLocation(getActivity());
	    			    	}
	    			    	catch (Exception ex) {
	    			    		
	    			    	}
	    			    	final String geoLat = lastLocation == null ? "0" : lastLocation.getLatitude() + "";
	    			    	final String geoLon = lastLocation == null ? "0" : lastLocation.getLongitude() + "";
	    					
	    					FileInputStream fis=null;
	    					File sourceFile = destinationFile;
	    					int message = MESSAGE_SUCCESS;
	    					// Cleared before the post so that a thrown exception leaves null,
	    					// which the failure branch of the handler treats as "no server text".
	    					result = null;
	    					try
	    					{
	    						// Request parameters as name/value pairs; "taglocation" is sent as
	    						// "true" or "false" whether or not a location was found.
	    						String[][] params = new String[][] {
	    								{"action", "save"},
	    								{"rid", String.valueOf(getRecipeID())},
	    								{"nickname", fNick},
	    								{"comment", fComment},
	    								{"taglocation", String.valueOf(fTagLocation)},
	    								{"geolat", geoLat},
	    							    {"geolon", geoLon },
	    								{"mkt", SettingsManager.getMarketCode()}
	    						};
	    						fis = new FileInputStream(sourceFile);
	    	    				HttpPostSupport.HttpData hd = HttpPostSupport.post(getActivity(), R.string.path_image_entry_handler, params, true, Utils.getCurrentDateInt(), fis);
	    						// result is written here on the worker thread and read by
	    						// finishedSavingHandler after the message is sent. If post throws,
	    						// result stays null.
	    						result = hd.content;
	    						// A reply without the prefix is a failure, and its text is later
	    						// shown to the user as the error.
	    						if (!result.startsWith(SUCCESS_PREFIX)) {
		    						message = MESSAGE_FAIL;
	    						}
	    						// The nickname is saved whenever the post returns, even if the
	    						// reply is not a success.
	    						SettingsManager.setUserNickname(getActivity(), fNick);
	    					}
	    					catch (Exception ex) {
	    						message = MESSAGE_FAIL;
	    					}		
	    					finally {
	    						try {
	    							if (fis != null) {
	    								fis.close();
	    							}
	    						}
	    						catch (Exception exx) {
	    							
	    						}
	    					}
	    					 // Sent from the worker thread; handleMessage runs on the thread whose
	    					 // looper the handler was bound to.
	    					 finishedSavingHandler.sendEmptyMessage(message);
	    				}
	    				
	    			});
	    			thread.start();
	    		}
	    	}
		}	
	}
	
	private static final int MESSAGE_SUCCESS = 0;
	private static final int MESSAGE_FAIL = 1;
	private String result;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the fragment and runs replies there.
	 */
	private Handler finishedSavingHandler = new Handler() {

		/*
		 * handleMessage() defines the operations to perform when
		 * the Handler receives a new Message to process.
		 */
		@Override
		public void handleMessage(Message inputMessage) {
			// Replies that arrive when the UI can no longer be updated are dropped without any
			// toast or navigation.
			if (canUpdateUI()) {
				if (inputMessage.what == MESSAGE_SUCCESS) {
					Toast toast = Toast.makeText(getActivity(), getHelper().getStringResource(R.string.photos_success), Toast.LENGTH_LONG);
					toast.show();
					String strImageId = result.trim();
					// For a reply such as "SUCCESS:1234", trimming and removing the 8-character
					// prefix leaves "1234", which becomes the image id passed to the next
					// fragment.
					strImageId = strImageId.substring(SUCCESS_PREFIX.length());
					long imageId = Long.parseLong(strImageId);
					Bundle extras = new Bundle();
					extras.putLong("id", imageId);
					extras.putString("exp", getRecipeTitle());
					extras.putLong("KEY_RECIPEID", getRecipeID());
					getActivityHelper().startFragmentOnTop(R.id.fragment_custom_image, extras);
					sendResult(6, Bundle.EMPTY);
				}
				else {
					// Only the failure branch dismisses the progress indicator; the success branch
					// moves on to the image fragment instead.
					getHelper().onDismissTaskProgress();
					// Non-empty server text, such as a reply lacking the prefix, is shown as it
					// is; a null or blank result shows the generic save-failed string.
					if (result != null && result.trim().length() > 0) {
						Toast toast = Toast.makeText(getActivity(), result, Toast.LENGTH_LONG);
						toast.show();
					}
					else {
						Toast toast = Toast.makeText(getActivity(), getHelper().getStringResource(R.string.register_save_failed), Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		}
	};
}
