/*
 * Shows one user-submitted recipe photo as a list of rows: the current user's rating, the photo
 * and its author's comment, an optional map of where it was taken, and every other user's vote.
 * loadViewData fetches RecipeImageData by the image id from the arguments. setupViews then wraps a
 * cached array of small row adapters in CustomImageAdapter. Taps and long taps go to a row, which
 * opens a dialog fragment. The dialog finds this fragment again and calls a do* method that runs
 * the remote call on an AsyncTask, then reloads the screen or goes back. commentFlagId is shared
 * state: a long press on a vote row sets it, and the delete-comment and spam actions read it.
 */
package com.selrobex.android.ui.fragments;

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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.RecipeImageData;
import com.selrobex.android.domain.RecipeImageVote;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.BroadcastSupport;
import com.selrobex.android.util.Logger;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomImageFragment extends AbstractListFragment {
	/**
	 * Dialog ids switched on in showDialog; each also becomes the tag "dialog" + id, so the values
	 * must stay distinct.
	 */
	private static final int DIALOG_RATE = 1;
	private static final int DIALOG_COMMENT = 2;
	private static final int DIALOG_CONFIRM_DELETE = 3;
	private static final int DIALOG_CONFIRM_SPAM = 4;
	private static final int DIALOG_CONFIRM_DELETE_COMMENT = 5;
	/**
	 * Menu item id that onOptionsItemSelected matches to open the photo delete confirmation.
	 */
	private static final int DELETE_ID = Menu.FIRST;
	/**
	 * Page path passed to trackPageCreate, which runs only on first creation and not on restore.
	 */
	private static final String URL_PATH = "custom_image";
	private static final String LOG_TAG = "CustomImageFragment";
	/**
	 * Starts at 0, which is no portrait or landscape value, so the first setupViews always counts
	 * as an orientation change and drops any cached map row.
	 */
	private int previousOrientation = 0;

	/**
	 * Read from the arguments in onCreate; 0 when no arguments were given.
	 */
	private long imageId;
	private long recipeId;
	/**
	 * Null until loadViewData succeeds and again after clearData; hasViewDataLoaded reports loaded
	 * exactly when this is non-null.
	 */
	RecipeImageData recipeImageData;
	private String recipeTitle;

	public CustomImageFragment() {
		super(ScreenInfo.CUSTOM_IMAGE);
	}

	// Copies the low-res preview and draws a "loading" caption over it
	final Bitmap createLoadingBitmap(byte[] image) {
		// Returns null when anything throws, because the catch block below is empty. A null array
		// fails on image.length, and bytes that don't decode make decodeByteArray return null,
		// which fails on getWidth. PhotoSectionAdapter checks for null.
		Bitmap workingBitmap = null;
		try {
			Bitmap b = BitmapFactory
					.decodeByteArray(image, 0, image.length);
			workingBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
					b.getConfig());
			Canvas canvas = new Canvas(workingBitmap);
			// The decoded bitmap is immutable, so it is copied through the identity Matrix onto a
			// new bitmap that the Canvas can draw on.
			canvas.drawBitmap(b, new Matrix(), null);
			Paint pntBlack = new Paint();
			// The caption is drawn twice: black at (30,30), then white one pixel lower and to the
			// right, so one of the two shows on both light and dark photos. The y value is the
			// text baseline, and the size is in pixels.
			pntBlack.setTextSize(20);
			canvas.drawText(getString(R.string.loading), 30, 30, pntBlack);
			pntBlack.setColor(Color.WHITE);
			canvas.drawText(getString(R.string.loading), 31, 31, pntBlack);
		} catch (Exception ex) {

		}
		return workingBitmap;
	}

	final void doComment(String comment, String nickname) {
		// The id is read now, on the UI thread, so the background task does not touch
		// recipeImageData once it has started.
		final long id = recipeImageData.getID();
		new DoRemoteOp(this, getActivity()) {
			@Override
			protected void doRun(Context ctx, Bundle state) {
				RecipeImageVote.comment(ctx, id, comment, nickname);
			}
		}.execute();
	}

	/**
	 * Does nothing when no data is loaded. On success finishDelete returns true, so onPostExecute
	 * calls goBack instead of reloading a photo that no longer exists. The broadcast reports the
	 * change for this recipe's id.
	 */
	final void doDelete() {
		if (recipeImageData != null) {
			final long id = recipeImageData.getID();
			new DoRemoteOp(this, getActivity()) {
				@Override
				protected void doRun(Context ctx, Bundle state) {
					RecipeImageData.delete(ctx, id);
					BroadcastSupport.broadcastPhotoChange(ctx, getRecipeId(), false);
				}

				@Override
				protected boolean finishDelete() {
					return true;
				}
			}.execute();
		}
	}

	/**
	 * Id of the vote last long-pressed in RatingCommentsSectionAdapter. 0 means none has been
	 * picked, and then doDeleteComment and doMarkSpam do nothing. Nothing shown here resets it
	 * after an action.
	 */
	long commentFlagId = 0;

	final void doDeleteComment() {
		if (commentFlagId > 0) {
			new DoRemoteOp(this, getActivity()) {
				@Override
				protected void doRun(Context ctx, Bundle state) {
					RecipeImageVote.delete(ctx, commentFlagId);
				}
			}.execute();
		}
	}

	final void doMarkSpam() {
		if (commentFlagId > 0) {
			new DoRemoteOp(this, getActivity()) {
				@Override
				protected void doRun(Context ctx, Bundle state) {
					RecipeImageVote.spam(ctx, commentFlagId);
				}
			}.execute();
		}
	}

	/**
	 * The rating is truncated to an int, so 3.5 sends 3, while 0 or 0.5 becomes 0 and sends no
	 * request. A vote is also skipped while no data is loaded.
	 */
	final void doVote(float vote) {
		final int v = (int) vote;
		if (v > 0 && recipeImageData != null) {
			final long id = recipeImageData.getID();
			new DoRemoteOp(this, getActivity()) {
				@Override
				protected void doRun(Context ctx, Bundle state) {
					RecipeImageVote.vote(ctx, id, v);
				}
			}.execute();
		}
	}

	private Long getImageId() {
		return imageId;
	}

	final Long getRecipeId() {
		return recipeId;
	}

	/**
	 * Cached map row. Building it commits a child fragment transaction, so it is built once and
	 * reused each time the ListView asks for the row. It is reset in onDestroyView and when the
	 * orientation changes.
	 */
	View mapSectionView = null;

	final RecipeImageData getRecipeImageData() {
		return recipeImageData;
	}

	private String getRecipeTitle() {
		return recipeTitle;
	};

	/**
	 * One row of the list. createView builds the row's view, isEnabled tells the ListView whether
	 * the row is clickable, and clicked and longClicked are the tap handlers.
	 */
	interface LongClickListItemAdapter {
		View createView(Context parent, int position);

		void clicked();

		void longClicked();

		boolean isEnabled();
	}

	/**
	 * Base for rows that show content only: the rows report as not enabled and have empty tap
	 * handlers.
	 */
	abstract class DisabledLongClickListItemAdapter implements
			LongClickListItemAdapter {
		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public abstract View createView(Context context, int position);

		@Override
		public void clicked() {
		}

		@Override
		public void longClicked() {
		}
	}

	/**
	 * Photo row. When RemoteImageView.Exists reports false for the full image URI, the low-res
	 * preview with its loading caption is shown first, and loadImage then fetches the full image
	 * into the same view. The author's comment line is hidden when it is null or empty.
	 */
	class PhotoSectionAdapter extends DisabledLongClickListItemAdapter {
		@Override
		public View createView(Context context, int position) {
			View sectionView = View.inflate(context, R.layout.custom_photo_item,
					null);
			((TextView) sectionView.findViewById(R.id.user_text))
					.setText(getString(R.string.posted_by) + ":");
			RemoteImageView photoView = (RemoteImageView) sectionView
					.findViewById(R.id.photo_image);
			RatingBar ratingView = (RatingBar) sectionView
					.findViewById(R.id.photo_rate_bar);
			TextView commentView = (TextView) sectionView
					.findViewById(R.id.user_comment_view);
			String fullUri = recipeImageData.getFullImage();
			if (!RemoteImageView.Exists(fullUri)) {
				byte[] lowImage = recipeImageData.getLowResImage();
				Bitmap b = createLoadingBitmap(lowImage);
				// createLoadingBitmap returns null when decoding fails, and then the view keeps
				// whatever the layout gives it.
				if (b != null) {
					photoView.setImageBitmap(b);
				}
			}
			photoView.setRemoteURI(fullUri);
			photoView.loadImage();
			ratingView.setRating(recipeImageData.getOverallRating());
			if (recipeImageData.getComment() != null
					&& recipeImageData.getComment().length() > 0) {
				commentView.setText(recipeImageData.getComment());
			} else {
				commentView.setVisibility(View.GONE);
			}
			return sectionView;
		}
	}

	/**
	 * Map row. Each rebuild of this view adds a UserMapFragment to the child fragment manager, so
	 * the view is cached in mapSectionView and the transaction runs only when the cache is empty.
	 */
	class MapItemAdapter extends
			CustomImageFragment.DisabledLongClickListItemAdapter {
		@Override
		public View createView(Context context, int position) {
			if (mapSectionView == null) {
				mapSectionView = View.inflate(context,
						R.layout.custom_one_food_map_item, null);
				if (isDebugEnabled())
					Logger.d(LOG_TAG, "DA inside MapItemAdapter");

				FragmentManager childManager = getChildFragmentManager();
				String userMapFragmentTag = UserMapFragment.class.getName();
				FragmentTransaction ft = childManager.beginTransaction();
				// Coordinates are stored as integer microdegrees
				UserMapFragment mapFragment = UserMapFragment
						.newInstance(new LatLng(
								(float) recipeImageData.getGeoLatInt()
										/ 1E06,
								(float) recipeImageData.getGeoLonInt()
										/ 1E06));
				if (isDebugEnabled())
					Logger.d(LOG_TAG,
							"DA inside MapItemAdapter, with childManager.getBackStackEntryCount: "
									+ childManager.getBackStackEntryCount());
				// With an empty back stack the fragment is added; after that a new one replaces
				// the fragment already in the container rather than stacking a second one.
				if (childManager.getBackStackEntryCount() == 0) {
					ft.add(R.id.custom_one_food_fragment_map_container,
							mapFragment, userMapFragmentTag);
				} else {
					ft.replace(R.id.custom_one_food_fragment_map_container,
							mapFragment, userMapFragmentTag);
				}
				// Each commit adds a back stack entry, so the next build after the cache is reset
				// takes the replace branch.
				ft.addToBackStack(userMapFragmentTag);
				ft.commit();
			}
			return mapSectionView;
		}
	}

	/**
	 * Title row that cannot be clicked, used between groups of rows.
	 */
	class HeadingSectionAdapter extends DisabledLongClickListItemAdapter {
		private String title;

		public HeadingSectionAdapter(String title) {
			this.title = title;
		}

		@Override
		public View createView(Context context, int position) {
			View sectionView = View.inflate(context,
					R.layout.heaving_section_item, null);
			TextView textView = (TextView) sectionView
					.findViewById(R.id.header_title);
			textView.setText(title);
			return sectionView;
		}
	}

	/**
	 * One row per vote. idx is the vote's position in recipeImageData, from 0 to getVotesSize() -
	 * 1, as created in getSectionAdapters.
	 */
	class RatingCommentsSectionAdapter implements LongClickListItemAdapter {
		private int idx;

		public RatingCommentsSectionAdapter(int idx) {
			super();
			this.idx = idx;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public View createView(Context context, int position) {
			View sectionView = View.inflate(context, R.layout.custom_comment,
					null);
			RecipeImageVote vote = recipeImageData.getVote(idx);
			TextView nicknameView = ((TextView) sectionView
					.findViewById(R.id.comment_nickname));
			nicknameView.setText(vote.getNickname());
			RatingBar ratingView = (RatingBar) sectionView
					.findViewById(R.id.comment_rate_bar);
			ratingView.setRating(vote.getVote());
			TextView commentView = (TextView) sectionView
					.findViewById(R.id.comment_text);
			if (vote.getComment() != null && vote.getComment().length() > 0) {
				commentView.setText(vote.getComment());
			} else {
				commentView.setVisibility(View.GONE);
			}
			return sectionView;
		}

		@Override
		public void clicked() {

		}

		/**
		 * Stores the vote's id for the confirm action before the dialog opens. The user's own vote
		 * offers deletion, and any other vote offers a spam report.
		 */
		@Override
		public void longClicked() {
			RecipeImageVote vote = recipeImageData.getVote(idx);
			commentFlagId = vote.getID();
			if (vote.isCurrentUser()) {
				showDialog(DIALOG_CONFIRM_DELETE_COMMENT);
			} else {
				showDialog(DIALOG_CONFIRM_SPAM);
			}
		}
	}

	/**
	 * Row for adding a comment, present only once the user has rated. A tap and a long press both
	 * open the comment dialog.
	 */
	class RatingAddCommentSectionAdapter implements LongClickListItemAdapter {
		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public View createView(Context context, int position) {
			View sectionView = View.inflate(context, R.layout.custom_add_item,
					null);
			TextView textView = (TextView) sectionView
					.findViewById(R.id.add_text);
			textView.setText(getString(R.string.add_your_comment));
			return sectionView;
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
	 * Placeholder row used instead of vote rows when there are no votes.
	 */
	class RatingNoCommentsSectionAdapter extends
			DisabledLongClickListItemAdapter {
		@Override
		public View createView(Context context, int position) {
			View sectionView = View
					.inflate(context, R.layout.empty_view, null);
			TextView textView = (TextView) sectionView
					.findViewById(R.id.empty_view_text);
			textView.setText(getString(R.string.likes_nothing_yet));
			return sectionView;
		}
	}

	/**
	 * The user's own rating row. When the stored rating is above 0, the big bar shows it and the
	 * prompt text is hidden; otherwise the layout's defaults stay. A tap and a long press both
	 * open the rating dialog.
	 */
	class RatingBarSectionAdapter implements LongClickListItemAdapter {
		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public View createView(Context context, int position) {
			View sectionView = View.inflate(context,
					R.layout.cusom_rating_bar_item, null);
			if (recipeImageData.getCurrentUserRating() > 0) {
				RatingBar ratingBar = (RatingBar) sectionView
						.findViewById(R.id.big_rating_bar);
				ratingBar.setRating(recipeImageData.getCurrentUserRating());
				TextView textView = (TextView) sectionView
						.findViewById(R.id.any_rating_bar);
				textView.setText(getString(R.string.rate_this_photo));
				textView.setVisibility(View.GONE);
			}
			return sectionView;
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
	 * Maps each list position onto the adapters array. getItem and getItemId just return the
	 * position. getView ignores convertView, so each row except the cached map row is inflated
	 * again on every call.
	 */
	class CustomImageAdapter extends BaseAdapter {
		Context context;
		LongClickListItemAdapter[] adapters;

		public CustomImageAdapter(Context ctx, LongClickListItemAdapter[] adapters) {
			this.context = ctx;
			this.adapters = adapters;
		}

		/**
		 * Called from onListItemClick; a position outside the array throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public void click(int position) {
			this.adapters[position].clicked();
		}

		@Override
		public int getCount() {
			return this.adapters.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isDebugEnabled())
				Logger.d(LOG_TAG, "DA inside getView");
			return this.adapters[position].createView(this.context, position);
		}

		@Override
		public boolean isEnabled(int position) {
			return this.adapters[position].isEnabled();
		}
	}

	/**
	 * Built lazily by getSectionAdapters and reused by later setupViews calls until clearData
	 * clears it. The long-click listener reads it directly.
	 */
	LongClickListItemAdapter[] sectionItemAdapters;

	/**
	 * Rows in order: heading, rating bar, add-comment row if rated, photo heading, photo, then a
	 * location heading and map if allowed, a ratings heading, and then either the no-votes row or
	 * one row per vote. For example, a rated photo with 2 votes and no location gives 8 rows:
	 * heading, bar, add, heading, photo, heading, vote 0, vote 1.
	 */
	private LongClickListItemAdapter[] getSectionAdapters() {
		if (sectionItemAdapters == null) {
			List<LongClickListItemAdapter> adapters = new ArrayList<LongClickListItemAdapter>();
			adapters.add(new HeadingSectionAdapter(
					getString(R.string.you_rated_it)));
			adapters.add(new RatingBarSectionAdapter());

			if (recipeImageData.getCurrentUserRating() > 0) {
				adapters.add(new RatingAddCommentSectionAdapter());
			}
			adapters.add(new HeadingSectionAdapter(getString(R.string.photo_by)
					+ " " + recipeImageData.getNickname()));
			adapters.add(new PhotoSectionAdapter());
			if (isDebugEnabled())
				Logger.d(
						LOG_TAG,
						"DA inside getSectionAdapters, with canShowLocation: "
								+ recipeImageData.canShowLocation());

			// The location heading and map are added together, and only on API 17 or later when
			// canShowLocation is true.
			if (Build.VERSION.SDK_INT >= 17 && recipeImageData != null
					&& recipeImageData.canShowLocation()) { // Build.VERSION_CODES.JELLY_BEAN_MR1
															// = 17
				adapters.add(new HeadingSectionAdapter(
						getString(R.string.location)));
				adapters.add(new MapItemAdapter());
			}
			adapters.add(new HeadingSectionAdapter(getString(R.string.user_ratings)));
			int sz = recipeImageData.getVotesSize();
			if (sz == 0) {
				adapters.add(new RatingNoCommentsSectionAdapter());
			} else {
				for (int i = 0; i < sz; i++) {
					adapters.add(new RatingCommentsSectionAdapter(i));
				}
			}
			sectionItemAdapters = adapters
					.toArray(new LongClickListItemAdapter[adapters.size()]);
		}
		return sectionItemAdapters;
	}

	/**
	 * The fragment's tag is handed to the dialog so the dialog can find this fragment again
	 * through getManualParentFragment. The dialog is shown on the activity's fragment manager, so
	 * the fragment must be attached. An unknown id throws IllegalArgumentException.
	 */
	final void showDialog(int id) {
		// Create and show the dialog.
		BaseDialogFragment newFragment = null;
		switch (id) {
		case DIALOG_RATE:
			newFragment = new RatingDialog();
			break;
		case DIALOG_COMMENT:
			newFragment = new CommentDialog();
			break;
		case DIALOG_CONFIRM_DELETE:
			newFragment = new DeleteConfirmDialog();
			break;
		case DIALOG_CONFIRM_SPAM:
			newFragment = new SpamConfirmDialog();
			break;
		case DIALOG_CONFIRM_DELETE_COMMENT:
			newFragment = new CommentDeleteConfirmDialog();
			break;
		default:
			throw new IllegalArgumentException("Dialog id is not supported");
		}
		newFragment.setParentFragmentTag(getTag());
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		newFragment.show(fragmentManager, "dialog" + id);
	}

	/**
	 * Runs doRun on a background thread and wraps the outcome in a RemoteOpResult. Any exception
	 * is logged and turned into a failed result. onPostExecute then, on the UI thread, shows the
	 * error, goes back, or reloads the data.
	 */
	abstract class DoRemoteOp extends AsyncTask<Void, Void, RemoteOpResult> {
		final CustomImageFragment fragment;
		Context ctx;

		public DoRemoteOp(CustomImageFragment fragment, Context ctx) {
			super();
			this.fragment = fragment;
			this.ctx = ctx;
		}

		protected abstract void doRun(Context ctx, Bundle state);

		/**
		 * Hook for subclasses: returning true sends the user back after success instead of
		 * reloading.
		 */
		protected boolean finishDelete() {
			return false;
		}

		@Override
		protected RemoteOpResult doInBackground(Void... params) {
			RemoteOpResult res = null;
			Bundle state = new Bundle();
			try {
				doRun(ctx, state);
				res = new RemoteOpResult(true, state, null);
			} catch (Exception ex) {
				Logger.e(LOG_TAG, ex);
				res = new RemoteOpResult(false, state, ex);
			}
			return res;
		}

		@Override
		protected void onPostExecute(RemoteOpResult result) {
			try {
				// Returns without touching the UI when canUpdateUI() is false. Exceptions thrown
				// while handling the result are swallowed by the empty catch block.
				if (fragment.canUpdateUI() == false)
					return;
				if (result == null || result.isSuccessful() == false) {
					fragment.handleRemoteOpError(result);
				} else {
					if (finishDelete()) {
						fragment.goBack();
					} else {
						fragment.resetScreenWithNewData();
					}
				}
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public String getActionBarSubTitle() {
		return getString(R.string.user_photo);
	}

	@Override
	public String getActionBarTitle() {
		return getRecipeTitle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the ids stay 0 and the title stays null, and loadViewData then skips
		// the search.
		Bundle args = getArguments();
		if (args != null) {
			recipeId = args.getLong("foods_recipe_id");
			imageId = args.getLong("foods_recipe_photo_id");
			recipeTitle = args.getString("quick_picks_search_exp");
		}
		if (savedInstanceState == null) {
			trackPageCreate(URL_PATH);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The delete item is added only when the loaded photo belongs to the current user, so
		// there is no item before the data has loaded.
		if (recipeImageData != null && recipeImageData.isCurrentUser()) {
			menu.add(0, DELETE_ID, 0, getString(R.string.delete)).setIcon(
					getResources().getDrawable(android.R.drawable.ic_menu_delete));
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_ID:
			showDialog(DIALOG_CONFIRM_DELETE);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached map row belongs to the destroyed view and its child fragments
		mapSectionView = null;
		// Drop the support library's child fragment manager through reflection
		try {
			// getDeclaredField sees only fields declared by the class it is called on, so the
			// lookup must go through Fragment.class and not this subclass. A missing field or
			// refused access is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The cast relies on setupViews having set a CustomImageAdapter. Rows that report as not
	 * enabled do not produce clicks here.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((CustomImageAdapter) getListAdapter()).click(position);
	}

	@Override
	protected ViewDataLoadResult loadViewData(Context ctx) throws IOException {
		// The data is fetched by imageId only when arguments exist. Otherwise recipeImageData
		// stays null and hasViewDataLoaded keeps reporting false.
		if (this.getArguments() != null)
			this.recipeImageData = RecipeImageData.search(ctx, getImageId());

		return super.loadViewData(ctx);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		int currentOrientation = getResources().getConfiguration().orientation;
		// The cached map row is dropped when the orientation changes, so the map row and its
		// fragment are rebuilt for the new layout.
		if (previousOrientation != currentOrientation) {
			mapSectionView = null;
		}
		previousOrientation = currentOrientation;
		// A new CustomImageAdapter is made each time, but it reuses the cached row adapters until
		// clearData runs.
		CustomImageAdapter adapter = new CustomImageAdapter(getActivity(),
				getSectionAdapters());
		setListAdapter(adapter);
		getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The bounds check skips positions outside the row array. Returning true
						// consumes every long press, whether or not a row handled it.
						if (sectionItemAdapters != null
								&& sectionItemAdapters.length > position) {
							sectionItemAdapters[position].longClicked();
						}
						return true;
					}
				});
	}

	@Override
	protected void clearData() {
		// Both fields are cleared together, so the next getSectionAdapters call rebuilds its rows
		// from freshly loaded data instead of holding onto stale vote indexes.
		this.recipeImageData = null;
		this.sectionItemAdapters = null;
	}

	@Override
	protected boolean hasViewDataLoaded() {
		return this.recipeImageData != null;
	}

	/**
	 * Confirms a spam report. The parent fragment is looked up and cast when the dialog is
	 * created, and OK calls doMarkSpam with the commentFlagId set by the long press. Cancel only
	 * closes the dialog.
	 */
	public static class SpamConfirmDialog extends BaseDialogFragment {
		private CustomImageFragment manualParentFragment;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			this.manualParentFragment = (CustomImageFragment) getManualParentFragment();
			AlertDialog dlg = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.are_you_sure))
					.setPositiveButton(getString(R.string.OkMsg),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									manualParentFragment.doMarkSpam();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dlg;
		}
	}

	/**
	 * Confirms deleting the user's own vote. OK calls doDeleteComment, which acts on the current
	 * commentFlagId.
	 */
	public static class CommentDeleteConfirmDialog extends BaseDialogFragment {
		private CustomImageFragment manualParentFragment;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			this.manualParentFragment = (CustomImageFragment) getManualParentFragment();
			AlertDialog dlg = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.are_you_sure_delete_review))
					.setPositiveButton(getString(R.string.OkMsg),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									manualParentFragment.doDeleteComment();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dlg;
		}
	}

	/**
	 * Confirms deleting the photo itself. OK calls doDelete, which goes back once the deletion
	 * succeeds.
	 */
	public static class DeleteConfirmDialog extends BaseDialogFragment {
		private CustomImageFragment manualParentFragment;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			this.manualParentFragment = (CustomImageFragment) getManualParentFragment();
			AlertDialog dlg = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.remove_this_photo))
					.setPositiveButton(getString(R.string.OkMsg),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									manualParentFragment.doDelete();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dlg;
		}
	}

	/**
	 * Comment entry dialog. The nickname field is pre-filled from the stored user nickname. On OK
	 * both fields are read back from the dialog by id, and the values are passed to doComment.
	 */
	public static class CommentDialog extends BaseDialogFragment {
		private CustomImageFragment manualParentFragment;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			this.manualParentFragment = (CustomImageFragment) getManualParentFragment();
			final FragmentActivity activity = getActivity();
			View view = View.inflate(activity, R.layout.custom_comment_dialog,
					null);
			TextView nicknameHeaderView = (TextView) view
					.findViewById(R.id.comment_nick_name_view);
			nicknameHeaderView.setText(getString(R.string.your_nickname) + ":");
			TextView commentHeaderView = (TextView) view
					.findViewById(R.id.comment_comment_view);
			commentHeaderView.setText(getString(R.string.your_comment) + ":");
			EditText nicknameView = (EditText) view
					.findViewById(R.id.comment_nickname_edit_view);
			String nickName = SettingsManager.getUserNickname(activity);
			nicknameView.setText(nickName);
			AlertDialog dlg = new AlertDialog.Builder(activity)
					.setTitle(getString(R.string.your_comment))
					.setView(view)
					.setPositiveButton(getString(R.string.OkMsg),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									AlertDialog alertDialog = (AlertDialog) dialog;
									EditText nicknameHeaderView = (EditText) alertDialog
											.findViewById(R.id.comment_nickname_edit_view);
									nicknameHeaderView
											.setHint(getString(R.string.nickname));
									EditText commentHeaderView = (EditText) alertDialog
											.findViewById(R.id.comment_edit_view);
									commentHeaderView
											.setHint(getString(R.string.your_comment));
									// The argument order matches doComment's signature: comment
									// first, then nickname.
									manualParentFragment.doComment(
											commentHeaderView.getText()
													.toString(),
											nicknameHeaderView.getText()
													.toString());
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dlg;
		}
	}

	/**
	 * The rating is truncated before the switch, so 4.5 picks the case-4 message and 0.5 falls to
	 * the default prompt. Only whole values 1 to 5 get their own text.
	 */
	final void updateRatingMessage(RatingBar ratingBar, TextView textView) {
		int progressRate = (int) ratingBar.getRating();
		switch (progressRate) {
		case 1:
			textView.setText(getString(R.string.yuck));
			break;
		case 2:
			textView.setText(getString(R.string.normally_dont_eat));
			break;
		case 3:
			textView.setText(getString(R.string.tasty_but_wouldnt_eat_often));
			break;
		case 4:
			textView.setText(getString(R.string.tasty_and_might_eat_often));
			break;
		case 5:
			textView.setText(getString(R.string.exactly_how_i_like_it));
			break;
		default:
			textView.setText(getString(R.string.how_tasty_is_this_item));
			break;
		}
	}

	/**
	 * Rating dialog. It starts at the user's current rating, the listener keeps the message text
	 * in step with the bar, and OK reads the bar again from the dialog and passes it to doVote,
	 * which drops values below 1.
	 */
	public static class RatingDialog extends BaseDialogFragment {
		private CustomImageFragment manualParentFragment;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			this.manualParentFragment = (CustomImageFragment) getManualParentFragment();
			final FragmentActivity activity = getActivity();
			View ratingView = View.inflate(activity,
					R.layout.custom_rating_dialog, null);
			final RatingBar ratingBar = (RatingBar) ratingView
					.findViewById(R.id.cusom_rating_dialog_rating_bar);
			final TextView ratingTextView = (TextView) ratingView
					.findViewById(R.id.custom_rating_dialog_rating_text_view);
			RecipeImageData rid = manualParentFragment.getRecipeImageData();
			// With no loaded data the bar and its text keep their layout defaults.
			if (rid != null) {
				ratingBar.setRating((float) rid.getCurrentUserRating());
				manualParentFragment.updateRatingMessage(ratingBar,
						ratingTextView);
			}
			ratingBar
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar seekBar,
								float progress, boolean fromUser) {
							manualParentFragment.updateRatingMessage(ratingBar,
									ratingTextView);
						}
					});

			AlertDialog dlg = new AlertDialog.Builder(activity)
					.setTitle(getString(R.string.rate_this_photo))
					.setView(ratingView)
					.setPositiveButton(getString(R.string.OkMsg),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									AlertDialog alertDialog = (AlertDialog) dialog;
									RatingBar ratingBar = (RatingBar) alertDialog
											.findViewById(R.id.cusom_rating_dialog_rating_bar);
									manualParentFragment.doVote(ratingBar
											.getRating());
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dlg;
		}
	}

}
