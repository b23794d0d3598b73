/*
 * Shows one shared photo as a list of rows: the viewer's rating, an add-comment row once they have
 * rated, the uploader heading, the photo with its average rating, a comments heading, then one row
 * per vote or a placeholder. init loads RecipeImageData for the "id" argument, and setupViews
 * builds the row adapters and hands them to CustomImageListAdapter, which routes view creation,
 * enabled state and clicks to each row by position. Row clicks open dialog fragments through
 * showDialog. Each dialog casts getParentFragment() back to this class and calls a do* method,
 * which runs the network call on a new thread and then messages finishUpdateHandler to reload or
 * go back. A reload clears recipeData, itemAdapters and the cached row views, then reruns init.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.core.ui.BaseListItemAdapter;
import com.selrobex.android.core.ui.HeadingListItemAdapter;
import com.selrobex.android.data.recipe.RecipeImageData;
import com.selrobex.android.data.recipe.RecipeImageVote;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class CustomImageFragment extends BaseFragment { 
	/**
	 * Bridges the row-adapter array to the ListView, with list positions equal to array indexes.
	 * convertView is never reused, so each getView asks the entry for a view. Only rows that cache
	 * their own view avoid being inflated again.
	 */
	private class CustomImageListAdapter extends BaseAdapter {
		private BaseListItemAdapter[] mEntries;
		
		public CustomImageListAdapter(BaseListItemAdapter[] entries) {
			mEntries = entries;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the ListView ask isEnabled for each position, so rows that
			// return false there do not take clicks.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return mEntries[position].isEnabled();
		}
		
		@Override
		public int getCount() {
			return mEntries.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; clicks are dispatched by position into itemAdapters
			// rather than through this value.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mEntries[position].createView(CustomImageFragment.this.getActivity());
		}
	}
	
	/**
	 * Dialog ids switched on in showDialog; the id is also appended to the fragment tag, so delete
	 * confirmation is shown as "dialog3".
	 */
	private static final int DIALOG_RATE = 1;
	private static final int DIALOG_COMMENT = 2;
	private static final int DIALOG_CONFIRM_DELETE = 3;
	private static final int DIALOG_CONFIRM_SPAM = 4;
	private static final int DIALOG_CONFIRM_DELETE_COMMENT = 5;
	
	
	public static final String KEY_RECIPEID = "KEY_RECIPEID";
	private static final String URL_PATH = "custom_image";
	private static final String LOG_TAG = "CustomImageFragment";
	
	
	
	/**
	 * Null until init succeeds and again after doReload; getItemAdapters dereferences it, so rows
	 * can only be built after a successful load.
	 */
	RecipeImageData recipeData;
	/**
	 * Row adapters built once by getItemAdapters and reused by both click listeners; cleared by
	 * doReload so the next build reflects fresh data.
	 */
	BaseListItemAdapter[] itemAdapters;
	/**
	 * Cached row views, so the photo is inflated and its remote image loaded once per data load
	 * instead of on every getView call.
	 */
	private View photoItemView;
	private LinearLayout mapItemView;
	
	/**
	 * Map state is created once by MapItemAdapter and kept for the fragment's life; doReload does
	 * not clear these fields.
	 */
	private Drawable drawable;
	private MapView map;
	private MapItemizedOverlay itemizedOverlay;
	private List<Overlay> mapOverlays;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.custom_image, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
	}
	
	/**
	 * Returns false when the search throws, after only logging the exception; recipeData then
	 * keeps its previous value, which is null after doReload.
	 */
	@Override
	public boolean init() {
		boolean ok = false;
		try {
			recipeData = RecipeImageData.search(this.getActivity(), getImageID() );
			ok = true;
		} catch (Exception ex) {
			Logger.e(LOG_TAG, ex);
		}
		return ok;
	}
	
	@Override
	public void initFailed() {
		CounterActivitySupport.handleInitializeError(getActivity(),
				CounterActivitySupport.getStringResource(getActivity(), R.string.photos_retrieve_failure));		
	}
	
	/**
	 * Cached data and row views are dropped before getHelper().onInit(this) reruns the load, so
	 * the rebuilt rows read the new recipeData rather than stale views.
	 */
	private void doReload() {
		recipeData = null;
		itemAdapters = null;
		this.photoItemView = null;
		this.mapItemView = null;
		getHelper().onInit(this);
	}
	
	/**
	 * Id of the vote last long-clicked in a comment row, read later by doMarkSpam and
	 * doDeleteComment; 0 means none is selected and both methods then do nothing.
	 */
	private long commentFlagId = 0;
	
	/**
	 * A Handler built with no Looper binds to the thread that creates the fragment, so worker
	 * threads send messages here to touch the UI. canUpdateUI drops messages that arrive when the
	 * fragment can no longer update.
	 */
	private Handler finishUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MSG_RELOAD rebuilds the screen after a vote, comment, spam mark or comment delete;
            // MSG_FINISH leaves it after deleting the image.
            if (canUpdateUI()) {
            	if (msg.what == MSG_RELOAD) {
            		doReload();
            	} else if (msg.what == MSG_FINISH){
            		getActivityHelper().goBack();
            	}
            }
        }
    };
    
	private static final int MSG_RELOAD = 1;
	private static final int MSG_FINISH = 2;
	
	protected String getRecipeTitle() {
		// The "exp" argument supplies the title shown in the header and title bar.
		return getArguments().getString("exp");
	}

	protected long getImageID() {
		// Falls back to 0 when the "id" argument is missing; init passes this value straight to
		// the search.
		return getArguments().getLong("id", 0);
	}
	
	protected long getRecipeID() {
		return getArguments().getLong(KEY_RECIPEID, 0);
	}

	
	@Override
	public void setupViews() {
		super.setupViews();
		
		// Long clicks go to the row's longClicked. The length check skips positions beyond the
		// cached array, and returning true consumes the event even for rows that ignore it.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
				if (itemAdapters != null && itemAdapters.length > position) {
					itemAdapters[position].longClicked();
	    		}
				return true;
			}
		});
		
		// Plain clicks go through onListItemClick, which applies the same bounds check before
		// calling the row's clicked.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick((ListView)parent, view, position, id);				
			}
		});
		
		// create
		setListAdapter(new CustomImageListAdapter(getItemAdapters()));
		
	}
	
	protected void setupTitles() {
		getActivityHelper().setSubTitle(R.string.photos_single_image_title);
		getActivityHelper().setTitle(getRecipeTitle());
	}
	
	@Override
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_fooddairy,
				R.string.photos_single_image_title, 
				getRecipeTitle());		
	}
	
	private static final int DELETE_ID = Menu.FIRST;
	private static final int CANCEL_ID = Menu.FIRST + 1;
	private static final int HOME_ID = Menu.FIRST + 2;
	
	/**
	 * Looks the list up in the activity's view tree on every call instead of keeping a reference.
	 */
	private ListView getListView() {
		return (ListView)getActivity().findViewById(R.id.custom_image_list);
	}
	
	private void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The delete item is only added when the loaded image belongs to the current user; before
		// the load finishes, recipeData is null and no item appears.
		if (recipeData != null && recipeData.isCurrentUser()) {
			menu.add(0, DELETE_ID, 0, getHelper().getStringResource(R.string.shared_delete)
        			).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_delete));	
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

       // Only DELETE_ID is handled here, by opening the delete confirmation; every other id is
       // passed to the superclass.
       switch (item.getItemId()) {
        case DELETE_ID:
        	showDialog(DIALOG_CONFIRM_DELETE);  
        	break;
       		default:
       			ret = super.onOptionsItemSelected(item);
       			break;
        }

       return ret;
    }
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (itemAdapters != null && itemAdapters.length > position) {
			itemAdapters[position].clicked();
		}		
	}
	
	/**
	 * Rows are built in a fixed order. For example, a user rating of 3 with 2 votes gives 8 rows:
	 * heading, rating bar, add comment, uploader heading, photo, comments heading, comment 0 and
	 * comment 1. No rating and 0 votes gives 6 rows, ending with the no-comments row.
	 */
	private BaseListItemAdapter[] getItemAdapters() {
		if (itemAdapters == null) {
			ArrayList<BaseListItemAdapter> adapters = new ArrayList<BaseListItemAdapter>();

			// Headers
			adapters.add(new HeadingListItemAdapter(getHelper().getStringResource(R.string.photos_single_image_rating)));
			adapters.add(new RatingBarItemAdapter());
			// The add-comment row appears only after the user has rated, so commenting is offered
			// only to users who have already voted.
			if (recipeData.getCurrentUserRating() > 0)
				adapters.add(new RatingAddCommentItemAdapter());
			adapters.add(new HeadingListItemAdapter(getHelper().getStringResource(R.string.photos_single_image_user_name) + " " + recipeData.getNickname()));

			adapters.add(new PhotoItemAdapter());

			adapters.add(new HeadingListItemAdapter(getHelper().getStringResource(R.string.photos_single_image_comments)));

			// Each comment row keeps a vote index into recipeData; the indexes stay valid because
			// doReload replaces both the data and these rows together.
			int votes = recipeData.getVotesSize();
			if (votes == 0) {
				adapters.add(new RatingNoCommentsItemAdapter());
			} else {
				for (int i = 0; i < votes; i++) {
					adapters.add(new RatingCommentItemAdapter(i));
				}				
			}
			itemAdapters = adapters.toArray(new BaseListItemAdapter[adapters.size()]);
		}
		return itemAdapters;
	}
	
	private RecipeImageData getRecipeImageData() {
		return recipeData;
	}
	
	/**
	 * Decodes the low-res bytes and copies them onto a new bitmap of the same size and config,
	 * because Canvas needs a mutable bitmap and decoded ones are immutable by default. The loading
	 * text is drawn first in the default black at (30,30) and again in white at (31,31), which
	 * gives it a shadow. Null bytes or a failed decode throw inside the try, and null is then
	 * returned.
	 */
	private Bitmap createLoadingBitmap(byte [] lowRes) {
		Bitmap result = null;
		try {
			Bitmap orig = BitmapFactory.decodeByteArray(lowRes, 0, lowRes.length);
			result = Bitmap.createBitmap(orig.getWidth(), orig.getHeight(), orig.getConfig());
			Canvas c = new Canvas(result);
			c.drawBitmap(orig, new Matrix(), null);
			Paint p = new Paint();
			p.setTextSize(20f);
			c.drawText(getHelper().getStringResource(R.string.photos_images_loading), 30, 30, p);
			p.setColor(Color.WHITE);
			c.drawText(getHelper().getStringResource(R.string.photos_images_loading), 31, 31, p);
		} catch (Exception ex) {
		}
		return result;
	}

	
	/**
	 * Row showing the viewer's own rating; click and long click both open the rating dialog.
	 */
	private class RatingBarItemAdapter extends BaseListItemAdapter {
		public View createView(Context context) {
			View result = View.inflate(CustomImageFragment.this.getActivity(), R.layout.custom_image_ratingbar_row, null);
			// When the viewer has not rated yet, the row keeps the rating bar and message as
			// inflated.
			if (getRecipeImageData().getCurrentUserRating() > 0) {
				RatingBar myRatingBar = (RatingBar)result.findViewById(R.id.custom_image_ratingbar_rating);
				myRatingBar.setRating(getRecipeImageData().getCurrentUserRating());
				TextView msg = (TextView)result.findViewById(R.id.custom_image_ratingbar_msg);
				msg.setText(CounterActivitySupport.getStringResource(context, R.string.photos_single_image_rating_rate_it));
				msg.setVisibility(View.GONE);
			} 
			return result;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public void clicked() {
			showDialog(DIALOG_RATE);
		}

		@Override
		public void longClicked() {
			showDialog(DIALOG_RATE);
		}		
	}
	
	/**
	 * Built once and cached in photoItemView, so repeated getView calls return the same view and
	 * do not start the remote image load again.
	 */
	private class PhotoItemAdapter extends BaseListItemAdapter {
		public View createView(Context context) {
			if (photoItemView == null) {
				photoItemView = View.inflate(CustomImageFragment.this.getActivity(), R.layout.custom_image_photo_row, null);				
				CounterActivitySupport.setTextView(photoItemView, R.id.custom_image_avarage_raiting_label, CounterActivitySupport.getStringResource(context, R.string.photos_single_image_average_rating) + ":");
				RemoteImageView imageView = (RemoteImageView)photoItemView.findViewById(R.id.custom_image_photo_image);
				RatingBar averageRatingBar = (RatingBar)photoItemView.findViewById(R.id.custom_image_photo_averageratingbar);
				TextView comment = (TextView)photoItemView.findViewById(R.id.custom_image_photo_comment);				

				// load low res instead of spinner
				String remoteUrl = getRecipeImageData().getFullImage();
				// When RemoteImageView.Exists reports nothing for the URL, a low-res preview with
				// loading text fills the view; a null preview leaves the layout's default image.
				if (!RemoteImageView.Exists(remoteUrl)) {
					byte[] lowRes = getRecipeImageData().getLowResImage();
					Bitmap lowResBmp = createLoadingBitmap(lowRes);
					if (lowResBmp != null)
						imageView.setImageBitmap(lowResBmp);
				}
				
				// The full image is requested after the preview is set, so the preview shows until
				// loadImage replaces it.
				imageView.setRemoteURI(getRecipeImageData().getFullImage());
				imageView.loadImage();
				averageRatingBar.setRating(getRecipeImageData().getOverallRating());				

				// Comments that are null or empty hide the text view instead of leaving a blank
				// gap.
				if (getRecipeImageData().getComment() != null && getRecipeImageData().getComment().length() > 0) {
					comment.setText(getRecipeImageData().getComment());
				} else {
					comment.setVisibility(View.GONE);
				}
			}
			return photoItemView;
		}

		@Override
		public boolean isEnabled() {
			// The row is disabled, so the list never delivers clicks to it; clicked and
			// longClicked throw if they are called directly.
			return false;
		}

		@Override
		public void clicked() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void longClicked() {
			throw new UnsupportedOperationException();
		}
	}
	
/**
 * Inflates its container once and creates the MapView only once per fragment. On later rebuilds
 * the existing map is first removed from its old parent, because adding a view that still has a
 * parent throws.
 */
private class MapItemAdapter extends BaseListItemAdapter {
		
		public MapItemAdapter() {}
		
		public View createView(Context context) {
			if (mapItemView == null) {
				mapItemView = (LinearLayout)View.inflate(CustomImageFragment.this.getActivity(), R.layout.custom_image_map_row, null);
				if (map == null) {
					map = new MapView(context, context.getString(R.string.maps_api_key));
					// GeoPoint takes latitude and longitude as integer microdegrees, which the Int
					// getters supply.
					GeoPoint point = new GeoPoint(getRecipeImageData().getGeoLatInt(), getRecipeImageData().getGeoLonInt());
					map.getController().setCenter(point);
					map.getController().setZoom(10);
					map.setBuiltInZoomControls(true);
					mapOverlays = map.getOverlays();
					drawable = context.getResources().getDrawable(R.drawable.bw_photo);
					itemizedOverlay = new MapItemizedOverlay(drawable);
					OverlayItem item = new OverlayItem(point, "", "");
					itemizedOverlay.addOverlay(item);
					mapOverlays.add(itemizedOverlay);
				} else {					
					// The old parent is the LinearLayout from an earlier build; removal errors are
					// ignored so the new container can still try to add the map.
					final LinearLayout l = (LinearLayout)map.getParent();
					if (l != null) {
						try {
							l.removeView(map);
						} catch (Exception ex) {
						}
					}
				}
			
				// The map fills the width and is 200dp tall, converted to pixels for the current
				// screen density.
				mapItemView.addView(map, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, UIUtils.getPixelsForDip(getActivity(), 200)) );
			} 
			return mapItemView;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public void clicked() {
			doLaunchMap();
		}

		@Override
		public void longClicked() {
		}
	}
	
	/**
	 * Holds the single photo marker; boundCenterBottom anchors the marker's bottom centre on the
	 * point.
	 */
	private class MapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public MapItemizedOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate() must follow each add so that ItemizedOverlay reads size() and
			// createItem() again and draws the new marker.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}
	}

	/**
	 * Enabled row inviting a comment; click and long click both open the comment dialog.
	 */
	private class RatingAddCommentItemAdapter extends BaseListItemAdapter {
		public View createView(Context context) {
			View result = View.inflate(CustomImageFragment.this.getActivity(), R.layout.custom_image_addcomment_row, null);
			CounterActivitySupport.setTextView(result, R.id.custom_image_post_comment_label, R.string.photos_single_image_comment_title);			
			return result;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public void clicked() {
			showDialog(DIALOG_COMMENT);		
		}

		@Override
		public void longClicked() {
			showDialog(DIALOG_COMMENT);		
		}
	}

	/**
	 * Disabled placeholder shown only when there are zero votes; like the photo row, its click
	 * methods throw if they are reached.
	 */
	private class RatingNoCommentsItemAdapter extends BaseListItemAdapter {
		public View createView(Context context) {
			View view = View.inflate(CustomImageFragment.this.getActivity(), R.layout.custom_image_no_comments_row, null);
			CounterActivitySupport.setTextView(view, R.id.custom_image_no_comments_label, R.string.photos_single_image_no_comments);			
			return view;
		}

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public void clicked() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void longClicked() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * One vote row; the vote is read from recipeData by index each time the view is created.
	 */
	private class RatingCommentItemAdapter extends BaseListItemAdapter {
		private int idx = 0;

		public RatingCommentItemAdapter(int idx) {
			super();
			this.idx = idx;
		}

		/**
		 * The nickname and star value are always shown; the comment text is hidden when it is null
		 * or empty.
		 */
		public View createView(Context context) {
			View result = View.inflate(CustomImageFragment.this.getActivity(), R.layout.custom_image_comment_row, null);
			RecipeImageVote vote = getRecipeImageData().getVote(idx);

			TextView by = (TextView)result.findViewById(R.id.custom_image_comment_by);
			RatingBar rating = (RatingBar)result.findViewById(R.id.custom_image_comment_vote);
			TextView comment = (TextView)result.findViewById(R.id.custom_image_comment_comment);

			by.setText(vote.getNickname());
			rating.setRating(vote.getVote());

			if (vote.getComment() != null && vote.getComment().length() > 0) {
				comment.setText(vote.getComment());
			} else {
				comment.setVisibility(View.GONE);
			}

			return result;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		/**
		 * A plain click does nothing; actions on a comment are reached only by long click.
		 */
		@Override
		public void clicked() {						
		}

		@Override
		public void longClicked() {
			// The vote id is stored before the dialog opens because the confirm dialogs read
			// commentFlagId later. The user's own votes get the delete confirmation and other
			// users' votes get the spam confirmation.
			RecipeImageVote vote = getRecipeImageData().getVote(idx);
			commentFlagId = vote.getID();
			showDialog((vote.isCurrentUser()) ? DIALOG_CONFIRM_DELETE_COMMENT : DIALOG_CONFIRM_SPAM);
		}
	}
	
	/**
	 * The rating is truncated before matching, so 3.5 picks the three-star text and 0 or anything
	 * above 5 picks the unrated text.
	 */
	final void updateRatingMessage(RatingBar rating, TextView msg) {
		switch ((int)rating.getRating()) {
			case 1: msg.setText(getHelper().getStringResource(R.string.photos_single_image_1_star));
				break;
			case 2: msg.setText(getHelper().getStringResource(R.string.photos_single_image_2_star));
				break;
			case 3: msg.setText(getHelper().getStringResource(R.string.photos_single_image_3_star));
				break;
			case 4: msg.setText(getHelper().getStringResource(R.string.photos_single_image_4_star));
				break;
			case 5: msg.setText(getHelper().getStringResource(R.string.photos_single_image_5_star));
				break;
			default: msg.setText(getHelper().getStringResource(R.string.photos_single_image_unrated));
				break;
		}
	}
	
	/**
	 * OK is enabled only when both fields hold text after trimming; for example, a nickname of "
	 * " keeps it disabled.
	 */
	private void updateCommentDialogButton(Button button, EditText nickname, EditText comment) {
		boolean enabled = true;
		if (nickname.getText() == null || nickname.getText().toString().trim().length() == 0) enabled = false;
		if (comment.getText() == null || comment.getText().toString().trim().length() == 0) enabled = false;			
		button.setEnabled(enabled);
	}

	
	/**
	 * The float rating is truncated, so 4.5 votes 4, and values below 1 send nothing. The vote
	 * runs on a worker thread and reload is requested whether or not it failed. The local rating
	 * is updated at once so the UI reflects it until the reload replaces recipeData.
	 */
	final void doVote(float rating) {
		final int val = (int)rating;

		if (val > 0 && recipeData != null) {
			new Thread(new Runnable() {
				public void run() {
					try {
						RecipeImageVote.vote(getActivity(), recipeData.getID(), val);
					} catch (Exception ex) {
						Logger.e(LOG_TAG, ex);
					}				
					finishUpdateHandler.sendEmptyMessage(MSG_RELOAD);
		        }
			}).start();
			recipeData.setCurrentUserRating(val);	
		}
	}
	
	/**
	 * Sends no check of its own; the comment dialog's button state keeps empty fields from
	 * reaching here. The worker calls comment before name, the reverse of this method's
	 * parameters, and reload is requested even when the call throws.
	 */
	final void doComment(String comment, String nickname) {
		final String v_comment = comment;
		final String v_nickname = nickname;
		new Thread(new Runnable() {
			public void run() {
				try {
					RecipeImageVote.comment(getActivity(), recipeData.getID(), v_comment, v_nickname);
				} catch (Exception ex) {
					Logger.e(LOG_TAG, ex);
				}				
				finishUpdateHandler.sendEmptyMessage(MSG_RELOAD);
	        }
		}).start();
	}	

	/**
	 * commentFlagId is a field, so the worker reads its value when it runs rather than when the
	 * thread is started.
	 */
	final void doMarkSpam() {
		if (commentFlagId > 0) {
			new Thread(new Runnable() {
				public void run() {
					try {
						RecipeImageVote.spam(getActivity(), commentFlagId);
					} catch (Exception ex) {
						Logger.e(LOG_TAG, ex);
					}				
					finishUpdateHandler.sendEmptyMessage(MSG_RELOAD);
		        }
			}).start();
		}
	}
	
	/**
	 * Same pattern as doMarkSpam: it runs only with a selected vote id, uses a worker thread and
	 * reloads after success or failure.
	 */
	final void doDeleteComment() {
		if (commentFlagId > 0) {
			new Thread(new Runnable() {
				public void run() {
					try {
						RecipeImageVote.delete(getActivity(), commentFlagId);
					} catch (Exception ex) {
						Logger.e(LOG_TAG, ex);
					}				
					finishUpdateHandler.sendEmptyMessage(MSG_RELOAD);
		        }
			}).start();
		}
	}
	
		/**
		 * Shows task progress, then deletes on a worker thread. On failure a toast is posted to
		 * the UI thread, because toasts must be shown there. After either outcome, the result with
		 * code 7 is sent and MSG_FINISH makes the screen go back.
		 */
		final void doDelete() {
		this.getHelper().onShowTaskProgress(null);
		new Thread(new Runnable() {
			public void run() {
				try {
					RecipeImageData.delete(CustomImageFragment.this.getActivity(), getRecipeImageData().getID());
				} catch (Exception ex) {
					// toasts have to be shown on the UI thread
					finishUpdateHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(CustomImageFragment.this.getActivity(), com.selrobex.android.CounterActivitySupport.getStringResource(
									CustomImageFragment.this.getActivity(), R.string.photos_delete_image_failed), Toast.LENGTH_LONG).show();
						}
					});
				}				
				
				//return activity result
				sendResult(7, Bundle.EMPTY);
				finishUpdateHandler.sendEmptyMessage(MSG_FINISH);
	        }
		}).start();
	}
	
	/**
	 * Called by the cancel buttons of the rating and comment dialogs; it has no body.
	 */
	final void clearDialogs() {
	}
	
	/**
	 * Opens the image's location using the same integer coordinates the map row uses.
	 */
	private void doLaunchMap() {
		LaunchMapSupport.launch(CustomImageFragment.this.getActivity(), getRecipeImageData().getGeoLatInt(), getRecipeImageData().getGeoLonInt());
	}

	/**
	 * Creates the dialog fragment for an id and throws for any id not listed. The parent tag is
	 * set before show, and the dialogs rely on it when they cast getParentFragment() to this class
	 * in onCreateDialog.
	 */
	private void showDialog(int id) {
		final BaseDialogFragment dialog;
		switch (id) {
			case DIALOG_COMMENT:
				dialog = new CommentDialog();
				break;
			case DIALOG_RATE:
				dialog = new RatingDialog();
				break;
			case DIALOG_CONFIRM_DELETE:
				dialog = new DeleteConfirmDialog();
				break;
			case DIALOG_CONFIRM_DELETE_COMMENT:
				dialog = new CommentDeleteConfirmDialog();
				break;
			case DIALOG_CONFIRM_SPAM:
				dialog = new SpamConfirmDialog();
				break;
			default:
				throw new IllegalArgumentException("Dialog id is not supported");			
		}
		
		dialog.setParentFragmentTag(getTag());		
		dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
	}
	
	/**
	 * Starts from the viewer's current rating and refreshes the star message on every change; OK
	 * passes the chosen rating to doVote.
	 */
	public static class RatingDialog extends BaseDialogFragment {
		
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final CustomImageFragment fragment = (CustomImageFragment) getParentFragment();
			View v = View.inflate(getActivity(), R.layout.custom_image_rate_dialog, null);
			final RatingBar rating = (RatingBar)v.findViewById(R.id.custom_image_rating_dialog_rating);
			final TextView msg = (TextView)v.findViewById(R.id.custom_image_rating_dialog_msg);
			RecipeImageData data = fragment.getRecipeImageData();
			// With no loaded data the bar stays at its layout default and the message is not
			// filled in.
			if (data != null) {
				rating.setRating(data.getCurrentUserRating());
				fragment.updateRatingMessage(rating, msg);	
			}

			rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				public void onRatingChanged(RatingBar bar, float value, boolean fromUser) {
					fragment.updateRatingMessage(rating, msg);
				}
			});

			return new AlertDialog.Builder(getActivity())
			.setTitle(CounterActivitySupport.getStringResource(v.getContext(), R.string.photos_single_image_rating_rate_it))
			.setView(v)
			.setPositiveButton(CounterActivitySupport.getStringResource(v.getContext(), com.selrobex.android.R.string.shared_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The bar is looked up again from the shown dialog instead of using the
					// captured one.
					RatingBar rating = (RatingBar)((AlertDialog)dialog).findViewById(R.id.custom_image_rating_dialog_rating);
					fragment.doVote(rating.getRating());
				}
			})
			.setNegativeButton(CounterActivitySupport.getStringResource(v.getContext(), com.selrobex.android.R.string.shared_cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					fragment.clearDialogs();
				}
			})
			.create();
		}
	}
	
	/**
	 * Prefills the nickname from settings, and the OK button stays disabled until both fields have
	 * non-blank text.
	 */
	public static class CommentDialog extends BaseDialogFragment {
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final CustomImageFragment fragment = (CustomImageFragment) getParentFragment();
			View v = View.inflate(getActivity(), R.layout.custom_image_comment_dialog, null);
			Context ctx = v.getContext();
			CounterActivitySupport.setTextView(v, R.id.custom_image_comment_dialog_name_label, CounterActivitySupport.getStringResource(ctx, R.string.photos_submit_name) + ":");
			CounterActivitySupport.setTextView(v, R.id.custom_image_comment_dialog_comment_label, CounterActivitySupport.getStringResource(ctx, R.string.photos_single_image_comment) + ":");
			
			final EditText nickname = (EditText)v.findViewById(R.id.custom_image_comment_dialog_name);					
			nickname.setText(SettingsManager.getUserNickname(getActivity()));
			nickname.setHint(fragment.getHelper().getStringResource(R.string.photos_submit_nickname));
			final EditText commentField = (EditText)v.findViewById(R.id.custom_image_comment_dialog_comment);
			commentField.setHint(fragment.getHelper().getStringResource(R.string.photos_single_image_comment));

			final AlertDialog dialog = new AlertDialog.Builder(getActivity())
			.setTitle(CounterActivitySupport.getStringResource(ctx, R.string.photos_single_image_comment))
			.setView(v)
			.setPositiveButton(CounterActivitySupport.getStringResource(ctx, R.string.shared_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					AlertDialog ad = (AlertDialog)dialog;
					EditText nickname = (EditText)ad.findViewById(R.id.custom_image_comment_dialog_name);
					EditText comment = (EditText)ad.findViewById(R.id.custom_image_comment_dialog_comment);
					// The field values are read from the shown dialog at click time and passed as
					// comment first, then nickname.
					fragment.doComment(comment.getText().toString(), nickname.getText().toString());
				}
			})
			.setNegativeButton(CounterActivitySupport.getStringResource(ctx, R.string.shared_cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					fragment.clearDialogs();
				}
			})
			.create();

			// getButton returns null until the dialog is shown, so the first enable check runs in
			// the show listener and the text watcher null-checks the button.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface d) {
					fragment.updateCommentDialogButton(dialog.getButton(AlertDialog.BUTTON_POSITIVE), nickname, commentField);
				}
			});
			TextWatcher watcher = new TextWatcher() {
				public void afterTextChanged(Editable s) {
					Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					if (ok != null) fragment.updateCommentDialogButton(ok, nickname, commentField);
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			};
			nickname.addTextChangedListener(watcher);
			commentField.addTextChangedListener(watcher);
		
			return dialog;
		}
	}

	/**
	 * Confirms deleting the whole image; OK calls doDelete and cancel only dismisses.
	 */
	public static class DeleteConfirmDialog extends BaseDialogFragment {
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final CustomImageFragment fragment = (CustomImageFragment) getParentFragment();
			return new AlertDialog.Builder(getActivity())
			.setTitle(fragment.getHelper().getStringResource(R.string.photos_delete_image))
			.setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					fragment.doDelete();
				}
			})
			.setNegativeButton(fragment.getHelper().getStringResource(R.string.shared_cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();
		}
	}

	/**
	 * Confirms marking the comment saved in commentFlagId as spam; cancel leaves that id set but
	 * sends nothing.
	 */
	public static class SpamConfirmDialog extends BaseDialogFragment {
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final CustomImageFragment fragment = (CustomImageFragment) getParentFragment();
			return new AlertDialog.Builder(getActivity())
			.setTitle(fragment.getHelper().getStringResource(R.string.photos_mark_spam))
			.setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					fragment.doMarkSpam();
				}
			})
			.setNegativeButton(fragment.getHelper().getStringResource(R.string.shared_cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();
		}
	}
	
	/**
	 * Confirms deleting the user's own comment identified by commentFlagId; only OK calls
	 * doDeleteComment.
	 */
	public static class CommentDeleteConfirmDialog extends BaseDialogFragment {
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final CustomImageFragment fragment = (CustomImageFragment) getParentFragment();
			return new AlertDialog.Builder(getActivity())
			.setTitle(fragment.getHelper().getStringResource(R.string.photos_delete_comment))
			.setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					fragment.doDeleteComment();
				}
			})
			.setNegativeButton(fragment.getHelper().getStringResource(R.string.shared_cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();
		}
	}
}
