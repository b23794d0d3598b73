/*
 * Shows a recipe's photos as a paged grid of thumbnails with ratings; the recipe comes from the
 * "id" and "exp" intent extras. Resuming, changing page, and a successful return from the image
 * viewer or uploader all call doReload. doReload clears the collection, shows progress and fetches
 * the current page on a worker thread. A handler then reports an error, or builds the grid, the
 * page and range labels, and the enabled state of the arrow buttons. The camera menu item saves a
 * photo to a file and passes it to CameraUpload, and that flow ends in another reload. currentPage
 * is saved across recreation.
 */
package com.selrobex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.data.recipe.RecipeImageData;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.util.Utils;

import java.io.File;

public class CustomImages extends CounterActivity {
	private static final String KEY_CURRENT_PAGE = "KEY_CURRENT_PAGE";
    private static final int PHOTO_ID = Menu.FIRST;
    /**
     * Request codes let onActivityResult tell the camera, upload and viewer results apart.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_UPLOAD_NEW = 1;
    private static final int REQUEST_CODE_VIEW_IMAGE = 2;
    private static final int MESSAGE_OK = 0;
    private static final int MESSAGE_FAIL = 1;
    private static final int CANCEL_ID = Menu.FIRST+1;
    private static final int HOME_ID = Menu.FIRST+2;
    protected String getRecipeTitle() {return getIntent().getStringExtra("exp");}
    protected long getRecipeID() { return getIntent().getLongExtra("id", 0L); }
    /**
     * Zero-based page index passed to the search; the page label adds 1 for display.
     */
    int currentPage = 0; 
    
	// UI controls
	GridView grid;
	TextView pageCountsLabel;
	TextView imageCountsLabel;
	Button prev, next;
    DisplayMetrics dm;
    
