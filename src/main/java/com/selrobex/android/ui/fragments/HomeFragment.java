/*
 * Shows the home summary for the current date: food and exercise energy, an RDI badge, current and
 * goal weight, and a bottom panel with either recipe thumbnails or quick-pick buttons, depending
 * on the home screen mode. Each resume runs onInit, which fills the views at once from stored data
 * and starts background tasks to refetch widget or showcase data when the stored copy is missing
 * or out of date. When a task returns, it refreshes the views it affects. The prev and next
 * buttons shift the current date by one day and rerun onInit. A barcode scan opens food details or
 * a search.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.BarcodeItem;
import com.selrobex.android.domain.Recipe;
import com.selrobex.android.domain.ShowcaseData;
import com.selrobex.android.domain.Weight;
import com.selrobex.android.domain.WidgetData;
import com.selrobex.android.gallery.OverlaidRemoteImageView;
import com.selrobex.android.rdi.RDIBadge;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.ui.activity.SearchableActivity;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;
import com.google.zxing.client.android.CaptureActivity;

import java.util.Calendar;
import java.util.List;

public class HomeFragment extends AbstractFragment {

	private static final String LOG_TAG = "HomeFragment";
	private static final String URL_PATH = "home";

	/**
	 * Widget data for the current date, replaced on each loadWidgetData. setupViews reads it
	 * without a null check, so it must be assigned before setupViews runs, which loadWidgetData
	 * does first.
	 */
	private WidgetData widgetData;

	/**
	 * Recipes for the bottom panel. It stays null until a store load or fetch succeeds, and while
	 * it is null setupBottomPanel returns early in default home mode.
	 */
	private ShowcaseData showcaseData;

	public HomeFragment() {
		super(ScreenInfo.HOME);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tracks the page only on a fresh creation, so recreation with saved state does not count
		// a second view.
		if (savedInstanceState == null) {
			trackPageCreate(URL_PATH);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		this.callSuperOnActivityCreated(savedInstanceState);

		final Bundle arguments = getArguments();
		// Runs before onResume, so the load that onInit starts uses whatever date
		// Utils.setCurrentDateToWidgetDate sets when the widget flag is in the arguments.
		if (arguments != null && arguments.getBoolean("widget_start_from_widget")) {
			Utils.setCurrentDateToWidgetDate(getActivity());
		}
	}

	@Override
	protected boolean isRetainInstanceEnabled() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Data is reloaded on every resume, not only on creation, so changes made on other screens
		// appear when the user comes back.
		onInit();
	}

	/**
	 * Also reruns after each date change through resetDate.
	 */
	protected void onInit() {
		loadWidgetData();
	}

	/**
	 * Views are set up immediately with the local copy either way. A background result replaces
	 * the field only if it belongs to the date that is current when it arrives.
	 */
	private void loadWidgetData() {
		final Context ctx = getActivity();

		boolean loadWidgetFromServer = false;

		widgetData = new WidgetData(getCurrentDateInt());
		// A failed store load, a new status or a dirty status each force a server fetch. Otherwise
		// the stored copy is used as is.
		if (!widgetData.loadFromStore(ctx) || widgetData.isStatusNew()) {
			if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside loadLocalWidgetData first condition of setWidgetData()");

			loadWidgetFromServer = true;
		}

		if (widgetData.isStatusDirty()) {
			if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside loadLocalWidgetData second condition of setWidgetData()");

			loadWidgetFromServer = true;
		}

		if (loadWidgetFromServer) {
			// The progress indicator is shown only when a fetch starts. It is hidden first thing
			// in onPostExecute, whether or not the result is used.
			showProgressNotifer();

			new AsyncTask<Void, Void, WidgetData>() {

				@Override
				protected WidgetData doInBackground(Void... params) {
					// This local shadows the field, so the background thread never writes
					// widgetData. Only onPostExecute assigns it, on the UI thread.
					WidgetData widgetData = null;
					if (ctx != null) {
						try {
							// Any exception is logged and null is returned, which onPostExecute
							// treats as no update, so the stored copy stays on screen.
							widgetData = WidgetData.get(ctx, getCurrentDateInt(), true);
						} catch (Exception ex) {
							Logger.e(LOG_TAG, ex);
						}
					}
					return widgetData;
				}

				@Override
				protected void onPostExecute(WidgetData result) {
					try {
						hideProgressNotifier();

						// When canUpdateUI is false the result is dropped and the field keeps its
						// earlier value.
						if (!canUpdateUI()) {
							if(isDebugEnabled()) Logger.d(LOG_TAG, "isFinishing");
						}
						else {
							// safety check (dont set the widgetData to one for
							// a previous or wrong date)
							if (result != null && (result.getDateInt() == Utils.getCurrentDateInt())) {
								// Example: the user taps next while a fetch for the earlier day is
								// still running. The current date has moved, so the returning
								// result's date int no longer matches and it is discarded.
								widgetData = result;
								setupViews();
							}
						}
					} catch (Exception ex) {
						Logger.e(LOG_TAG, ex);
					}
				}

			}.execute();
		}

		// The two tasks are independent and may finish in either order. A widget result reruns all
		// of setupViews, while a showcase result reruns only setupBottomPanel.
		loadShowcaseData();

		// Runs now with the local data, so the screen is filled without waiting for either task.
		setupViews();
	}

	/**
	 * Stored showcase data is reused only when it loads and isTodayDate is true. Otherwise a fresh
	 * set is fetched and saved on success, so later loads the same day can skip the fetch.
	 */
	private void loadShowcaseData() {
		final Context ctx = getActivity();
		final ShowcaseData newShowcaseData = new ShowcaseData();
		if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside loadShowcaseData to check the Utils.getCurrentDateInt(): "+getCurrentDateInt());
		

		if (newShowcaseData.loadFromStore(ctx) && newShowcaseData.isTodayDate()) {
			// Passes false because this data came from the store and need not be written back.
			setShowcaseData(newShowcaseData, false);
		}
		else {
			if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside loadShowcaseData to check inside loadFromStore || isTodayDate with isTodayDate value: "+newShowcaseData.isTodayDate());

			new AsyncTask<Void, Void, ShowcaseData>() {

				@Override
				protected ShowcaseData doInBackground(Void... params) {
					ShowcaseData showcaseData = null;
					try {
						// Failures are logged and yield null. onPostExecute ignores null, so
						// showcaseData keeps its earlier value, which may be null.
						showcaseData = ShowcaseData.populate(ctx, getCurrentDateInt());
					} catch (Exception e) {						
						Logger.e(LOG_TAG, e);
					}
					return showcaseData;
				}

				@Override
				protected void onPostExecute(ShowcaseData result) {
					if(result != null) {
						if (!canUpdateUI()) {
							if(isDebugEnabled()) Logger.d(LOG_TAG, "isFinishing");
						}
						else {
							try {
								// Saving happens before the panel is rebuilt, so a stored copy
								// exists for the next resume that day.
								setShowcaseData(result, true);

								setupBottomPanel();
							} catch (Exception ex) {
								Logger.e(LOG_TAG, ex);
							}
						}
					}
				}

			}.execute();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside onActivityResult");

		// Request code 8 matches the one passed to startActivityForResult for the scan action.
		// Other codes and results other than RESULT_OK are ignored here.
		if (requestCode == 8) {
			if (resultCode == Activity.RESULT_OK) {
				final BarcodeItem item = data.getParcelableExtra("parcelable_barcode");

				if(item == null) {
					if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside onActivityResult, item is null");
				}
				else {
					
					if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside onActivityResult, item is not null");
					
					// A positive best match recipe id opens food details with that id, the widget
					// flag and the item itself.
					if(item.getBestMatchRecipeID() > 0) {
						if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside onActivityResult, item has id: "+item.getBestMatchRecipeID());
						
						final Intent currentIntent = new Intent();
						currentIntent.putExtra("foods_recipe_id", item.getBestMatchRecipeID());
						currentIntent.putExtra("widget_start_from_widget", true);
						currentIntent.putExtra("parcelable_barcode", item);

						goFoodDetails(currentIntent);
					}
					else {
						// Zero or negative ids start the search screen instead, with the item's
						// description as the query and the item passed along as well.
						final Context ctx = getActivity();
						ctx.startActivity(new Intent(ctx, SearchableActivity.class)
							.putExtra("quick_picks_search_exp", item.getDescription())
							.putExtra("parcelable_barcode", item));
					}
				}
			}
		}		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside onCreateOptionsMenu");

		super.onCreateOptionsMenu(menu, inflater);

		final Context ctx = getActivity();

		// The home menu, which holds the scan action, is inflated only on screens that are not
		// large. On large screens this fragment adds no items.
		if (!UIUtils.isLargeScreen(ctx)) {
			inflater.inflate(R.menu.home, menu);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// findItem returns null when the item is absent, for example on large screens. When the
		// item is present it is shown only if the device has a camera.
		final MenuItem scanItem = menu.findItem(R.id.action_scan);
		if (scanItem != null) {
			scanItem.setVisible(UIUtils.hasCamera(getActivity()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch(item.getItemId()) {
			case R.id.action_scan:
				if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside onOptionsItemSelected, inside action_scan ");

				// The 8 here is the request code that onActivityResult checks.
				startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 8);
				handled = true;
				break;

			default:
				// Items not handled here go to the base class.
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.root_my_summary);
	}

	@Override
	protected String[] getHeaderBarResources() {
		// Header values are all strings: the calendar drawable's resource id turned into a string,
		// the title, and the current date text.
		return new String[] { String.valueOf(R.drawable.header_bar_calendar), getString(R.string.root_my_summary), getCurrentDate() };
	}

	@Override
	protected boolean hasViewDataLoaded() {
		// Always reports loaded, because views are filled from local data before any background
		// fetch completes.
		return true;
	}
	
	

	@Override
	public boolean isHomeButtonUpEnabled() {
		return false;
	}

	@Override
	public void setupViews() {
		super.setupViews();

		final View v = getView();

		// getView is null before the view is created and after it is destroyed, and a task
		// finishing late can reach this point.
		if (v == null) {
			if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside setupViews, v is null");

			return;
		}

		final Context ctx = getActivity();

		final boolean isLargeScreen = UIUtils.isLargeScreen(ctx);

		if(isLargeScreen) {
			final ViewStub viewStub;
			// The find-recipes stub goes into the header in landscape on a large but not
			// extra-large screen, and to the bottom in every other large case.
			if(UIUtils.isLandscape(ctx) && !UIUtils.isXLargeScreen(ctx))
				viewStub = (ViewStub) v.findViewById(R.id.home_find_recipes_in_header);
			else
				viewStub = (ViewStub) v.findViewById(R.id.home_find_recipes_bottom);
			if(viewStub != null)
				viewStub.inflate();
		}

		// Only small layouts have the date title. Tapping its panel opens calendar history.
		if (!isLargeScreen) {
			final TextView title = (TextView) v.findViewById(R.id.date_navigation_title);
			title.setText(getCurrentDate());
			final View titlePanel = v.findViewById(R.id.date_title_panel);
			titlePanel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goCalendarHistory(null);
				}
			});
		}

		// The same energy unit is appended to the food, exercise and remaining values, and each
		// value is cast to int, so 1234.7 shows as 1234 followed by the unit.
		final String eMeasure = widgetData.getEnergyMeasureStr(ctx);

		setupAddItemRow(R.id.home_add_food_row, getString(R.string.rdi_food), getFoodValueString(eMeasure), R.drawable.dairy_bw);
		setupAddItemRow(R.id.home_add_exercise_row, getString(R.string.activity_journal_exercise), getExerciseValueString(eMeasure), R.drawable.exercise_bw);

		setupRdi(widgetData.getRdiPercent(), "" + (int) widgetData.getRemainingFoodEnergy(ctx) + " " + eMeasure);
		setupWeightRow(widgetData.getCurrentWeight(), widgetData.getGoalWeight());
		
		setupBottomPanel();

		// Next and previous come from different ids in large and small layouts. Each moves the
		// current date by one day and reloads.
		v.findViewById(getNextButtonResourceId(isLargeScreen)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOffSet(1);
			}
		});

		v.findViewById(getPrevButtonResourceId(isLargeScreen)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOffSet(-1);
			}
		});

		v.findViewById(R.id.home_help_overlay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the overlay and recording that help was seen keeps the check at the end
				// of setupViews from showing it again.
				v.setVisibility(View.GONE);
				SettingsManager.setSeenHelp(getActivity(), true);
			}
		});

		v.findViewById(R.id.home_add_food_row).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goFoodJournal(null);
			}
		});

		v.findViewById(R.id.home_add_exercise_row).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goExerciseDiary(null);
			}
		});

		v.findViewById(R.id.home_rdi_panel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goRdiSplash(null);
			}
		});

		v.findViewById(R.id.home_weight_row).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goWeightTracker(null);
			}
		});

		// The help overlay appears only until it is dismissed, and only when the default language
		// is in use.
		if(!SettingsManager.hasSeenHelp(ctx) && SettingsManager.isDefaultLanguage(ctx)) {
			final View overlay = v.findViewById(R.id.home_help_overlay);
			overlay.setVisibility(View.VISIBLE);
			overlay.requestFocus();
		}
	}
	
	/**
	 * In default home screen mode the panel shows recipe thumbnails from showcaseData, as a
	 * three-column grid on large portrait screens or a linear row otherwise. In the other mode it
	 * shows quick-pick buttons and a settings link. The heading row is set last, from whichever
	 * branch ran.
	 */
	private void setupBottomPanel() {
		final View v = getView();

		if (v == null) {
			if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside setupBottomPanel, v is null");

			return;
		}

		final BaseActivity ctx = getBaseActivity();
		
		final boolean isLargeScreen = UIUtils.isLargeScreen(ctx);

		final String headingText;
		
		if(CounterApplication.isDefaultHomeScreenMode(ctx)) {
			
			if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside isLarge and isDefaultHome"+isLargeScreen+", isDefaultHome"+CounterApplication.isDefaultHomeScreenMode(ctx));
			

			// Without showcase data the whole panel, heading included, is left as it is. The
			// showcase task calls this method again once data arrives.
			if(showcaseData == null) {
				if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside showcaseData is null");

				return;
			}

			headingText = getString(R.string.recipes_title);

			((TextView) v.findViewById(R.id.action_text)).setText(getString(R.string.recipes_find_more));
			v.findViewById(R.id.home_action_list_item).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goRecipes(null);
				}
			});

			final List<Recipe> recipes;
			recipes = showcaseData.getRecipes();

			if(UIUtils.isPortrait(ctx) && isLargeScreen) {
				showGridRecipesHolder();

				final GridView grid = (GridView) v.findViewById(R.id.home_recipes_grid_holder);
				// The adapter reads the recipes list captured here. A later call builds a new
				// adapter over the new list, and item ids are simply the positions.
				grid.setNumColumns(3);
				grid.setAdapter(new BaseAdapter() {
					@Override
					public int getCount() {
						return recipes.size();
					}
	
					@Override
					public Object getItem(int position) {
						return recipes.get(position);
					}
	
					@Override
					public long getItemId(int position) {
						return position;
					}
	
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Each grid cell is a freshly created recipe image with its own click
						// listener.
						return createRecipeImage(recipes.get(position));
					}
				});
			}
			else {
				if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside else");
				showLinearRecipesHolder();
				final ViewGroup container = (ViewGroup) v.findViewById(R.id.home_recipes_linear_holder);

				final int size;
				// The linear row holds up to 6 recipes on large screens and up to 3 otherwise.
				if(isLargeScreen)
					size = 6;
				else
					size = 3;

				// Images are added only while the container is empty, so repeated calls do not
				// stack duplicates. The first set added stays in place on later calls.
				if(recipes != null && container.getChildCount() == 0) {
					for(int i = 0; i < size && i < recipes.size(); i++) {
						// A null entry is skipped but still uses up a slot, because i counts list
						// positions, not added images.
						if(recipes.get(i) != null) {
							container.addView(createRecipeImage(recipes.get(i)));
							// A spacer follows every added image except the last one shown. With 4
							// recipes on a large screen this gives 4 images and 3 spacers.
							if(isLargeScreen && i != Math.min(size, recipes.size()) - 1) {
								container.addView(createSplitView());
							}
						}
					}
				}
			}	
		}
		else {
			// Non-default mode always uses the linear holder, which here hosts the four quick-pick
			// buttons.
			showLinearRecipesHolder();

			headingText = getString(R.string.shared_quick_pick);
			
			v.findViewById(R.id.home_action_list_item).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goSettings(null);
				}
			});
			
			{
				final TextView recipeHeaderText = (TextView) v.findViewById(R.id.recipe_header_text);
				if(recipeHeaderText != null) {
					recipeHeaderText.setText(getString(R.string.shared_quick_pick));
				}
			}
			
			{
				final ImageView homeMoreView = (ImageView) v.findViewById(R.id.action_img);
				if(homeMoreView != null) {
					homeMoreView.setImageResource(R.drawable.home_settings_default);
				}
			}
			
			{
				final TextView settingsText = (TextView) v.findViewById(R.id.action_text);
				settingsText.setText(R.string.settings_title);
				settingsText.setTextAppearance(ctx, R.style.TextAppearanceSmall_BoldGray);
			}
			
			final ViewGroup container = (ViewGroup) v.findViewById(R.id.home_recipes_linear_holder);
			// View.inflate with a root attaches the layout and returns the root, so
			// optionButtonsView is the container in both cases. The buttons are inflated only
			// once, and later calls just set their listeners again.
			final View optionButtonsView = container.findViewById(R.id.home_btn_foods) != null ? container : View.inflate(ctx, R.layout.home_option_buttons, container);
			
			{
				final Button homeBtnFoods = (Button) optionButtonsView.findViewById(R.id.home_btn_foods);
				homeBtnFoods.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						goFoodsQuickPick(null);
					}
				});
			}
			
			{
				final Button homeBtnRests = (Button) optionButtonsView.findViewById(R.id.home_btn_rests);
				homeBtnRests.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						goRestaurantQuickPick(null);
					}
				});
			}
			
			{
				final Button homeBtnMans = (Button) optionButtonsView.findViewById(R.id.home_btn_mans);
				homeBtnMans.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						goPopularBrandsQuickPick(null);
					}
				});
			}
			
			{
				final Button homeBtnSups = (Button) optionButtonsView.findViewById(R.id.home_btn_sups);
				homeBtnSups.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						goSupermarketBrandsQuickPick(null);
					}
				});
			}
		}
		
		
		// headingText is assigned in both branches, and the early return above skips this step.
		final View headerRowView = v.findViewById(R.id.home_news_header);
		if(headerRowView != null) {
			((TextView) headerRowView.findViewById(R.id.row_text)).setText(headingText);
		}		
	}

	private void showLinearRecipesHolder() {		
		showLinearRecipesHolder(true);
	}

	private void showGridRecipesHolder() {
		showLinearRecipesHolder(false);
	}

	/**
	 * Shows one of the linear holder and the grid's parent and hides the other. Views that are not
	 * found are skipped.
	 */
	private void showLinearRecipesHolder(boolean showLinearView) {
		final View v = getView();
		
		if (v != null) {
			final View linearRecipesHolderView = v.findViewById(R.id.home_recipes_linear_holder);
			if(linearRecipesHolderView != null)
				linearRecipesHolderView.setVisibility(showLinearView ? View.VISIBLE : View.GONE);
	
			final View gridRecipesHolderView = v.findViewById(R.id.home_recipes_grid_holder_parent);
			if(gridRecipesHolderView != null)
				gridRecipesHolderView.setVisibility(!showLinearView ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The cast to int truncates the energy value, as in the rows built in setupViews.
	 */
	private String getFoodValueString(final String eMeasure) {
		return "" + (int) widgetData.getFoodEnergy(getActivity()) + " " + eMeasure;
	}

	private String getExerciseValueString(final String eMeasure) {
		return "" + (int) widgetData.getActivityEnergy(getActivity()) + " " + eMeasure;
	}

	/**
	 * Fills a food or exercise row with its title and value. The icon is set only on large
	 * screens.
	 */
	private void setupAddItemRow(final int itemRowId, final String title, final String value, int icon) {
		final View view = getView().findViewById(itemRowId);

		if (view != null) {
			((TextView) view.findViewById(R.id.home_add_item_title)).setText(title);
			((TextView) view.findViewById(R.id.home_add_item_value)).setText(value);

			Utils.setListItemSimulation(view);

			if(UIUtils.isLargeScreen(getActivity()))
				((ImageView) view.findViewById(R.id.home_add_item_icon)).setImageResource(icon);
		}
	}

	/**
	 * Badge size in dip: 125 on extra-large, 89 on large, 78 otherwise. The extra-large check
	 * comes first.
	 */
	private int getRdiSize() {
		return UIUtils.isXLargeScreen(getActivity()) ? 125 : UIUtils.isLargeScreen(getActivity()) ? 89 : 78;
	}

	private void setupRdi(final int rdiPercent, final String remainingEnergyStr) {
		final View v = getView();

		if (v != null) {
			final Context ctx = getActivity();
			final boolean isLarge = UIUtils.isLargeScreen(ctx);

            // Each call draws the badge into a new square ARGB bitmap, whose pixel size is
            // converted from the dip value.
            final int bmpSize = UIUtils.getPixelsForDip(ctx, getRdiSize());
            final Bitmap bitmap = Bitmap.createBitmap(bmpSize, bmpSize, Bitmap.Config.ARGB_8888);
            RDIBadge.drawOnCanvas(new Canvas(bitmap), bmpSize, rdiPercent, 0, 0);
			
			final ImageView rdiImage = (ImageView) getView().findViewById(R.id.home_rdi_image);
			rdiImage.setImageBitmap(bitmap);

			// Large layouts put the percent into the label string as text. Other layouts format it
			// as a number and show the long RDI text in a separate view.
			if (isLarge) {
				((TextView) v.findViewById(R.id.home_rdi)).setText(String.format(getString(R.string.rdi_percent_label), String.valueOf(rdiPercent)));
			}
			else {
				((TextView) v.findViewById(R.id.home_rdi)).setText(String.format(getString(R.string.rdi_percent_quantity), rdiPercent));
				((TextView) v.findViewById(R.id.home_rdi_txt)).setText(getString(R.string.RDILong));
			}

			// The remainder is 100 minus rdiPercent passed through Utils.toPositive; 65 gives 35.
			// Html.fromHtml bolds the remaining percent and the remaining energy string.
			final String remainderPerc = String.format(getString(R.string.rdi_percent_quantity), Utils.toPositive(100 - rdiPercent));
			((TextView) v.findViewById(R.id.home_rdi_remainder)).setText(Html.fromHtml(String.format("<b>%1$s</b> %2$s: <b>%3$s</b>", remainderPerc, getString(R.string.rdi_remaining), remainingEnergyStr)));

			Utils.setListItemSimulation(v.findViewById(R.id.home_rdi_panel));
		}
	}

	private void setupWeightRow(Weight wCurrent, Weight wGoal) {
		final View v = getView();

		if (v != null) {
			final Context ctx = getActivity();
			
			// The unit comes from the current weight, and the difference below uses raw amounts,
			// so both weights are taken to be in the same unit.
			final String measure = (wCurrent.getMeasure().toString(getActivity()));
			final View view = v.findViewById(R.id.home_weight_row);
			((TextView) view.findViewById(R.id.row_text)).setText(getString(R.string.shared_weight));
			Utils.setListItemSimulation(view);
			((TextView) v.findViewById(R.id.home_current_weight_text)).setText(wCurrent.getRoundedAmountString(ctx) + " " + measure);

			// Example: 82.5 minus 80 gives 2.5. It is printed with one decimal when
			// Utils.hasTenthsDecimalPlaces reports tenths, otherwise with none. The value is
			// negative when current weight is below the goal.
			final double wDelta = wCurrent.getAmount() - wGoal.getAmount();
			final String strWDelta = Utils.printAmount(ctx, wDelta, Utils.hasTenthsDecimalPlaces(wDelta) ? 1 : 0);
			
			final TextView deltaWeightText = ((TextView) v.findViewById(R.id.home_goal_weight_text));
			// Only an exact zero difference hides the text. INVISIBLE keeps its space in the
			// layout.
			if(wDelta != 0) {
				deltaWeightText.setVisibility(View.VISIBLE);
				deltaWeightText.setText("(" + String.format(getString(R.string.rdi_weight_to_go_extra), strWDelta, measure) + ")");
			}
			else {
				deltaWeightText.setVisibility(View.INVISIBLE);
			}
		}
	}

	private static int getCurrentDateInt() {
		return Utils.getCurrentDateInt();
	}

	private int getNextButtonResourceId(boolean isLargeScreen) {
		return (isLargeScreen) ? R.id.button_next : R.id.date_navigation_next;
	}

	private int getPrevButtonResourceId(boolean isLargeScreen) {
		return (isLargeScreen) ? R.id.button_prev : R.id.date_navigation_prev;
	}

	/**
	 * Calendar.add moves across month and year ends, so one day past a month's last day lands in
	 * the next month. The new date is stored and onInit reloads the data for it.
	 */
	private void setOffSet(int offSet) {
		Calendar result = Utils.getCurrentDateCopy();
		result.add(Calendar.DATE, offSet);
		resetDate(result);
	}

	private void resetDate(Calendar c) {
		Utils.setCurrentDate(c);
		onInit();
	}

	/**
	 * Builds a square thumbnail, sized from a dimension resource, from the recipe's first image
	 * and overlays the title. AbsListView.LayoutParams suit the grid cells. A click opens food
	 * details with the recipe id and action bar titles.
	 */
	private ImageView createRecipeImage(final Recipe recipe) {
		final Context ctx = getActivity();
		final int size = ctx.getResources().getDimensionPixelSize(R.dimen.home_recipe_image_size);
		final OverlaidRemoteImageView imgView = (OverlaidRemoteImageView) View.inflate(ctx, R.layout.home_recipe_image, null);
		imgView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		imgView.setRemoteURI(recipe.getImage(0).getThumbImage());
		imgView.setOverlayText(recipe.getTitle());
		imgView.setFocusable(true);
		imgView.setClickable(true);
		imgView.loadImage();
		imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent currentIntent = new Intent();
				currentIntent.putExtra("foods_recipe_id", recipe.getID());
				currentIntent.putExtra("others_action_bar_title", recipe.getTitle());
				currentIntent.putExtra("others_action_bar_sub_title", getString(R.string.recipes_detail_title));
				currentIntent.putExtra("others_use_android_manifest_theme", false);

				goFoodDetails(currentIntent);
			}
		});
		return imgView;
	}

	/**
	 * Spacer placed between recipe images in the linear row on large screens.
	 */
	private View createSplitView() {
		final Context ctx = getActivity();
		
		// In portrait the spacer is a fixed 20 dip wide. In landscape it gets weight 1, so spacers
		// share the row's spare width equally.
		final LayoutParams params;
		if(UIUtils.isPortrait(ctx))
			params = new LayoutParams(UIUtils.getPixelsForDip(ctx, 20), LayoutParams.MATCH_PARENT);
		else
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.f);
		
		final View splitView = new View(ctx);
		splitView.setLayoutParams(params);
		return splitView;
	}

	private void showProgressNotifer() {
		showProgressNotifier(true);
	}

	private void hideProgressNotifier() {
		showProgressNotifier(false);
	}

	/**
	 * Does nothing when the view or the progress bar is absent.
	 */
	private void showProgressNotifier(final boolean value) {
		final View view = getView();

		if(view == null) {
			if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside showProgressNotifier, view: "+view);

			return;
		}

		final ProgressBar progressNotifer = (ProgressBar) view.findViewById(R.id.row_progress);

		if(progressNotifer == null) {
			if(isDebugEnabled()) Logger.d(LOG_TAG, "DA inside showProgressNotifier, progress notifer view: "+progressNotifer);

			return;
		}

		progressNotifer.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only freshly fetched data is saved. Data loaded from the store is just assigned.
	 */
	private void setShowcaseData(ShowcaseData data, boolean saveToStore) {
		showcaseData = data;

		if(saveToStore) {
			showcaseData.saveToStore(getActivity());
		}
	}
}
