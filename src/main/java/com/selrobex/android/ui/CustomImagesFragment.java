/*
 * Shows one page of a recipe's images in a grid, with paging buttons, a camera menu item for
 * uploads, and a tap on a cell that opens that image in its own fragment. init loads the page for
 * currentPage into coll, and setupViews then binds the grid adapter, the count labels and the
 * enabled state of the buttons, all from coll. Paging changes currentPage and hands the fragment
 * to the helper's onInit through doReload. The resultReceiver is passed to the fragments this one
 * opens, and for result codes 6 and 7 it clears the current recipe and reloads.
 */
package com.selrobex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.recipe.RecipeImageData;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.io.File;

public class CustomImagesFragment extends BaseFragment {	
	
	private static final String LOG_TAG = "CustomImagesFragment";	
	
	private static final int PHOTO_ID = 1;
	private static final int CANCEL_ID = 2;
	private static final int HOME_ID = 3;
	
	/**
	 * Zero-based page index: it is passed as-is to the search in init and shown plus one in the
	 * page label.
	 */
	int currentPage = 0;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.custom_images, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
	}
	
	protected String getRecipeTitle() {
		return getArguments().getString("exp");
	}
	
	/**
	 * Falls back to 0 when the "id" argument is absent.
	 */
	protected long getRecipeID() {
		return getArguments().getLong("id", 0);
	}	
	
	@Override
	public boolean init() {
		boolean initialized = false;
		try {
			// Any exception leaves initialized false and leaves coll holding whatever it held
			// before, so a failed page change keeps the earlier results.
			coll = RecipeImageData.RecipeImageDataCollection.search(getActivity(), getRecipeID(), currentPage);
			initialized = true;
		} catch (Exception e) {
		}
		return initialized;
	}

    @Override
    public void initFailed() {
        CounterActivitySupport.handleInitializeError(getActivity(), getHelper().getStringResource(R.string.photos_retrieve_failure));
    }

    RecipeImageData.RecipeImageDataCollection coll;
	
	GridView grid;
	
	TextView pageCountsLabel;
	TextView imageCountsLabel;
	
	Button prev;
	Button next;
	
	@Override
	public void setupViews() {
        super.setupViews();
		grid = (GridView) getActivity().findViewById(R.id.custom_images_grid);
		pageCountsLabel = (TextView) getActivity().findViewById(R.id.custom_images_pagecounts_label);
		imageCountsLabel = (TextView) getActivity().findViewById(R.id.custom_images_imagecounts_label);
		
		prev = (Button) getActivity().findViewById(R.id.custom_images_button_prev);
		prev.setText(getHelper().getStringResource(R.string.photos_images_prev));
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPrev();
			}
		});
		next = (Button) getActivity().findViewById(R.id.custom_images_button_next);
		next.setText(getHelper().getStringResource(R.string.photos_images_next));
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doNext();
			}
		});			

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
				showImage(position);
			}
		});
		
		// The adapter reads coll on each call, so it shows whatever page init last loaded.
		grid.setAdapter(new PhotoGridAdapter());			
		
		int totalPages = getTotalPages(); 
		String p = getHelper().getFormatedStringResource(R.string.photos_images_pages, (currentPage + 1), totalPages);
		pageCountsLabel.setText(p);
		
		// Worked example: with 12 results per page, currentPage 2 and 5 results on this page,
		// startIdx is 25 and endIdx is 29; an empty page gives endIdx equal to startIdx minus one.
		int startIdx = (coll.getResultsPerPage() * currentPage) + 1;
		int endIdx = (startIdx + getCurrentResultsSize()) - 1;
		String label = (getHelper().getFormatedStringResource(R.string.photos_images_page_numbering, startIdx, endIdx, coll.getTotalResults()));
		imageCountsLabel.setText(label);
		
		// Prev is disabled on the first page, so the button can never move currentPage below zero.
		if (currentPage == 0) {
			prev.setEnabled(false);
			prev.setCompoundDrawablesWithIntrinsicBounds(R.drawable.but_prev_off, 0, 0, 0);
			prev.setFocusable(false);
		} else {
			prev.setEnabled(true);
			prev.setCompoundDrawablesWithIntrinsicBounds(R.drawable.but_prev, 0, 0, 0);
			prev.setFocusable(true);
		}
		
		// Next is enabled only before the last page; with totalPages 0 the test 0 < -1 fails, so
		// an empty result set disables both buttons.
		if (currentPage < totalPages - 1) {
			next.setEnabled(true);
			next.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.but_next, 0);
			next.setFocusable(true);
		} else {
			next.setEnabled(false);
			next.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.but_next_off, 0);
			next.setFocusable(false);
		}		
	}

	@Override
	protected void setupTitles() {
		getActivityHelper().setSubTitle(R.string.photos_images_food_title);
		getActivityHelper().setTitle(getRecipeTitle());
	}

	@Override
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_fooddairy, R.string.photos_images_food_title, getRecipeTitle());
	}	
	
	/**
	 * Positions are indexes into the current page only; getItem and getItemId both return the
	 * position itself.
	 */
	private class PhotoGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getCurrentResultsSize();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh cell on each call and ignores convertView. The listener redraws the cell's
		 * image view once a thumbnail has loaded.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = View.inflate(getActivity(), R.layout.custom_images_cell, null);
			
			RemoteImageView imageView = (RemoteImageView) v.findViewById(R.id.custom_images_cell_photo);
			
            // Each cell takes its thumbnail URI and overall rating from the result at the same
            // position in coll.
            RecipeImageData img = coll.getResult(position);
            
            imageView.setRemoteURI(img.getThumbImage());
            
            imageView.setOnRemoteLoadedListener(new RemoteImageView.RemoteImageLoadedListener() {
				@Override
				public void onLoaded(RemoteImageView view) {
					view.invalidate();
				}
			});
            imageView.loadImage();
            
            RatingBar rating = (RatingBar) v.findViewById(R.id.custom_images_cell_rating);
            rating.setRating(img.getOverallRating());
            
            return v;
		}
		
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The upload item is added only when the device reports a camera.
		if (UIUtils.hasCamera(getActivity())) {
			menu.add(Menu.NONE, PHOTO_ID, Menu.NONE, getHelper().getStringResource(R.string.photos_images_submit)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_camera));
		}
		super.onCreateOptionsMenu(menu, inflater);
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case PHOTO_ID:
			goCameraUpload();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Passes the tapped image's ID together with the recipe title, the recipe ID and
	 * resultReceiver, so that the opened fragment can report back; nothing happens while coll is
	 * null.
	 */
	private void showImage(int position) {		
		if (coll != null) {
            RecipeImageData img = coll.getResult(position);
            Bundle args = new Bundle();
            args.putLong("id", img.getID());
            args.putString("exp", getRecipeTitle());
            args.putLong("recipe_id", getRecipeID());
            args.putParcelable("result_receiver", resultReceiver);
            getActivityHelper().startFragment(R.id.fragment_custom_image, args);
        }
	}
	
	/**
	 * Refreshes the location before capture; if no destination file is available, it shows a toast
	 * instead, otherwise it asks the camera to write to that file under request code 5.
	 */
	private void goCameraUpload() {
		LaunchMapSupport.forceRefreshLocation(getActivity());
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dest = CameraUploadFragment.getImageFile();
		if (dest == null) {
			Toast.makeText(getActivity(), getHelper().getStringResource(R.string.photos_SD_Card), Toast.LENGTH_LONG).show();
		} else {
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dest));
			startActivityForResult(capture, 5);	
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for request code 5 only when the result code is OK. Camera apps given EXTRA_OUTPUT may
		// return no Intent, and then "image_uri" is null.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			Bundle args = new Bundle();			
			args.putLong("id", getRecipeID());
			args.putString("exp", getRecipeTitle());
			args.putParcelable("result_receiver", resultReceiver);
			args.putParcelable("image_uri", data == null ? null : data.getData());
			// The upload fragment gets the recipe ID under "id", unlike showImage, which puts the
			// image ID there and the recipe ID under "recipe_id".
			getActivityHelper().setRedirectFragment(R.id.fragment_camera_upload, args);
		}
	}
	
	private void doReload() {
		getHelper().onInit(this);
	}
	
	private void doPrev() {
		currentPage--;
		doReload();
	}
	
	private void doNext() {
		currentPage++;
		doReload();
	}
	
	/**
	 * Rounds up, so 25 results at 12 per page give ceil(2.08) = 3 pages; zero results or zero per
	 * page, or a null coll, give 0.
	 */
	private int getTotalPages() {		
		int pages = 0;
		
		if (coll != null) {		
			int totalResults = coll.getTotalResults();
			int resultsPerPage = coll.getResultsPerPage();
			
			if (!(totalResults == 0 || resultsPerPage == 0)) {
				pages = (int) Math.ceil(((double) totalResults) / ((double) resultsPerPage));
			}
		}
		
		return pages;
	}
	
	/**
	 * Returns 0 while coll is null, which keeps the adapter count and the labels valid before any
	 * load.
	 */
	private int getCurrentResultsSize() {
		return coll == null ? 0 : coll.getResultsSize();
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment, so results are delivered on that thread.
	 */
	ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
		@Override
		protected void onReceiveResult(int resulCode, Bundle resultBundle) {
			Logger.d(LOG_TAG, "--- Result received " + resulCode);
			// Results that arrive while the fragment is detached or has no view are dropped, since
			// a reload touches the activity's views.
			if (getActivity() == null || getView() == null) return;
			switch(resulCode) {
				// Code 6 clears the current recipe, reloads and passes 6 on with an empty bundle
				// through sendResult; code 7 clears and reloads without passing anything on.
				case 6 : {
					Utils.setCurrentRecipe(null);
					doReload();
					sendResult(6, Bundle.EMPTY);
					break;
				}
				case 7 : {
					Utils.setCurrentRecipe(null);
					doReload();
					break;
				}
				default :
					break;
			}
		}
	};
	
}
