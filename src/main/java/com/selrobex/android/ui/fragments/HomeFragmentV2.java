/*
 * Drives the home screen: today's food energy, activity energy and what is left of the daily RDI,
 * plus a weight summary with a chart. Each resume or date reset first draws cached widget data and
 * the cached lite account from the store. When that cache is missing, new or dirty, a background
 * task fetches fresh widget data and the screen is drawn again. The weight panel then starts
 * another task that totals the day's journal macros and passes them to FitSupport.syncToFit. The
 * fields widgetData, accountLite and currentDay are shared between the UI thread and these tasks,
 * and text shrinking runs at most once per view.
 */
package com.selrobex.android.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrobex.android.FitSupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.Account;
import com.selrobex.android.domain.AbstractJournalEntry;
import com.selrobex.android.domain.RecipeJournalDay;
import com.selrobex.android.domain.Weight;
import com.selrobex.android.domain.Weight.WeightMeasure;
import com.selrobex.android.domain.WeightRecord;
import com.selrobex.android.domain.WidgetData;
import com.selrobex.android.rdi.RDIBadge;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;
import com.wt.calendarcard.CalendarCardPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HomeFragmentV2 extends AbstractFragment {

	// region Constants
	private static final String LOG_TAG = "HomeFragment";
	/**
	 * Multiplies the base pixel size for title texts in titleTextsResize, e.g. 40 px becomes 38
	 * px.
	 */
	private static final double titleTextSizeResizeFactor = 0.95;
	/**
	 * Multiplies the base pixel size for action texts in actionTextsResize, e.g. 40 px becomes 34
	 * px.
	 */
	private static final double actionTextSizeResizeFactor = 0.85;
	/**
	 * Page path passed to trackPageCreate on first creation.
	 */
	private static final String URL_PATH = "home";

	// endregion

	// region Members
    RecipeJournalDay currentDay;
	/**
	 * Replaced on every loadWidgetData, and again when a background fetch returns data for the
	 * current date; setupViews and setupBottomPanel read it, so it must be assigned before either
	 * runs.
	 */
	WidgetData widgetData;
	/**
	 * Null until a file load or server fetch assigns it; setupBottomPanel does nothing while it is
	 * null.
	 */
	Account accountLite;
	/**
	 * Set once adjustTextViewsSize finishes, so repeated setupViews calls don't shrink already
	 * shrunk text; cleared in onDestroyView because a new view starts at layout sizes.
	 */
	private boolean isTextViewAdjusted = false;
	
	// endregion

	// region Constructors
	public HomeFragmentV2() {
		super(ScreenInfo.HOME);
	}

	// endregion

	// region AbstractFragment
	@Override
	public String getActionBarSubTitle() {
		return getCurrentDateForNewActionBarDate(getActivity().getApplicationContext());
	}

    @Override
	protected boolean hasViewDataLoaded() {
		return true;
	}

	@Override
	protected boolean isRetainInstanceEnabled() {
		return false;
	}

	@Override
	protected boolean isCommonMenuAvailable() {
		return true;
	}

	@Override
	protected boolean hideSearchMenuItem() {
		return false;
	}

	@Override
	public boolean isHomeButtonUpEnabled() {
		return false;
	}

	@Override
	protected void resetDate(Calendar cal) {
		// The date is stored before reloading because loadWidgetData reads it back through
		// getCurrentDateInt.
		Utils.setCurrentDate(cal);
		onInit();
	}

	@Override
	public int getNewActionBarLayoutId() {
		return R.layout.action_bar_home;
	}

	// endregion

	// region Fragment Life Cycle Methods
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		callSuperOnActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A widget launch switches the current date to the widget's date; onActivityCreated
			// runs before onResume, so the first load already uses that date.
			if(bundle.getBoolean("widget_start_from_widget")) {
				Utils.setCurrentDateToWidgetDate(getActivity());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null state means first creation, so the page is tracked once and not again on
		// recreation.
		if (savedInstanceState == null) {
			trackPageCreate(URL_PATH);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (isDebugEnabled()) {
			Logger.d(LOG_TAG, "DA inside onCreateOptionsMenu");
		}
		super.onCreateOptionsMenu(menu, inflater);
		// Home items are inflated after the base menu, then the base may extend the result.
		inflater.inflate(R.menu.home_fragment, menu);
		extendOnCreateOptionMenu(menu, inflater);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next view starts with unadjusted text sizes, so the adjustment must run again.
		isTextViewAdjusted = false;
	}

	protected void onInit() {
		loadWidgetData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so that changes made on other screens show up here.
		onInit();
	}

	// endregion

	// region Helper methods

	static int getCurrentDateInt() {
		return Utils.getCurrentDateInt();
	}

	final void hideProgressNotifier() {
		showProgressNotifier(false);
	}

    /**
     * Assigns and draws the stored account even when no file was found; in that case, and only if
     * isFromServer is set, a server fetch starts and redraws the panel when its result arrives.
     */
    final void loadAccountHistoryLiteFromFile(boolean isFromServer) {
		Account account = new Account();
		boolean wasFileLoaded = account.loadFromStore(getActivity());
		if (!wasFileLoaded && isFromServer) {
			loadAccountHistoryLiteFromServer();
		}
		accountLite = account;
		setupBottomPanel();
	}

	/**
	 * Any exception in the fetch yields null, and a null result leaves accountLite and the panel
	 * unchanged; a fetched account is written to the store before the panel is redrawn.
	 */
	final void loadAccountHistoryLiteFromServer() {
		final FragmentActivity activity = getActivity();
		AsyncTask<Void, Void, Account> task = new AsyncTask<Void, Void, Account>() {
			protected Account doInBackground(Void... v) {
				Account account = null;
				try {
					account = Account.getLite(activity);
				} catch (Exception ex) {
					// do nothing
				}
				return account;
			}

			protected void onPostExecute(Account account) {
				// The fragment may have lost its UI while the fetch ran, so the result is dropped
				// then.
				if (canUpdateUI()) {
					if (account != null) {
						accountLite = account;
						accountLite.saveToStore(getActivity());
						setupBottomPanel();
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * Decides whether to go to the server. A missing file or new status fetches with the account
	 * reload requested. A dirty status fetches, and also requests the account only if the session
	 * is invalid. Otherwise nothing is fetched. Example: loaded, dirty, valid session gives
	 * isFromServer true, isPartialUpdateNecessary false.
	 */
	private void loadWidgetData() {
		final FragmentActivity activity = getActivity();
		widgetData = new WidgetData(getCurrentDateInt());
		boolean isFromServer = false;
		boolean hasLoadedFromFile = widgetData.loadFromStore(activity);
		boolean isPartialUpdateNecessary = false;
		if (!hasLoadedFromFile || widgetData.isStatusNew()) {
			isPartialUpdateNecessary = isFromServer = true;
			if (isDebugEnabled()) {
				Logger.d(LOG_TAG, "DA inside loadLocalWidgetData first condition of setWidgetData()");
			}
		}
		if (widgetData.isStatusDirty()) {
			isFromServer = true;
			if (isDebugEnabled()) {
				Logger.d(LOG_TAG, "DA inside loadLocalWidgetData second condition of setWidgetData()");
			}
			if(!widgetData.isValidSession()){
				isPartialUpdateNecessary = true;
			}
		}

		if(isFromServer) {
			// A final copy, so the anonymous task can read the flag.
			final boolean localLoadAccountLite = isPartialUpdateNecessary;
			showProgressNotifer();
			AsyncTask<Void, Void, WidgetData> task = new AsyncTask<Void, Void, WidgetData>() {
				protected WidgetData doInBackground(Void... v) {
					WidgetData wd = null;
					if (activity != null) {
						try {
                            int currentDate = getCurrentDateInt();
                            // The only place currentDay is set; when no fetch runs it keeps its
                            // earlier value or stays null, and setupBottomPanel's task then sends
                            // no macros.
                            currentDay = RecipeJournalDay.loadFromDb(activity, currentDate);
							wd = WidgetData.get(activity, currentDate, localLoadAccountLite, true);
						} catch (Exception ex) {
							Logger.e(LOG_TAG, ex);
						}
					}
					return wd;
				}

				protected void onPostExecute(WidgetData wd) {
					try {
						// Hiding happens first, so the progress bar disappears on every early
						// return below.
						hideProgressNotifier();
						if (!canUpdateUI()) {
							if (isDebugEnabled()) {
								Logger.d(LOG_TAG, "isFinishing");
							}
							return;
						}

						if (wd == null) {
							return;
						}

						// Drops a result whose date is no longer current, e.g. the user moved to
						// another day while it loaded.
						if (wd.getDateInt() != Utils.getCurrentDateInt()) {
							return;
						}

						widgetData = wd;
						setupViews();
						long maxWeightInId = widgetData.getMaxWeighInID();
						// Zero skips any account refresh after this fetch.
						if (maxWeightInId != 0) {
							FragmentActivity activity = getActivity();
							// Refetches the account only when it was requested and the server
							// reports a newer weigh-in. Example: stored id 10, result 12 fetches
							// and stores 12; with stored 12 the file is read instead, falling back
							// to the server only if no file exists.
							if (localLoadAccountLite && SettingsManager.getMaxWeighInId(activity) < maxWeightInId) {
								loadAccountHistoryLiteFromServer();
								SettingsManager.setMaxWeighInId(activity, maxWeightInId);
							} else {
								loadAccountHistoryLiteFromFile(true);
							}
						}
					} catch (Exception ex) {
						Logger.e(LOG_TAG, ex);
					}
				}
			};
			task.execute();
		}

		// Cached data is drawn at once without waiting for the task, whose onPostExecute redraws
		// later.
		setupViews();
		// With a partial update the account refresh goes through the fetch result's max weigh-in
		// id, so the file load here won't also start a server fetch.
		loadAccountHistoryLiteFromFile(!isPartialUpdateNecessary);
	}

	final void setupBottomPanel() {
		if (accountLite == null) {
			return;
		}
		View view = getView();
		final FragmentActivity activity = getActivity();
		if (view == null || activity == null) {
			return;
		}
		
		View weightTrackerV = view.findViewById(R.id.weightContainer);
		weightTrackerV.setVisibility(View.VISIBLE);
		weightTrackerV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goWeightTracker(null);
			}
		});
		// summary
		WeightRecord[] records = accountLite.getRecords();
		// With no records the current weight falls back to the start weight, so both progress
		// figures become 0.
		double currentWeightKg = (records.length == 0) ? accountLite.getStartWeightKg() : records[0].getWeightKg();
		double startWeightKg = accountLite.getStartWeightKg();
		double goalWeightKg = accountLite.getGoalWeightKg();
		// Losing example: start 90, current 85, goal 80 gives 5 lost and 5 to go. Gaining (goal
		// above start) example: start 60, current 63, goal 70 gives 3 gained and 7 to go. A
		// negative figure, such as being above start while losing, is shown as "0".
		double currentDifference = startWeightKg - currentWeightKg;
		double difference = currentWeightKg - goalWeightKg;
		boolean isGaining = goalWeightKg > startWeightKg;
		if (isGaining) {
			currentDifference = currentWeightKg - startWeightKg;
			difference = goalWeightKg - currentWeightKg;
		}
		WeightMeasure wm = accountLite.getWeightMeasure();
		String measureStr = accountLite.getWeightMeasure().toString(activity).toLowerCase(Locale.getDefault());
		// title
		String suffix = measureStr;
		((TextView) view.findViewById(R.id.subheaderTitle)).setText(getString(R.string.fssdk_weight) + " (" + suffix + ")");
		// current
		((TextView) view.findViewById(R.id.currentValueText)).setText(Utils.printDouble(activity, Weight.convert(currentWeightKg, wm), 1));
		// direction
		((TextView) view.findViewById(R.id.directionText)).setText(getString(isGaining ? R.string.gaining_status : R.string.status_losing));
		// current difference
		((TextView) view.findViewById(R.id.currentDifferenceValue)).setText((currentDifference < 0 ? "0" : Utils.printDouble(activity, Weight.convert(currentDifference, wm), 1)) + " " + measureStr);
		// difference
		((TextView) view.findViewById(R.id.differenceValue)).setText((difference < 0 ? "0" : Utils.printDouble(activity, Weight.convert(difference, wm), 1)) + " " + measureStr);
		
		// chart
		FrameLayout chartContainer = (FrameLayout) view.findViewById(R.id.chartContainer);
		// Clearing first stops repeated calls from stacking charts.
		chartContainer.removeAllViews();
		// The chart uses all records against start and goal and is anchored at today's date, not
		// the displayed date.
		View chartView = UIUtils.constructWeightHistoryChart(activity, 4, ChartTestingFragment.SeparatorMode.Weekly, records, startWeightKg, goalWeightKg, Utils.getTodayDateInt());
		chartContainer.addView(chartView);
		
		// apply fitness
		final int dateInt = widgetData.getDateInt();
		// -1 means no weigh-in recorded on the displayed day.
		double localWeightKg = -1;
		WeightRecord[] recordsWeightRecord = accountLite.getRecords();
		 
		// Takes the first record whose date matches the widget date.
		for(int i = 0; i < recordsWeightRecord.length; i++){
			WeightRecord tempRecord =recordsWeightRecord[i];
			if (dateInt == tempRecord.getDateInt()){
				localWeightKg = tempRecord.getWeightKg();
				break;
			}
		}
		final double finalLocalWeightKg = localWeightKg;
		AsyncTask<Void, Void, Bundle> task = new AsyncTask<Void, Void, Bundle>() {
			@Override
			protected Bundle doInBackground(Void... params) {
				Bundle b = null;
				if (currentDay != null) {
					double fat = currentDay.getTotal(activity, AbstractJournalEntry.FAT_ENTRY_VALUE);
					double carb = currentDay.getTotal(activity, AbstractJournalEntry.CARBOHYDRATE_ENTRY_VALUE);
					double prot = currentDay.getTotal(activity, AbstractJournalEntry.PROTEIN_ENTRY_VALUE);
					double energy = currentDay.calculateTotalEnergyKcal();
					double energyFromWidget = widgetData.getFoodKCal();
					// When widget energy is positive and differs from the journal total, no bundle
					// is returned and every macro is sent as -1. Example: widget 1500, journal
					// 1200 gives null; widget 0 or an exact match sends the journal totals.
					if (energyFromWidget != energy) {
						if (energyFromWidget > 0) {
							return null;
						}
					}
					b = new Bundle();
					b.putDouble("fat_key", fat);
					b.putDouble("carbs_key", carb);
					b.putDouble("protein_key", prot);
					b.putDouble("energy_key", energy);
				}
				return b;
			}
			protected void onPostExecute(Bundle b) {
				// -1 stays for each value when the day wasn't loaded or energies disagreed.
				double fat = -1;
				double carbs = -1;
				double prot = -1;
				double energy = -1;
				if (b != null) {
					fat = b.getDouble("fat_key");
					carbs = b.getDouble("carbs_key");
					prot = b.getDouble("protein_key");
					energy = b.getDouble("energy_key");
				}
				// Sync runs even when every macro is -1; activity energy and the weigh-in are
				// still passed.
				FitSupport.syncToFit(activity, fat, carbs, prot, energy, widgetData.getActivityKcal(), finalLocalWeightKg, dateInt);
			}
		};
		task.execute();
	}

	/**
	 * Draws the badge bitmap at the configured size; the caption gets the percent and the energy
	 * truncated to an int.
	 */
	private void setupRdi(int rdiPercent, double energyKcal) {
		View view = getView();
		if (view == null) {
			return;
		}
		FragmentActivity activity = getActivity();
		int size = getRdiSize(activity);
		ImageView iv = (ImageView) view.findViewById(R.id.rdi_bg);
		iv.setImageBitmap(createRdiBitmap(activity, size, rdiPercent));
		int stringConstId = SettingsManager.isKilojoules(activity) ? R.string.rdi_caption_kj : R.string.rdi_caption_kcal;
		String rdiText = String.format(getString(stringConstId), rdiPercent, (int) energyKcal);
		((TextView) view.findViewById(R.id.rdiPlaceText)).setText(rdiText);
	}

	private void showProgressNotifer() {
		showProgressNotifier(true);
	}

	/**
	 * A missing view or progress bar is only logged; callers don't need to check either.
	 */
	private void showProgressNotifier(boolean toShow) {
		View v = getView();
		if (v == null) {
			if (isDebugEnabled()) {
				Logger.d(LOG_TAG, "DA inside showProgressNotifier, view: " + v);
			}
		} else {
			ProgressBar progressNotifierView = (ProgressBar) v.findViewById(R.id.progressNotifier);
			if (progressNotifierView == null) {
				if (isDebugEnabled()) {
					Logger.d(LOG_TAG, "DA inside showProgressNotifier, progress notifer view: " + progressNotifierView);
				}
			} else {
				progressNotifierView.setVisibility(toShow ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * measure(0, 0) gives each view its unconstrained width. The widest of the food row, the
	 * activity row, and the weight title with an " (RDI)" suffix plus its action is compared with
	 * the usable width. Example: screen 1080, outer margin 16, section margin 12 gives 1080 - 48 -
	 * 24 = 1008; with a 100 px image and a 950 px row, 42 px must be saved.
	 */
	private void adjustTextViewsSize(View v) {
		if (v == null) {
			return;
		}

		if(isTextViewAdjusted == true){
			return;
		}

		TextView foodTitleTv = (TextView) v.findViewById(R.id.titleTextFood);
		foodTitleTv.measure(0, 0);
		int foodTitleTvWidth = foodTitleTv.getMeasuredWidth();

		TextView foodActionTv = (TextView) v.findViewById(R.id.actionTextFood);
		foodActionTv.measure(0, 0);
		int foodActionTvWidth = foodActionTv.getMeasuredWidth();
		double foodTvWidth = foodTitleTvWidth + foodActionTvWidth;

		TextView activityTitleTv = (TextView) v.findViewById(R.id.titleTextActivity);
		activityTitleTv.measure(0, 0);
		int activityTitleTvWidth = activityTitleTv.getMeasuredWidth();
		TextView activityActionTv = (TextView) v.findViewById(R.id.actionTextActivity);
		activityActionTv.measure(0, 0);
		int activityActionTvWidth = activityActionTv.getMeasuredWidth();
		double activityTvWidth = activityTitleTvWidth + activityActionTvWidth;

		double maxWidth = (foodTvWidth < activityTvWidth) ? activityTvWidth : foodTvWidth;

		Context context = v.getContext();
		// An off-screen view, used only to measure the suffix width.
		TextView rdiTv = new TextView(context);
		String rdiStr = " (" + getString(R.string.rdi) + ")";
		rdiTv.setText(rdiStr);
		rdiTv.measure(0, 0);
		int rdiTvWidth = rdiTv.getMeasuredWidth();
		
		TextView weightTitleTv = (TextView) v.findViewById(R.id.subheaderTitle);
		weightTitleTv.measure(0, 0);
		int weightTitleTvWidth = weightTitleTv.getMeasuredWidth();
		TextView weightActionTv = (TextView) v.findViewById(R.id.subheaderActionTitle);
		weightActionTv.measure(0, 0);
		int weightActionTvWidth = weightActionTv.getMeasuredWidth();
		double rdiTvTotalWidth = weightTitleTvWidth + rdiTvWidth + weightActionTvWidth;

		maxWidth = (maxWidth < rdiTvTotalWidth) ? rdiTvTotalWidth : maxWidth;

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		double pageOutersHorizontalMargin = getResources().getDimension(R.dimen.global_outers_horizontal_margin);
		double horizontalMarginOfSections = getResources().getDimension(R.dimen.horizontal_margin_of_home_fragment_sections);
		ImageView actionImage = (ImageView) v.findViewById(R.id.actionImage);
		actionImage.measure(0, 0);
		double availableWidth = screenWidth  - (pageOutersHorizontalMargin * 3) - (horizontalMarginOfSections * 2);

		double neededSizeReduction = maxWidth - (availableWidth - actionImage.getMeasuredWidth());

		// Everything fits, so the sizes stay and the check is marked done.
		if(neededSizeReduction <= 0){
			isTextViewAdjusted = true;
			return;
		}

		// A second check: the RDI badge width plus the food value width against the usable width
		// decides whether titles shrink.
		int rdiMeasuredWidth =  UIUtils.getPixelsForDip(context, RDIBadge.getRdiSizeInPixel(context, getRdiSize(context)));
		TextView foodTextVal = (TextView) v.findViewById(R.id.textViewFood);
		foodTextVal.measure(0, 0);
		int foodTextValMeasuredWidth = foodTextVal.getMeasuredWidth();
		rdiTvTotalWidth = rdiMeasuredWidth + foodTextValMeasuredWidth;
		neededSizeReduction = rdiTvTotalWidth - availableWidth;

		if(neededSizeReduction > 0) {
			// shrink the base size as well when the text stays far too wide even at 85%
			double sizeFactor = foodTextValMeasuredWidth * 0.85 + rdiMeasuredWidth - availableWidth > 60 ? 0.85 : 1.0;
			ArrayList<TextView> tvs = new ArrayList<TextView>();
			tvs.add(foodTitleTv);
			tvs.add(foodTextVal);
			tvs.add(activityTitleTv);
			tvs.add(weightTitleTv);
			// Every title is sized from the food value's current pixel size, so they end up equal.
			titleTextsResize(tvs, foodTextVal.getTextSize() * sizeFactor);
		}

		// Action texts shrink whenever the first check failed, even if titles did not, and are
		// based on the activity action's size.
		ArrayList<TextView> atvs = new ArrayList<TextView>();
		atvs.add(foodActionTv);
		atvs.add(activityActionTv);
		atvs.add(weightActionTv);
		actionTextsResize(atvs, activityActionTv.getTextSize());

		isTextViewAdjusted = true;
	}

	private void titleTextsResize(ArrayList<TextView> tvs, double originalSize) {
		textsResize(tvs, originalSize, titleTextSizeResizeFactor, false);
	}

	private void actionTextsResize(ArrayList<TextView> tvs, double originalSize) {
		textsResize(tvs, originalSize, actionTextSizeResizeFactor, true);
	}

	/**
	 * Each size is the pixel base times the factor, truncated and converted to sp. With
	 * shouldAdd2NewLine a newline follows the first word: "Add food now" becomes "Add\n food now",
	 * and a single word "Add" becomes " Add".
	 */
	private void textsResize(ArrayList<TextView> tvs, double originalSize, double sizeAdjustedPortion, boolean shouldAdd2NewLine) {
		if(tvs == null) {
			return;
		}
		int listSize = tvs.size();
		// An empty list does nothing.
		if(listSize <= 0) {
			return;
		}

		for(TextView tv : tvs) {
			double shrinkedSize = originalSize * sizeAdjustedPortion;
			tv.setTextSize(UIUtils.getSpForPixels(tv.getContext(),(int) shrinkedSize));
			if(shouldAdd2NewLine) {
				String text = tv.getText().toString();
				String[] textComponents = text.split(" ");
				String resultText = "";
				int componentLength = textComponents.length;
				for(int i = 0; i < componentLength; i++) {
					if(i == 0 && componentLength > 1) {
						resultText = textComponents[i] + "\n";
					}
					else {
						resultText += " " + textComponents[i];
					}
				}
				tv.setText(resultText);
			}
		}
	}

	// endregion

	// region AbstractFragment
	@Override
	public void setupViews() {
		super.setupViews();

		// all fields
		final View view = getView();
		if (view == null) {
			if (isDebugEnabled()) {
				Logger.d(LOG_TAG, "DA inside setupViews, v is null");
			}
			return;
		}
		FragmentActivity activity = getActivity();
		boolean isKilojoules = SettingsManager.isKilojoules(activity);
		TextView leftCaptionTv = (TextView) view.findViewById(R.id.titleTextFood);
		TextView foodCaptionTv = (TextView) view.findViewById(R.id.textViewFood);
		TextView activityActionTv = (TextView) view.findViewById(R.id.titleTextActivity);
		// Only the kilojoule mode replaces captions; otherwise the layout's own text stays.
		if(isKilojoules) {
			if (leftCaptionTv != null) {
				leftCaptionTv.setText(getString(R.string.rdi_left_text_kj));
			}
			if (foodCaptionTv != null) {
				foodCaptionTv.setText(getString(R.string.eaten_text_kj));
			}
			if(activityActionTv != null) {
				activityActionTv.setText(getString(R.string.burned));
			}
		}
		double kiloCal = widgetData.getFoodEnergy(activity);
        double kiloCalFromRdi = widgetData.getRdi(activity);
		int foodEnergyVal = (int) kiloCal;
		// Both values are truncated before subtracting, e.g. 2000.7 and 1250.9 give 750; eating
		// past the RDI gives a negative number.
		int leftForDay = (int) kiloCalFromRdi - foodEnergyVal;

		((TextView) view.findViewById(R.id.textViewRdi)).setText(String.valueOf(leftForDay));
		((TextView) view.findViewById(R.id.textViewFoodValue)).setText(String.valueOf(foodEnergyVal));
		int activityEnergy = (int) widgetData.getActivityEnergy(activity);
		((TextView) view.findViewById(R.id.textViewActivity)).setText(String.valueOf(activityEnergy));

		int rdiPercent = widgetData.getRdiPercent();
		kiloCalFromRdi = widgetData.getRdi(activity);
		setupRdi(rdiPercent, kiloCalFromRdi);
		
		View lEatContainer = view.findViewById(R.id.leaveToEatContainer);
		lEatContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goFoodJournal(null);
			}
		});
		
		View lBCKContainer = view.findViewById(R.id.leaveToBurnContainer);
		lBCKContainer.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi") @Override
			public void onClick(View v) {
				goExerciseDiary(null);
			}
		});
		
        // Runs after every text is set because it measures them, and does nothing after its first
        // full pass for this view.
        adjustTextViewsSize(view);
        final CalendarCardPager calendarPager = (CalendarCardPager) view.findViewById(R.id.calendarPager);
        // Wires the calendar pager and its two cancel views through the base date navigation.
        setupDateNavigationViews(calendarPager, view.findViewById(R.id.cancel), view.findViewById(R.id.rightCancel));
	}
	
	// endregion
}
