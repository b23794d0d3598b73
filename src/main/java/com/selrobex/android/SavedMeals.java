/*
 * Shows saved meals filtered by one meal type, taken from the launching intent's "meal" extra or
 * else from the current meal type. On each resume, runSearch loads the meals once on a background
 * thread into currentEntries and then posts MESSAGE_OK to the handler h. The handler binds the
 * adapter on the UI thread and hides the progress indicator. The adapter maps list positions
 * across optional header items, the meal array and optional footer items, so a tap either opens a
 * meal or runs an extra item's action. Changing the filter restarts the activity with the new type
 * instead of searching again in place.
 */
package com.selrobex.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.data.Meal;
import com.selrobex.android.data.MealType;
import com.selrobex.android.dialogs.DialogFactory;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

public class SavedMeals extends CounterListActivity {

	private static final String URL_PATH = "saved_meals";

	private static final int NEW_ID = Menu.FIRST;
	private static final int CHANGEMEAL_ID = Menu.FIRST + 1;
	private static final int CANCEL_ID = Menu.FIRST + 2;

	protected static final int MESSAGE_OK = 0;
	protected static final int MESSAGE_FAIL = 1;

	private static final int DIALOG_MEAL_FROM_CHOICE = 11;

	/**
	 * Null until the first search finishes; runSearch treats null as "search needed", so later
	 * resumes reuse the loaded array.
	 */
	Meal[] currentEntries;
	SavedMealListAdapter adapter;

	MealType fromMeal = MealType.All;