	// Data
    RecipeImageData.RecipeImageDataCollection coll;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.custom_images);
		setSubTitle(getStringResource(R.string.photos_images_food_title));
        setTitle(getRecipeTitle());
        
		// Init UI
		grid = (GridView)findViewById(R.id.custom_images_grid);
		pageCountsLabel = (TextView)findViewById(R.id.custom_images_pagecounts_label);
		imageCountsLabel = (TextView)findViewById(R.id.custom_images_imagecounts_label);
		prev = (Button)findViewById(R.id.custom_images_button_prev);
		prev.setText(getStringResource(R.string.photos_images_prev));
		prev.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {doPrev();}});
		next = (Button)findViewById(R.id.custom_images_button_next);
		next.setText(getStringResource(R.string.photos_images_next));
		next.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {doNext();}});
		// Restores the page so the reload in onResume fetches the same page again.
		if (savedInstanceState != null)
			currentPage = savedInstanceState.getInt(KEY_CURRENT_PAGE);
        
		// Catch item clicks
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> parent, View view, int position, long id) {showImage(position);}});
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, CANCEL_ID, 0, getStringResource(R.string.shared_back)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
		menu.add(0, HOME_ID, 0, getStringResource(R.string.shared_counter_home)).setIcon(getResources().getDrawable(R.drawable.ic_home));
		menu.add(0, PHOTO_ID, 0, getStringResource(R.string.photos_images_submit)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_camera));
		return result;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case PHOTO_ID:
	    	goCameraUpload();// Camera
	    	return true;
	    case CANCEL_ID:
	    	finish();
	    	return true;
	    case HOME_ID:
	    	goHome();
	    	return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	// Show a single image
	private void showImage(int position) {
		// While a reload is running coll is null, so grid clicks are ignored.
		if (coll != null) {
			RecipeImageData img = coll.getResult(position);
			startActivityForResult(new Intent(CustomImages.this, CustomImage.class)
				.putExtra("id", img.getID())
				.putExtra("exp", getRecipeTitle())
				.putExtra("KEY_RECIPEID", getRecipeID()), 
				REQUEST_CODE_VIEW_IMAGE);
		}
	}
	
	private void goCameraUpload() {
		LaunchMapSupport.forceRefreshLocation(getApplicationContext());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dest = CameraUpload.getImageFile();
		// A null file means there is nowhere to store the photo, so the user sees the storage
		// message and no capture starts.
		if (dest == null) {
			Toast.makeText(CustomImages.this, getStringResource(R.string.photos_SD_Card), Toast.LENGTH_LONG).show();
		} else {
		    // EXTRA_OUTPUT asks the camera app to write the full image into this file.
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dest));
		    startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each branch needs RESULT_OK, so a cancelled viewer, camera or upload changes nothing
		// here.
		if ((requestCode == REQUEST_CODE_VIEW_IMAGE) && (resultCode == RESULT_OK)) {
			// After viewing an image, flush the cache
			// Get list again
			Utils.setCurrentRecipe(null); // reset the recipe cache
			doReload();
		} else if ((requestCode == REQUEST_CODE_CAMERA) && (resultCode == RESULT_OK)) {
			// After taking a photo, go upload it
			Uri uri = intent == null ? null : intent.getData();
			Intent i = new Intent(CustomImages.this, CameraUpload.class);
			i.setData(uri);
			i.putExtra("id", getRecipeID());
			i.putExtra("exp", getRecipeTitle());
			startActivityForResult(i, REQUEST_CODE_UPLOAD_NEW);
		} else if ((requestCode == REQUEST_CODE_UPLOAD_NEW) && (resultCode == RESULT_OK)) {
			// After uploading an image, flush the cache
			// Get list again
			Utils.setCurrentRecipe(null); // reset the recipe cache
			doReload();
		}
	}
	
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_PAGE, currentPage);
    }

	@Override
    protected void onResume() {
		super.onResume();
		// Reloads every time the activity returns to the foreground, including after the camera or
		// the viewer.
		doReload();
	}

	private void doReload() {
		// Reset
		coll = null;
		showWaitingProgress(null);
		// Execute web request on async thread
		Thread t = new Thread(new Runnable() {public void run() {initialize();}}); 
		t.start();
	}
	private void doPrev() {
		// The page stays in range only because doFinishLoading disables prev on page 0 and next on
		// the last page.
		currentPage--;
		doReload();
	}
	private void doNext() {
		currentPage++;
		doReload();
	}
	/**
	 * Runs on the worker thread; any exception from the search becomes MESSAGE_FAIL and nothing is
	 * thrown.
	 */
	private void initialize() {
		int msg = MESSAGE_OK;
		try {
			if (coll == null) {
				coll = RecipeImageData.RecipeImageDataCollection.search(CustomImages.this, getRecipeID(), currentPage);
			}
		} catch (Exception ex) {
			msg = MESSAGE_FAIL;
		}
       	// Passes only the status code; the handler reads the result from the coll field.
       	finishInitializingHandler.sendEmptyMessage(msg);
	}
	/**
	 * Built on the main thread, so the grid and labels are updated on the UI thread.
	 */
	private Handler finishInitializingHandler = new Handler() {
	  	public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_FAIL) {
				CounterActivitySupport.handleInitializeError(CustomImages.this, getStringResource(R.string.photos_retrieve_failure));
			} else {
				doFinishLoading();
			}
	  	}
	};
	private void doFinishLoading() {
		// A search that returns null without throwing closes the activity.
		if (coll == null) {
			finish();
		} else {
        	grid.setAdapter(new PhotoGridAdapter());
        	
        	// Build horiz text
        	int totalPages = getTotalPages();
        	String pagesLabel = getFormatedStringResource(R.string.photos_images_pages, currentPage+1, totalPages);
        	pageCountsLabel.setText(pagesLabel);
        	
        	// Example: 12 results per page on page index 1 with 5 results shows 13 to 17 of the
        	// total.
        	int startIdx = ((coll.getResultsPerPage() * currentPage) + 1);
        	int endIdx = startIdx + getCurrentResultsSize() - 1;
        	String label = getFormatedStringResource(R.string.photos_images_page_numbering, startIdx, endIdx, coll.getTotalResults());
        	imageCountsLabel.setText(label);

			// Enable/disable arrows
			if (currentPage == 0) {
				prev.setEnabled(false);
				prev.setCompoundDrawablesWithIntrinsicBounds(R.drawable.but_prev_off, 0, 0, 0);
				prev.setFocusable(false);
			} else {
				prev.setEnabled(true);
				prev.setCompoundDrawablesWithIntrinsicBounds(R.drawable.but_prev, 0, 0, 0);
				prev.setFocusable(true);
			}
			// Next is enabled only before the last page; when totalPages is 0 it is disabled as
			// well.
			if (currentPage < (totalPages - 1)) {
				next.setEnabled(true);
				next.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.but_next, 0);
				next.setFocusable(true);
			} else {
				next.setEnabled(false);
				next.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.but_next_off, 0);
				next.setFocusable(false);
			}

			// Progress is dismissed here only on success; the failure path goes through
			// handleInitializeError instead.
			dismissWaitingProgress();
		}		
	}
	private int getTotalPages() {
		if (coll == null)
			return 0;
		int total = coll.getTotalResults();
		int perPage = coll.getResultsPerPage();
		// The zero check avoids dividing by zero. Example: 25 results at 12 per page gives
		// ceil(2.08) = 3 pages.
		if ((total == 0) || (perPage == 0))
			return 0;
		else
			return (int)(Math.ceil((double)total / (double)perPage));
	}
	private int getCurrentResultsSize() {
		if (coll == null)
			return 0;
		return coll.getResultsSize();
	}
    protected int densityAdjust(int px) {
    	// Display metrics are looked up once and reused; the result scales px by the screen
    	// density, so 50 at density 1.5 gives 75.
    	if (dm == null) {
        	dm = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	}
    	return (int)(px * dm.density);
    }

    // Custom Photo Grid
    private class PhotoGridAdapter extends BaseAdapter {
    	PhotoGridAdapter() {
    	}
    	/**
    	 * Only the current page's results are cells, so positions index that page of coll.
    	 */
    	public int getCount() {return getCurrentResultsSize();}
        public Object getItem(int position) {return position;}
        public long getItemId(int position) {return position;}
        public View getView(int position, View convertView, ViewGroup parent) {
        	// A new cell is inflated for every position.
        	View v = getLayoutInflater().inflate(R.layout.custom_images_cell, null); 
        	RemoteImageView imageView = (RemoteImageView)v.findViewById(R.id.custom_images_cell_photo);
        	RecipeImageData img = coll.getResult(position);
        	// The thumbnail arrives asynchronously after loadImage, so the cell first appears
        	// without it.
        	imageView.setRemoteURI(img.getThumbImage());
        	// Redraws the cell once a thumbnail has arrived so that it shows it.
        	imageView.setOnRemoteLoadedListener(new RemoteImageView.RemoteImageLoadedListener(){public void onLoaded(RemoteImageView view){view.invalidate();}});
        	imageView.loadImage();
        	RatingBar rating = (RatingBar)v.findViewById(R.id.custom_images_cell_rating);
        	rating.setRating(img.getOverallRating());
			return v;
        }
    }
}
