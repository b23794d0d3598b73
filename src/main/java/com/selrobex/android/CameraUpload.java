/*
 * Lets the user preview a picture, enter a nickname, a comment and an optional location tag, and
 * then upload the picture to a server. onResume shows a downscaled preview. It decodes a fixed
 * JPEG on external storage, or the intent's content URI when that file does not exist. doUpload
 * decodes the bitmap again, writes it as a JPEG to a second fixed file, and posts that file with
 * form fields on a background thread. The thread stores the server reply in result and signals
 * finishedSavingHandler, which then opens CustomImage with the returned id or shows an error.
 */
package com.selrobex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrobex.android.domain.HttpPostSupport;
import com.selrobex.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CameraUpload extends CounterActivity {

	/**
	 * Base name, without extension, of the picture file in the image folder; getImageFile appends
	 * ".jpg".
	 */
	public static String IMAGE_FILE_NAME = "pic";
	/**
	 * Base name of the re-encoded copy that doUpload writes and then posts.
	 */
	public static String UPLOAD_FILE_NAME = "up";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features; it enables the
		// spinner that showWaitingProgress toggles.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.image_upload);
		setTextView(R.id.image_upload_preview_label, getStringResource(R.string.photos_submit_preview) + ":");
		setTextView(R.id.image_upload_name_label, getStringResource(R.string.photos_submit_name) + ":");
		setTextView(R.id.image_upload_comment_label, getStringResource(R.string.photos_submit_comment_title) + ":");
		setTextView(R.id.image_upload_share_location_label, getStringResource(R.string.photos_submit_location_title) + ":");
		setTextView(R.id.image_upload_show_location_label, getStringResource(R.string.photos_submit_location));
		
		Button btnSave = (Button)findViewById(R.id.image_upload_save_button);
		btnSave.setText(getStringResource(R.string.photos_submit_upload));
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUpload();
			}
		});
		EditText name = (EditText)findViewById(R.id.image_upload_comment);
		name.setHint(getStringResource(R.string.photos_submit_comment));
		
		name = (EditText)findViewById(R.id.image_upload_name);
		name.setHint(getStringResource(R.string.photos_submit_nickname));
		// Prefilled with the nickname that the upload thread saves after a post that did not
		// throw.
		name.setText(SettingsManager.getUserNickname(this));
		setSubTitle(getStringResource(R.string.photos_images_submit));
		setTitle(getStringResource(R.string.photos_share_photos) + " " + getRecipeTitle());
	}
	
	protected String getRecipeTitle(){
		// Null when the intent carries no "exp" extra.
		return getIntent().getStringExtra("exp");
	}
	protected long getRecipeID(){
		// Returns 0 when the intent carries no "id" extra; that value is then sent as "rid".
		return getIntent().getLongExtra("id", 0);
	}
	
	/**
	 * The preview view currently in the holder; kept so a later onResume removes it before adding
	 * the new one, and previews do not pile up.
	 */
	private ImageView previewImage;
	
	@Override
	protected void onResume() {
		super.onResume();
		File imageFile = getImageFile();
		// Null only when external storage is not mounted or the folder cannot be created; a
		// missing picture file does not finish the screen.
		if (imageFile == null){
			finish();
		}else{
			ImageView iv = new ImageView(this);
			// May be null when decoding fails, which leaves the ImageView empty.
			Bitmap bmp = getBitmap();
			iv.setImageBitmap(bmp);
			LinearLayout ll = (LinearLayout)findViewById(R.id.image_upload_holder);
			if (previewImage != null) ll.removeView(previewImage);
			previewImage = iv;
			ll.addView(iv);
		}
	}
	
	/**
	 * Decodes the intent's content URI in two passes: bounds only, then pixels with a sample size.
	 * Returns null on any exception.
	 */
	private Bitmap getBitmapFromIntentData(){
		Bitmap bitmap = null;
		InputStream in = null;
        try {
            Uri selectedImage = getIntent().getData();
            in = getContentResolver().openInputStream(selectedImage);
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills outWidth without allocating pixels, but it consumes the stream, so
            // the stream is reopened below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            
            int w = options.outWidth;
            // Targets roughly 250 px wide. For example, width 1000 gives 1000 / 250 = 4. A width
            // under 250 gives 0, which becomes 1 (no downscaling). The decoder rounds non-powers
            // of two down.
            int s = w / 250;
            if (s <= 0) s = 1;
            logDebug("Native width: " + w + ", native scale factor: " + s);
            
            options.inJustDecodeBounds = false;
            options.inSampleSize = s;
            
            in = getContentResolver().openInputStream(selectedImage);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
			if (in != null){
				try{
					in.close();
				}catch(Exception ex){};
			}
        }
        return bitmap;
	}
	
	/**
	 * Prefers the picture file when it exists, otherwise falls back to the intent data. Exceptions
	 * are swallowed, so the caller only sees null.
	 */
	private Bitmap getBitmap(){
		Bitmap bmp = null;
		try{
			File imageFile = getImageFile();
			if (imageFile == null || !imageFile.exists()){
				bmp = getBitmapFromIntentData(); //fall back to the image passed in the intent
			}else{
				BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
	            int w = options.outWidth;
	            int s = w / 250;
	            if (s <= 0) s = 1;
	            logDebug("Native width: " + w + ", native scale factor: " + s);
	            options.inJustDecodeBounds = false;
	            options.inSampleSize = s;
	            
			    bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
			}
		}catch(Exception ex){};
		return bmp;
	}
	
	/**
	 * Resolves <external storage>/com.selrobex.android/cam and creates it when it is absent.
	 * Returns null when the medium is not mounted or mkdirs fails.
	 */
	public static File getImageFileFolder() {
		File ret = null;
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			logDebug("SD Card State: " + Environment.getExternalStorageState());
		} else {
			File baseFolder = Environment.getExternalStorageDirectory();
			File imageFolder = new File(baseFolder.getAbsolutePath()
					+ "/com.selrobex.android/cam");
			if (!imageFolder.exists()) {
				boolean success = imageFolder.mkdirs();
				if (!success) {
					logDebug("Failed to allocate storage folder structure");
				} else {
					ret = imageFolder;
				}
			} else {
				ret = imageFolder;
			}
		}
		return ret;
	}
	
	public static File getImageFile(){
		File folder = getImageFileFolder();
		// The returned File need not exist; getBitmap checks existence before decoding it.
		return folder == null ? null : new File(folder.getAbsoluteFile() + "/" + IMAGE_FILE_NAME + ".jpg");
	}
	
	public static File getUploadFile(){
		File folder = getImageFileFolder();
		return folder == null ? null : new File(folder.getAbsoluteFile() + "/" + UPLOAD_FILE_NAME + ".jpg");
	}
	/**
	 * Id of the menu item that triggers the same upload as the save button.
	 */
	private static final int UPLOAD_ID = Menu.FIRST;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		MenuItem item = menu.add(Menu.NONE, UPLOAD_ID, Menu.NONE,
				getStringResource(R.string.photos_submit_upload));
		item.setIcon(getResources().getDrawable(
				android.R.drawable.ic_menu_search));
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case UPLOAD_ID:
			doUpload();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
	
	/**
	 * Values of Message.what sent from the upload thread to finishedSavingHandler.
	 */
	private static final int MESSAGE_FAIL = 1;
	private static final int MESSAGE_SUCCESS = 0;
	/**
	 * A successful reply is this prefix followed by the new image id, for example "SUCCESS:42".
	 */
	private static final String SUCCESS_PREFIX = "SUCCESS:";
	/**
	 * Written by the upload thread and read by the handler after it receives that thread's
	 * message.
	 */
	private String result;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, the
	 * main thread, so the toasts and the activity start run there.
	 */
	private Handler finishedSavingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_SUCCESS){
				Toast.makeText(CameraUpload.this, getStringResource(R.string.photos_success), Toast.LENGTH_LONG).show();
				// Trims, then drops the prefix: "SUCCESS:42\n" becomes "42", which becomes 42. The
				// id, title and recipe id are passed on to CustomImage.
				long id = Long.parseLong(CameraUpload.this.result.trim().substring(SUCCESS_PREFIX.length()));
				startActivity(new Intent(CameraUpload.this, CustomImage.class).putExtra("id", id).putExtra("exp", getRecipeTitle()).putExtra("KEY_RECIPEID", getRecipeID()));
				setResult(RESULT_OK);
				finish();
			}else{
				dismissWaitingProgress();
				// Shows the server's text when there is any. result is null when the post threw
				// before it was assigned.
				if (CameraUpload.this.result != null && CameraUpload.this.result.trim().length() > 0){
					Toast.makeText(CameraUpload.this, CameraUpload.this.result, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(CameraUpload.this, getStringResource(R.string.register_save_failed), Toast.LENGTH_LONG).show();
				}
			}
		};
	};
	
	/**
	 * Shows the progress first; every early exit below dismisses it again.
	 */
	private void doUpload(){
		this.showWaitingProgress(getStringResource(R.string.photos_uploading));
		EditText name = (EditText)findViewById(R.id.image_upload_name);
		final String s_nickname =  name.getText() == null ? "" : name.getText().toString().trim();
		// A blank or whitespace-only nickname stops the upload.
		if (s_nickname.length() == 0){
			Toast.makeText(CameraUpload.this, getStringResource(R.string.photos_submit_name_required), Toast.LENGTH_LONG).show();
			this.dismissWaitingProgress();
		}else{
			EditText comment = (EditText)findViewById(R.id.image_upload_comment);
			final String s_comment = comment.getText() == null ? "" : comment.getText().toString().trim();
			CheckBox cb = (CheckBox)findViewById(R.id.image_upload_tag_location);
			final boolean b_tagLocation = cb.isChecked();
			
			// Decodes again at preview scale, so the uploaded image is the downscaled bitmap, not
			// the original file.
			Bitmap bmp = getBitmap();
			final File uploadFile = getUploadFile();
			if (uploadFile == null){
				Toast.makeText(CameraUpload.this, getStringResource(R.string.photos_SD_Card), Toast.LENGTH_LONG).show();
				this.dismissWaitingProgress();
			}else if (bmp == null){
				Toast.makeText(CameraUpload.this, getStringResource(R.string.register_save_failed), Toast.LENGTH_LONG).show();
				this.dismissWaitingProgress();
			}else{
				FileOutputStream fos = null;
				try{
					try{
						fos = new FileOutputStream(uploadFile);
						// Re-encodes as JPEG at maximum quality into the upload file, overwriting
						// any earlier copy.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					}catch(Exception ex){
						Toast.makeText(CameraUpload.this, getStringResource(R.string.photos_SD_Card), Toast.LENGTH_LONG).show();
						this.dismissWaitingProgress();
						return;
					}
				}finally{
					if (fos != null){
						try{fos.close();}catch(Exception ex){}
					}
				}
				
				// Network work runs off the main thread; it uses only final copies of the form
				// values.
				new Thread(new Runnable() {

					@Override
					public void run() {
						int state = MESSAGE_SUCCESS;
						// Cleared so that a reply from an earlier attempt is never shown for this
						// one.
						result = null;
						FileInputStream fis = null;
						Location loc = null;
						try{
							// A failed or skipped location lookup leaves loc null, so both
							// coordinates are sent as "0".
							if (b_tagLocation) loc = LaunchMapSupport.getLastLocation(CameraUpload.this);
						}catch(Exception ex){};
						String geolat = loc == null ? "0" : String.valueOf(loc.getLatitude());
						String geolon = loc == null ? "0" : String.valueOf(loc.getLongitude());
						try {
							
							final String[][] args = new String[][]{
									{"action", "save"},
									{"rid", String.valueOf(getRecipeID()) },
									{"nickname", s_nickname },
									{"comment", s_comment },
									{"taglocation", String.valueOf(b_tagLocation)},
									{"geolat", String.valueOf(geolat) },
									{"geolon", String.valueOf(geolon) },
									
									};
						    fis = new FileInputStream(uploadFile);
							HttpPostSupport.HttpData data = HttpPostSupport.post(CameraUpload.this, R.string.path_image_entry_handler, args, true, Utils.getCurrentDateInt(), fis);
							result = data.content;
							// Any reply without the prefix, including an empty one, counts as a
							// failure, and its text is shown to the user.
							if (!result.startsWith(SUCCESS_PREFIX)){
								state = MESSAGE_FAIL;
							}
							// Reached whenever the post returned, even when the reply is a
							// failure.
							SettingsManager.setUserNickname(CameraUpload.this, s_nickname);
						} catch (Exception e) {
							state = MESSAGE_FAIL;
						}finally{
							if (fis != null){
								try{fis.close();}catch(Exception ex){};
							}
						}
						// Exactly one message is sent per upload, whether or not the post
						// succeeded.
						finishedSavingHandler.sendEmptyMessage(state);
					}
				}).start();
			}
		}
	}
}