	/**
	 * Created on the UI thread, so messages sent from the search thread are handled there;
	 * MESSAGE_OK binds the list and hides progress, and any other value goes to the
	 * initialize-error handling.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_OK) {
				loadAdapter();
				dismissWaitingProgress();
			} else {
				CounterActivitySupport.handleInitializeError(SavedMeals.this);
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.saved_meals);
		
		ListView lv = getListView();
		View emptyView = findViewById(R.id.search_results_empty);
		lv.setEmptyView(emptyView);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// An intent that has extras but no "meal" key gives getInt's default of 0, so the type
			// becomes whatever fromOrdinal maps ordinal 0 to.
			this.fromMeal = MealType.fromOrdinal(extras.getInt("meal"));
		} else
			this.fromMeal = Utils.getCurrentMealType();
		
		// Tracks the page only on a fresh creation, not when the activity is recreated from saved
		// state.
		if(savedInstanceState == null)
			AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, fromMeal.toRawString());

		setSubTitle(getStringResource(R.string.shared_saved_meals));
		setTitle(fromMeal.toString(this));
		
		TextView msg = (TextView)findViewById(R.id.search_results_empty_text);
		// The empty-list text is generic for All; for a specific type it names that type and is
		// parsed as HTML.
		if (fromMeal == MealType.All) { 
			msg.setText(getStringResource(R.string.saved_meal_none_to_display));
		} else {
			msg.setText(Html.fromHtml(getFormatedStringResource(R.string.saved_meal_none_suitable,fromMeal.toString(this))));
		}
			
	}

	/**
	 * Picking the same type does nothing; otherwise the new type is stored as current, a fresh
	 * instance of this class is started with its ordinal as the "meal" extra, and this instance
	 * finishes.
	 */
	private void runAgain(MealType newType) {
		if (newType != fromMeal) {
			Utils.setCurrentMealType(newType);
			startActivity(new Intent(this, this.getClass()).putExtra("meal", newType.ordinal()));
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		
		menu.add(0, NEW_ID, 0, getStringResource(R.string.shared_new_saved_meal))
		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_add));
		menu.add(0, CHANGEMEAL_ID, 0, getStringResource(R.string.shared_filter_by_mealtype))
		.setIcon(getResources().getDrawable(R.drawable.ic_meals));
		menu.add(0, CANCEL_ID, 0, getStringResource(R.string.shared_back))
		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));

		return result;
	}

	public void showMealDialog() {
		showDialog(DIALOG_MEAL_FROM_CHOICE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		switch (item.getItemId()) {

		case NEW_ID:
			createNewMeal();
			result = true;
			break;

		case CANCEL_ID:
			finish();
			result = true;
			break;

		case CHANGEMEAL_ID:
			showMealDialog();
			result = true;
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DIALOG_MEAL_FROM_CHOICE:
			// The dialog is built with this instance's fromMeal; since a change restarts the
			// activity, each instance only ever filters from its own type.
			dialog = DialogFactory.createMealDialog(this, fromMeal, true, new DialogFactory.MealChangedListener() {
			
				public void onChange(MealType newType) {
					runAgain(newType);
				} });
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	/**
	 * Finishing here means leaving the editor does not return to this list instance.
	 */
	private void createNewMeal() {
		startActivity(new Intent(this,
				SavedMealEdit.class));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		runSearch();
	}

	/**
	 * The first call shows progress and searches on a new thread; later calls, with currentEntries
	 * already set, send MESSAGE_OK directly, so the list is rebound without searching again.
	 */
	protected void runSearch() {
		if (currentEntries == null) {
			showWaitingProgress(getStringResource(R.string.shared_searching));
			new Thread(new Runnable() {
				public void run() {
					runSearchThread();
				}
			}).start();
		} else {
			h.sendEmptyMessage(MESSAGE_OK);
		}
	}

	/**
	 * Any exception from the search is reported silently and turned into MESSAGE_FAIL, so the
	 * handler receives exactly one message per search.
	 */
	private void runSearchThread() {
		int msg;
		try {
			msg = doSearch();
		} catch (Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;
		}

		h.sendEmptyMessage(msg);
	}

	private int doSearch() {
		// Runs off the UI thread; the array written here is read by the handler only after the
		// message arrives.
		currentEntries = Meal.MealCollection.search(this, fromMeal).getMeals();
		return MESSAGE_OK;
	}

	/**
	 * Creates the adapter once; it captures currentEntries at that moment, so the adapter does not
	 * see later reassignments of the field.
	 */
	protected final SavedMealListAdapter getSavedMealListAdapter() {
		if (adapter == null) {
			adapter = createSavedMealListAdapter();
		}
		return adapter;
	}

	/**
	 * Overridable factory, so a subclass can return an adapter that has header or footer items
	 * added.
	 */
	protected SavedMealListAdapter createSavedMealListAdapter() {
		return new SavedMealListAdapter(this, currentEntries);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Uses the field directly; it is set only once loadAdapter has run after the first
		// MESSAGE_OK.
		adapter.clicked(position);
	}

	protected void loadAdapter() {
		setListAdapter(getSavedMealListAdapter());
	}

	protected void showMeal(Meal meal) {
		Intent i = new Intent(this, SavedMeal.class);
		i.putExtra("id", meal.getID());
		startActivity(i);
	}

	public interface SavedMealListAdditionalItem {
		boolean isEnabled();

		View getView();

		void click();
	}

	/**
	 * Positions run headers first, then meals, then footers. With 2 headers, 3 meals and 1 footer,
	 * the count is 6. Position 4 becomes trueIndex 2 and maps to meal 2. Position 5 becomes
	 * trueIndex 3 and maps to footer 0.
	 */
	public class SavedMealListAdapter extends BaseAdapter {

		private Context mContext;
		private Meal[] mSummaries;
		private SavedMealListAdditionalItem[] headerItems;
		private SavedMealListAdditionalItem[] footerItems;

		public SavedMealListAdapter(Context context, Meal[] summaries) {
			mContext = context;
			this.mSummaries = summaries;
		}

		public void addHeaderItems(SavedMealListAdditionalItem[] items) {
			this.headerItems = items;
		}

		public void addFooterItems(SavedMealListAdditionalItem[] items) {
			this.footerItems = items;
		}

		public int getCount() {
			// mSummaries must be non-null; header and footer arrays are optional and add their
			// lengths only when set.
			int totalCount = mSummaries.length;

			if (headerItems != null)
				totalCount += headerItems.length;

			if (footerItems != null)
				totalCount += footerItems.length;

			return totalCount;
		}

		/**
		 * Returns the position itself rather than a Meal, so getItem cannot be used to reach the
		 * meal data.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is not reused; every meal row is inflated anew.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			int trueIndex = position;
			if (headerItems != null) {
				if (trueIndex < headerItems.length) {
					return headerItems[trueIndex].getView();
				} else
					trueIndex -= headerItems.length;
			}

			// Positions past the meals occur only when footerItems is set, because getCount counts
			// footers only in that case.
			return trueIndex < mSummaries.length ? createItemView(mContext,
					trueIndex) : footerItems[trueIndex - mSummaries.length]
					.getView();
		}

		private View createItemView(Context mContext, int index) {
			Meal entry = mSummaries[index];
			View v = SavedMeals.this.getLayoutInflater().inflate(
					R.layout.saved_meals_item_row, null);

			TextView title = (TextView) v
					.findViewById(R.id.saved_meals_item_row_title);
			
			title.setText(entry.getTitle());

			TextView details = (TextView) v
					.findViewById(R.id.saved_meals_item_row_details);
			
			details.setText(entry.getDetailString(mContext));
			
			return v;
		}

		/**
		 * Uses the same position mapping as getView; a header or footer runs its own click, and a
		 * meal row opens SavedMeal with the meal's id.
		 */
		public void clicked(int position) {
			int trueIndex = position;
			if (headerItems != null) {
				if (trueIndex < headerItems.length) {
					headerItems[trueIndex].click();
					return;
				} else
					trueIndex -= headerItems.length;
			}

			if (trueIndex < mSummaries.length) {
				showMeal(mSummaries[trueIndex]);
			} else
				footerItems[trueIndex - mSummaries.length].click();
		}

		@Override
		public boolean isEnabled(int position) {
			int trueIndex = position;
			if (headerItems != null) {
				if (trueIndex < headerItems.length) {
					return headerItems[trueIndex].isEnabled();
				} else
					trueIndex -= headerItems.length;
			}

			// Meal rows are always enabled; header and footer items decide for themselves.
			return trueIndex < mSummaries.length ? true
					: footerItems[trueIndex - mSummaries.length].isEnabled();
		}

		public SavedMealListAdditionalItem[] getHeaderItems() {
			return headerItems;
		}

		public void setHeaderItems(SavedMealListAdditionalItem[] headerItems) {
			this.headerItems = headerItems;
		}

	}

}
