/*
 * Lists the names of one RecipeManufacturerType (taken from the "type" extra, default 1) that
 * start with the character in the "exp" extra, default 'A'. On the first resume a worker thread
 * loads names through ManufacturerCollection.search and posts a result code to the handler. The
 * handler dismisses the progress indicator and either fills the list or reports an initialization
 * error. Tapping a name opens ManufacturerTagPick for it, and the menu offers a custom entry, back
 * and home.
 */
package com.selrobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.data.ManufacturerCollection;
import com.selrobex.android.data.recipe.AbstractRecipe.RecipeManufacturerType;
import com.selrobex.android.util.AnalyticsUtils;

public class ManufacturersStartingWith
	extends CounterListActivity
{
	private static final String URL_PATH = "manufacturers_beginning_with";

	/**
	 * Loaded once and reused on later resumes; null means not loaded yet or a failed load.
	 */
	String[] names;
	char start = 'A';
	RecipeManufacturerType type = RecipeManufacturerType.Manufacturer;
	protected boolean success;
	protected static final int MESSAGE_OK = 0;
	protected static final int MESSAGE_FAIL = MESSAGE_OK + 1;
	private static final int NEW_ID = 1;
	private static final int CANCEL_ID = NEW_ID + 1;
	private static final int HOME_ID = CANCEL_ID + 1;

	/**
	 * Dismisses the progress indicator on every message, including the synchronous MESSAGE_OK that
	 * runSearch sends when names are already loaded.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitingProgress();
			handleResults(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.manufacturers_search_results);
		getListView().setEmptyView(findViewById(R.id.search_results_empty));
		type = RecipeManufacturerType.fromInt(getIntent().getIntExtra("type", 1));
		start = getIntent().getCharExtra("exp", 'A');

		setSubTitle(getStringResource(R.string.shared_quick_pick));
		setTitle(getFormatedStringResource(R.string.manufacturers_starting_with_ipad_title,
			type.toString(this),
			start));

		if (savedInstanceState == null) {
			// after recreate on rotate savedInstanceState will not be null
			String query = type.getLabel() + "_" + start;
			AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, query);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		String query = type.getLabel() + "_" + start;
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH, query);
	}

	@Override
	protected void onResume() {
		super.onResume();
		runSearch();
	}

	protected void runSearch() {
		// Once names exist, a resume skips the thread and reports success straight away, which
		// rebuilds the adapter from the cached array.
		if (names == null) {
			showWaitingProgress(getStringResource(R.string.shared_searching));
			new Thread(new Runnable() {
				public void run() {
					runSearchThread();

				}
			}).start();
		} else {
			success = true;
			handler.sendEmptyMessage(MESSAGE_OK);
		}
	}
	
	private void runSearchThread() {
		success = true;
		int msg;
		try {
			msg = internalRunSearch();
			// A null array after the search counts as failure even though the code was MESSAGE_OK.
			if (names == null)
				success = false;
		} catch (Exception ex) {
			msg = MESSAGE_FAIL;
			success = false;
		}

		handler.sendEmptyMessage(msg);
	}

	private int internalRunSearch() {
		try {

			names = getValues();
			// An empty result still returns MESSAGE_OK. The list then shows its empty view, whose
			// text is set through runOnUiThread because this runs on the worker thread.
			if (names == null || names.length == 0) {
				final TextView msg = (TextView) this.findViewById(R.id.search_results_empty_text);
				runOnUiThread(new Runnable() {
					public void run() {
						msg.setText(getNoResultsMessage());
					}
				});
			}

			return MESSAGE_OK;
		} catch (Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
			return MESSAGE_FAIL;
		}
	}

	private String getNoResultsMessage() {
		return getFormatedStringResource(R.string.manufacturers_starting_with_not_found,
			type.toString(this),
			start);
	}

	protected void handleResults(Message msg) {
		if (msg.what != MESSAGE_OK || !success)
			CounterActivitySupport.handleInitializeError(this);
		else
			loadAdapter();
	}

	protected void loadAdapter() {
		// Now create an array adapter and set it to display using our row
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, names);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The row's text is used directly as the manufacturer name. The "type" extra is forwarded
		// with a default of 1, matching the one used in onCreate.
		String exp = l.getItemAtPosition(position).toString();
		startActivity(new Intent(this,
			ManufacturerTagPick.class)
			.putExtra("exp", exp)
			.putExtra("type", getIntent().getIntExtra("type", 1))
			.putExtra("man", true));
	}

	private String[] getValues() {
		return ManufacturerCollection.search(this, type, start).getNames();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean res = super.onCreateOptionsMenu(menu);
		menu.add(0, NEW_ID, 0, getStringResource(R.string.search_add_custom))
			.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_add));
		menu.add(0, CANCEL_ID, 0, getStringResource(R.string.shared_back))
			.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
		menu.add(0, HOME_ID, 0, getStringResource(R.string.shared_counter_home))
			.setIcon(getResources().getDrawable(R.drawable.ic_home));
		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case NEW_ID:
			createNewItem();
			result = true;
			break;
		case CANCEL_ID:
			finish();
			result = true;
			break;
		case HOME_ID:
			goHome();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Markets or languages other than the default open the advanced editor and carry the type (-1
	 * if absent). Either way this list closes after the editor starts.
	 */
	private void createNewItem() {
		Intent i = null;
		if (SettingsManager.isNonDefaultMarketOrLanguage()){
	        i = new Intent(this, CustomEntryEditAdvanced.class);
	        i.putExtra("type", getIntent().getIntExtra("type", -1));
		}
		else
			i = new Intent(this, CustomEntryEdit.class);
		startActivity(i);
		finish();
	}
	
	
}
