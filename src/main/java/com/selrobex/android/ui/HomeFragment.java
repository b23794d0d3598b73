/*
 * Builds the home summary screen for one day: food and exercise energy, an RDI badge with the
 * energy left, current weight against goal weight, and a bottom panel of recipe thumbnails or
 * quick-pick buttons. Each resume runs onInit, which reads the day's WidgetData from the local
 * store. Stored data that is valid is drawn at once, and if it is dirty a background
 * AsyncDataLoader fetches fresh data and redraws. Missing or new data is handed to the helper
 * through getHelper().onInit(this) instead. Showcase recipes come from the store when dated today,
 * otherwise from a task that saves them and redraws the bottom panel. _currentDate is the shared
 * key: the date buttons change it and rerun onInit, and async results for another date are
 * dropped.
 */
package com.selrobex.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.AbstractTask;
import com.selrobex.android.core.TaskProgressListener;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.ShowcaseData;
import com.selrobex.android.data.Weight;
import com.selrobex.android.data.WidgetData;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.gallery.OverlaidRemoteImageView;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.rdi.RDIBadge;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class HomeFragment extends BaseFragment
    implements TaskProgressListener
{
	/**
	 * Tag shared by the android.util.Log and Logger calls in this class.
	 */
	private static final String LOG_TAG = "Home";
    /**
     * Day on screen, in the integer date form produced by Utils; it keys WidgetData loading and is
     * compared against async results before they are applied.
     */
    private int _currentDate;
    /**
     * Summary for _currentDate, rebuilt on every onInit and replaced by remote results; setupViews
     * reads it without a null check.
     */
    private WidgetData _data;
    /**
     * Recipe showcase; while it is null the recipes panel draws nothing.
     */
    private ShowcaseData _showcaseData;

    /**
     * Path reported to analytics when the page is created.
     */
    protected String getTrackUrlPath() {return "home";}

    private void setCurrentDate(int current)
    {
    	_currentDate = current;
    }
    
    /**
     * Inflates without attaching to container, because the fragment framework adds the returned
     * view itself.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.home, container, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {    	
    	super.onCreate(savedInstanceState);
    	doMaintenance();
    	
        setCurrentDate(Utils.getCurrentDateInt());
        // A saved state means the fragment is being recreated, for example after rotation, so the
        // page is tracked only on its first creation.
        if(savedInstanceState == null)
        	AnalyticsUtils.getInstance(getActivity()).trackPageCreate(getTrackUrlPath());
        
        // Without this flag onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }
    
    /**
     * The title container is hidden before Honeycomb and left as is on later versions.
     */
    private void setupActionBar()
    {
    	if (!UIUtils.isHoneycomb())
    		getHelper().setVisibility(R.id.actionbar_title_container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {  
    	callSuperOnActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onResume()
    {
    	Logger.d(LOG_TAG, "-- onResume");
        super.onResume();
        setupActionBar();
        setupSearchInput();
        onInit();
    }
    
    /**
     * Views and showcase data are set up only when startLoadData found usable stored data. On the
     * sync path both are skipped here.
     */
    protected void onInit()
    {
    	if (startLoadData()) {
    		loadShowcaseData();
    		setupViews();
    	}
    }
    
    /**
     * Returns false only when nothing is stored or the stored data is new. Example: stored and
     * dirty gives true, the views draw from the stored copy, and a refresh starts. Stored and
     * clean gives true with no fetch. Absent or new gives false and starts the sync path.
     */
    private boolean startLoadData()
    {
    	boolean result = true;
    	_data = new WidgetData(_currentDate);
    	// If loadFromStore fails, isStatusNew is never checked and control goes to the else
    	// branch.
    	if (_data.loadFromStore(getActivity()) && !_data.isStatusNew()) {
    		if (_data.isStatusDirty())
				// if data is valid -  use async initialization
    			startAsyncInitProcess();
    	}
    	else {
			result = false;
			// if data is not valid - use sync initialization
    		startSyncInitProcess();
    	}
    	return result;
    }
    
    private void startSyncInitProcess()
    {
      	Log.d(LOG_TAG, "Start sync initialization");
      	// Passes this fragment to the helper as the target of the synchronous initialization.
      	getHelper().onInit(this);
    }
    
    private void startAsyncInitProcess()
    {
    	Log.d(LOG_TAG, "Start async initialization");
    	// A new loader each time, so every navigation can start its own fetch; stale results are
    	// filtered in processFinished.
    	AsyncDataLoader asyncLoad = new AsyncDataLoader();
    	asyncLoad.start();
    }

     /**
      * Any exception from the remote fetch or the showcase load is reported as false instead of
      * being thrown to the caller.
      */
     public boolean init()
    {
    	boolean result = true;
		try {
			setWidgetData(getRemoteData());
			loadShowcaseData();
		} catch (Exception e) {
			result = false;
		}
		return result;
    }
     
    private WidgetData getRemoteData() throws Exception
     {
		Log.d(LOG_TAG, "Do remote loading");
    	FragmentActivity activity = getActivity();
    	// Skips fetching when the fragment is detached or its activity is finishing.
    	return (activity == null || activity.isFinishing()) 
    		? null
    		: WidgetData.get(activity, _currentDate, true);
     }
    
    private void loadShowcaseData()
    {
    	Log.d(LOG_TAG, "Do Showcase loading");
    	ShowcaseData newData = new ShowcaseData();
    	// A stored showcase is used only when its date is today; anything else triggers a new
    	// fetch.
    	if (newData.loadFromStore(getActivity()) 
    			&& newData.isTodayDate()) {
    		setShowcaseData(newData, false);
    	} 
    	else 
    		startAsyncShowCaseInit();	
    }
    
    private void startAsyncShowCaseInit()
    {
    	// process fills remoteData and processFinished applies it. A failed fetch leaves
    	// remoteData null, so the panel keeps its current content.
    	AbstractTask loadTask = new AbstractTask(null, false){
		    ShowcaseData remoteData = null;
			@Override
			protected Boolean process(String... params) {
				try {
					remoteData = ShowcaseData.populate(getActivity(), Utils.getTodayDateInt());
				} catch (Exception e) {
					return false;
				}
				return true;
			}
			@Override
			protected void processFinished() {
				if (remoteData != null) {
					// By the time the task finishes the fragment may be detached, so the activity
					// is checked before touching views.
					Activity activity = getActivity();
					if(activity == null || activity.isFinishing())
						return;
					
					try {
						setShowcaseData(remoteData, true);
						setupBottomPanel();
					} catch (Exception e) { }
				}
			}
    	};
    	loadTask.execute();
    }
    
    private void setWidgetData(WidgetData data)
    {	
    	_data = data;
    }
    
    /**
     * Only freshly fetched data passes true, so a copy read from the store is not written back.
     */
    private void setShowcaseData(ShowcaseData data, boolean saveToStore)
    {	
    	_showcaseData = data;
    	if (saveToStore)
    		_showcaseData.saveToStore(getActivity());
    }
    
    /**
     * TaskProgressListener callbacks are forwarded to the helper's progress display.
     */
    public void onDismissTaskProgress()
	{
		getHelper().onDismissTaskProgress();
	}

	public void onShowTaskProgress(String message)
	{
		getHelper().onShowTaskProgress(message);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		// Titles come from the helper's string lookup and overwrite those set by the menu XML.
		inflater.inflate(R.menu.home, menu);
		
		menu.findItem(R.id.home_menu_go_to_today).setTitle(getHelper().getStringResource(R.string.shared_go_to_today));
		menu.findItem(R.id.home_menu_sync).setTitle(getHelper().getStringResource(R.string.root_sync));
		menu.findItem(R.id.home_menu_recently_eaten).setTitle(getHelper().getStringResource(R.string.shared_recently_eaten));
		menu.findItem(R.id.home_menu_most_eaten).setTitle(getHelper().getStringResource(R.string.shared_most_eaten));
		menu.findItem(R.id.home_menu_settings).setTitle(getHelper().getStringResource(R.string.root_settings));

		// Sync is offered only in the default language.
		if (!SettingsManager.isDefaultLanguage())
			menu.removeItem(R.id.home_menu_sync);

        // Search stays in the menu on large screens or on Honeycomb and later.
        if(!UIUtils.isLargeScreen(getActivity()) && !UIUtils.isHoneycomb()) 
            menu.removeItem(R.id.action_search);
												
		super.onCreateOptionsMenu(menu, inflater);
		
		Logger.d(LOG_TAG, "------ fargment onCreateOptionsMenu");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handled items return true, and any other item goes to the superclass.
	    switch (item.getItemId()) {
	    case R.id.home_menu_go_to_today:
	    	onGoToToday();
	    	break;
	    case R.id.home_menu_sync:
	    	getActivityHelper().goSync();
	    	break;
	    case R.id.home_menu_recently_eaten:
	    	// The meal type is passed as its ordinal int, with All meaning every meal.
	    	getActivityHelper().goRecentlyEaten(MealType.All.ordinal());
	    	break;	    	
	    case R.id.home_menu_most_eaten:
	    	getActivityHelper().goMostEaten(MealType.All.ordinal());
	    	break;
	    case R.id.home_menu_settings:
	    	getActivityHelper().startFragment(R.id.fragment_settings, null);
	    	break; 
	    default:
	    	return super.onOptionsItemSelected(item);
	    
	    }
		return true;
	}
	
	/**
	 * Resets both this fragment's date and the app-wide current date in Utils, then reloads, so
	 * the two stay in step.
	 */
	private void onGoToToday()
	{
		setCurrentDate(Utils.getTodayDateInt());
		Utils.setTodayAsCurrentDate();
		
		onInit();
	}
	
	private void doMaintenance()
	{		
		SettingsManager.lazyGetUserIdentifier(getActivity());

		RemoteImageView.clean(getActivity());
	}
	
	private String getFoodValueString(String eMeasure)
	{
		// The energy is cut to an int by the cast, not rounded: 1834.7 becomes "1834", then a
		// space and eMeasure.
		return new StringBuilder(String.valueOf((int)_data.getFoodEnergy(getActivity())))
			.append(" ")
			.append(eMeasure)
			.toString();
	}
	
	private String getExerciseValueString(String eMeasure)
	{
		return new StringBuilder(String.valueOf((int)_data.getActivityEnergy(getActivity())))
		.append(" ")
		.append(eMeasure)
		.toString();
	}
	
	@Override
	public void setupViews() 
	{
		super.setupViews();

		Activity activity = getActivity();
		String eMeasure = _data.getEnergyMeasureStr(activity);
		
		if (UIUtils.isLargeScreen(activity)) {
			getHelper().setTextValue(R.id.recipe_header_text, R.string.recipes_title);
			
			// Large landscape screens that are not extra large put the find-recipes stub in the
			// header; other large screens put it at the bottom.
			if (UIUtils.isLandscape(getActivity()) && !UIUtils.isXLargeScreen(activity)) {
				getHelper().inflateStub(R.id.home_find_recipes_in_header);
			}
			else {
				getHelper().inflateStub(R.id.home_find_recipes_bottom);
			}
		}
		
		getHelper().setTextView(R.id.date_navigation_title, Utils.getFormatedDate(_currentDate, getHelper().getStringResource(R.string.EEEEMMMdd)));
		
		setupAddItemRow(R.id.home_add_food_row,
				getString(R.string.rdi_food),
				getFoodValueString(eMeasure),
				R.drawable.dairy_bw);   	

		setupAddItemRow(R.id.home_add_exercise_row,
				getString(R.string.activity_journal_exercise),
				getExerciseValueString(eMeasure),
				R.drawable.exercise_bw);

		// Remaining energy is cut to an int the same way as the row values.
		setupRdi(_data.getRdiPercent(), new StringBuilder(String.valueOf((int)_data.getRemainingFoodEnergy(activity)))
			.append(" ")
			.append(eMeasure)
			.toString());

		setupWeightRow(_data.getCurrentWeight(), _data.getGoalWeight());
		setupClickAdapters();
		setupBottomPanel();
		setupHelpOverlay();
	}
	
	@Override
	protected void setupTitles() {
		getActivityHelper().setTitle(R.string.root_my_summary);
		getActivityHelper().setSubTitle(R.string.selrobex);
	}
	
	/**
	 * Shown only until the user has seen help, and only in the default language; the overlay's
	 * click handler hides it and records the seen flag.
	 */
	private void setupHelpOverlay() {
		if (!SettingsManager.hasSeenHelp(getActivity())
				&& SettingsManager.isDefaultLanguage()) {
			View overlay = getHelper().getViewById(R.id.home_help_overlay);
			overlay.setVisibility(View.VISIBLE);
			overlay.requestFocus();
		}		
	}
	
	@Override
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_calendar, R.string.root_my_summary, getCurrentDate());
	}
	
	private String getCurrentDate() {
		// Formats in Utils.GMT rather than the device's default time zone.
		SimpleDateFormat fmt = new SimpleDateFormat(getHelper().getStringResource(R.string.EEEEMMMdd));
		fmt.setTimeZone(Utils.GMT);
		return fmt.format(Utils.dateFromInt(_currentDate));
	}
	
	private void setupSearchInput() {
		// The search field belongs to the activity's layout and may be missing; then nothing is
		// set up.
		TextView tv = ((TextView) (getActivity()).findViewById(R.id.search_widget_text));
		
		if (tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							 getActivityHelper().prepareAndShowSearchInputDialog();
						}
					});
			tv.setHint(getHelper().getStringResource(R.string.search_searchbar_placeholder));
		}
	}
	
	private void setupAddItemRow(int itemRowId, String title, String value, int icon)
	{
		// The row is looked up through the activity; its icon is set only on large screens.
		View view = (getActivity()).findViewById(itemRowId);
		getHelper().setTextView(view, R.id.home_add_item_title, title);
		getHelper().setTextView(view, R.id.home_add_item_value, value);
		getHelper().setListItemSimulation(view);
		if (UIUtils.isLargeScreen(getActivity())) {
			getHelper().setImageView(view, R.id.home_add_item_icon, icon);
		}
	}
	
	private void setupWeightRow(Weight wCurrent, Weight wGoal)
	{
		// The unit of the current weight is used for both the current value and the goal
		// difference.
		String measure = wCurrent.getMeasure().toString(getActivity());
		getHelper().setSimulatedListItemText(R.id.home_weight_row, R.string.shared_weight);
		getHelper().setTextView(R.id.home_current_weight_text,
				new StringBuilder(String.valueOf(wCurrent.getRoundedAmountString()))
				.append(" ")
				.append(measure)
				.toString());
		
		// Positive when above goal. For example, 82.5 - 80 = 2.5 prints with one decimal when it
		// has tenths, and 82 - 80 = 2 prints with none. When the delta is exactly zero the goal
		// text is cleared.
		double wDelta = wCurrent.getAmount() - wGoal.getAmount();
		String strWDelta = Utils.printAmount(wDelta, Utils.hasTenthsDecimalPlaces(wDelta) ? 1 : 0);
		if (wDelta != 0)
			getHelper().setTextView(R.id.home_goal_weight_text,
					"(" + getHelper().getFormatedStringResource(R.string.rdi_weight_to_go_extra,
							strWDelta, measure) + ")");
		else
			getHelper().setTextView(R.id.home_goal_weight_text, "");
	}
	
	/**
	 * Badge size in dip by screen class; setupRdi converts it to pixels.
	 */
	private int getRdiSize() {
		return UIUtils.isXLargeScreen(getActivity()) 
			? 125
			: UIUtils.isLargeScreen(getActivity())
				? 89 
				: 78;
	}
	
	private void setupRdi(int rdiPercent, String remainingEnergyStr)
	{
		boolean isLarge = UIUtils.isLargeScreen(getActivity());
		
		// The badge is drawn into a new square bitmap on each call, sized by screen class.
		int bmpSize = UIUtils.getPixelsForDip(getActivity(), getRdiSize());
		
		Bitmap bitmap = Bitmap.createBitmap(bmpSize, bmpSize, Bitmap.Config.ARGB_8888);			
		RDIBadge.drawOnCanvas(new Canvas(bitmap), bmpSize, rdiPercent, 0, 0);

		ImageView rdiImage = (ImageView)(getActivity()).findViewById(R.id.home_rdi_image);
		rdiImage.setImageBitmap(bitmap);

		// Large screens show a single percent label; smaller screens show the percent quantity
		// with the long RDI text beside it.
		if (isLarge) {
			getHelper().setTextView(R.id.home_rdi,
					CounterActivitySupport.getFormatedStringResource(getActivity(), R.string.rdi_percent_label, String.valueOf(rdiPercent)));
		}
		else {
			getHelper().setTextView(R.id.home_rdi,
					getHelper().getFormatedStringResource(R.string.rdi_percent_quantity, rdiPercent));
			getHelper().setTextView(R.id.home_rdi_txt, getString(R.string.RDILong));
		}

		// The remainder is 100 - rdiPercent passed through Utils.toPositive; for example 65 gives
		// 35.
		String remainderPerc = getHelper().getFormatedStringResource(R.string.rdi_percent_quantity, Utils.toPositive(100 - rdiPercent));
		getHelper().setTextView(R.id.home_rdi_remainder, 
				Html.fromHtml(String.format("<b>%1$s</b> %2$s: <b>%3$s</b>", remainderPerc, getString(R.string.rdi_remaining), remainingEnergyStr)));
			
		getHelper().setListItemSimulation((getActivity()).findViewById(R.id.home_rdi_panel));		
	}
	
	private void setupBottomPanel() 
	{
    	// Large screens and the default home mode show recipes; other setups show the quick-pick
    	// buttons.
    	if (UIUtils.isLargeScreen(getActivity()) || CounterApplication.isDefaultHomeScreenMode(getActivity()))
			setupRecipesPanel();
		else
			setupOptionsPanel();
	}
	
	private void setupRecipesPanel()
	{
		// With no showcase yet this does nothing; the async showcase task calls setupBottomPanel
		// again once data arrives.
		if (_showcaseData != null) {
			getHelper().setHeadingTextView(R.id.home_news_header, R.string.recipes_title);
			
			getHelper().setTextValue(R.id.action_text, R.string.recipes_find_more);
			getHelper().attachOnClickListener(R.id.home_action_list_item, new OnClickListener() {	
				public void onClick(View v) { 
					getActivityHelper().startFragment(R.id.fragment_recipes, null);  }
			});
			
			List<Recipe> recipes = _showcaseData.getRecipes();
			
			// Large portrait screens use a three-column grid; all other cases use a single row.
			if (UIUtils.isPortrait(getActivity()) && UIUtils.isLargeScreen(getActivity()))
				setupGridLayoutRecipes(recipes);
			else
				setupLinearLayoutRecipes(recipes);
		}
	}
	
	private void setupOptionsPanel()
	{
		getHelper().setHeadingTextView(R.id.home_news_header, R.string.shared_quick_pick);
		getHelper().attachOnClickListener(R.id.home_action_list_item, new OnClickListener() {	
			public void onClick(View v) { 
				getActivityHelper().startFragment(R.id.fragment_settings, null);  }
		});

		getHelper().setImageView(R.id.action_img, R.drawable.home_settings_default);
		TextView settingsText = (TextView) getView().findViewById(R.id.action_text);
		settingsText.setText(R.string.settings_title);
		settingsText.setTextAppearance(getActivity(), R.style.TextAppearanceSmall_BoldGray);
		
		ViewGroup container = (ViewGroup) getHelper().getViewById(R.id.home_recipes_linear_holder);

		// The buttons are inflated only once, because this panel is rebuilt on every resume;
		// listeners are attached again each time.
		if (container.findViewById(R.id.home_btn_foods) == null)
			View.inflate(getActivity(), R.layout.home_option_buttons, container);
		getHelper().attachOnClickListener(R.id.home_btn_foods, new OnClickListener() {	
			public void onClick(View v) {  
				// Current data in Utils is cleared before each quick-pick screen opens.
				Utils.clearCurrentData(false);
				getActivityHelper().startFragment(R.id.fragment_quickpick_foods, null);  }
		});
		
		getHelper().attachOnClickListener(R.id.home_btn_rests, new OnClickListener() {	
			public void onClick(View v) {
				Utils.clearCurrentData(false);
				getActivityHelper().startFragment(R.id.fragment_quickpick_rest, null);  }
		});

		getHelper().attachOnClickListener(R.id.home_btn_mans, new OnClickListener() {	
			public void onClick(View v) {
				Utils.clearCurrentData(false);
				getActivityHelper().startFragment(R.id.fragment_quickpick_brands, null);  }
		});
		
		getHelper().attachOnClickListener(R.id.home_btn_sups, new OnClickListener() {			
			public void onClick(View v) { 
				Utils.clearCurrentData(false);
				getActivityHelper().startFragment(R.id.fragment_quickpick_markets, null);  }
		});
	}
	
	private void setupLinearLayoutRecipes(final List<Recipe> recipes)
	{
		ViewGroup container = (ViewGroup) getHelper().getViewById(R.id.home_recipes_linear_holder);

		// At most 6 recipes on large screens and 3 elsewhere.
		int size = (UIUtils.isLargeScreen(getActivity())) ? 6 : 3;
			
		// Fills only an empty container, so repeated calls add no duplicates but also leave the
		// first recipes shown.
		if (recipes != null && container.getChildCount() == 0) {
			for (int i = 0; i < size && i < recipes.size(); i++) {
				if (recipes.get(i) != null) {
					container.addView(createRecipeImage(recipes.get(i)));
					// Spacers go between items on large screens only. With size 6 and 4 recipes
					// the last index is 3, so spacers follow items 0, 1 and 2. Null entries are
					// skipped but still use up an index.
					if (UIUtils.isLargeScreen(getActivity()) && i != Math.min(size, recipes.size()) - 1)
						container.addView(createSplitView());
				}
			}
		}
	}
	
	private void setupGridLayoutRecipes(final List<Recipe> recipes)
	{
		GridView grid = (GridView) getHelper().getViewById(R.id.home_recipes_grid_holder);
		grid.setNumColumns(3);
		// The adapter reports the whole list and ignores convertView, building a new image for
		// each position.
		grid.setAdapter(new BaseAdapter() {
			public int getCount() { return recipes.size(); }
			public Object getItem(int position) {
				return recipes.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return createRecipeImage(recipes.get(position));
			}
		});
	}
	
	/**
	 * Uses the first image's thumbnail and the title as overlay; a click opens the details
	 * fragment with the recipe's id, title and a fixed subtitle.
	 */
	private ImageView createRecipeImage(final Recipe recipe) 
	{
		int size = getActivity().getResources().getDimensionPixelSize(R.dimen.home_recipe_image_size);
		OverlaidRemoteImageView imgView = (OverlaidRemoteImageView) View.inflate(getActivity(), R.layout.home_recipe_image, null);
		// AbsListView params let the same view sit in the grid; the linear holder receives them as
		// well.
		imgView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		imgView.setRemoteURI(recipe.getImage(0).getThumbImage());
		imgView.setOverlayText(recipe.getTitle());
		imgView.setFocusable(true);
		imgView.setClickable(true);
		imgView.loadImage();
		imgView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final Bundle args = new Bundle();
				args.putLong("id", recipe.getID());
				args.putString("title", recipe.getTitle());
				args.putString("subtitle", getString(R.string.recipes_detail_title));
				getActivityHelper().startFragment(R.id.fragment_food_details, args);
			}
		});
		return imgView;
	}

	private View createSplitView() {
		// In portrait a fixed 20 dip wide gap is used; otherwise the spacer takes weight 1 so
		// spacers share the free width.
		ViewGroup.LayoutParams params = UIUtils.isPortrait(getActivity())
			? new ViewGroup.LayoutParams(UIUtils.getPixelsForDip(getActivity(), 20) , ViewGroup.LayoutParams.MATCH_PARENT)
			: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		View splitView = new View(getActivity());
		splitView.setLayoutParams(params);
		return splitView;
	}
	
	/**
	 * Large and small layouts use different ids for the same next and previous buttons.
	 */
	private int getNextButtonResourceId(boolean isLargeScreen) {
		return isLargeScreen 
			? R.id.button_next
			: R.id.date_navigation_next;
	}

	private int getPrevButtonResourceId(boolean isLargeScreen) {
		return isLargeScreen 
			? R.id.button_prev
			: R.id.date_navigation_prev;
	}	

	private void setupClickAdapters()
	{
		boolean isLargeScreen = UIUtils.isLargeScreen(getActivity());
		getHelper().attachOnClickListener(getNextButtonResourceId(isLargeScreen), new OnClickListener() {	
			public void onClick(View v) {	
				// Moves the app-wide current date by one day and takes the returned value as this
				// fragment's date before reloading.
				_currentDate = Utils.changeCurrentDate(1);
				onInit();
			}
		});
		getHelper().attachOnClickListener(getPrevButtonResourceId(isLargeScreen), new OnClickListener() {	
			public void onClick(View v) {	
				_currentDate = Utils.changeCurrentDate(-1);
				onInit();
			}
		});

		// Only small layouts make the date title open the calendar history.
		if (!isLargeScreen) {
			getHelper().attachOnClickListener(R.id.date_title_panel, new OnClickListener() {	
				public void onClick(View v) {	
					getActivityHelper().goCalendarHistory();
				}
			});
		}
		
		// Hides the help overlay and stores the seen flag, so setupHelpOverlay keeps it hidden
		// from then on.
		getHelper().attachOnClickListener(R.id.home_help_overlay, new OnClickListener() {	
			public void onClick(View v) { 
		        v.setVisibility(View.GONE);
		        SettingsManager.setSeenHelp(getActivity(), true);
			}
		});

		getHelper().attachOnClickListener(R.id.home_add_food_row, new OnClickListener() {
			public void onClick(View v) {
				getActivityHelper().startFragment(R.id.fragment_food_journal, null);
			}
		});
		getHelper().attachOnClickListener(R.id.home_add_exercise_row, new OnClickListener() {
			public void onClick(View v) {
				getActivityHelper().startFragment(R.id.fragment_activity_journal, null);
			}
		});
		getHelper().attachOnClickListener(R.id.home_rdi_panel, new OnClickListener() {
			public void onClick(View v) {
				getActivityHelper().startFragment(R.id.fragment_rdi_splash, null);
			}
		});
		getHelper().attachOnClickListener(R.id.home_weight_row, new OnClickListener() {
			public void onClick(View v) {
				getActivityHelper().startFragment(R.id.fragment_weight_history, null);
			}
		});
	}
 	
	private void showHeadingProgress(boolean isOn)
	{
		// Returns early when the fragment has no activity or view; the progress row may also be
		// absent.
		if (getActivity() == null || getView() == null 
			|| getView() == null)
			return;

		View progress = getView().findViewById(R.id.row_progress);
	    if(progress != null)
	    	progress.setVisibility(isOn
	    			? View.VISIBLE
	    			: View.GONE);
	}
 
	/**
	 * Runs the refresh for dirty stored data, showing progress in the header row rather than
	 * through the helper's progress display.
	 */
	private class AsyncDataLoader
	{	
		public AsyncDataLoader()
		{
		}
		
		public void start()
		{
			AbstractTask asyncLoad = new AbstractTask(getAsyncInitListener(), true) {
			    WidgetData remoteData = null; 
			    @Override
				protected Boolean process(String... params) {
		    		try {
		    			remoteData = getRemoteData();
		    		} catch (Exception e) { }
		    	     // Success means only that remote data came back; exceptions are dropped.
		    	     return (remoteData != null) ? true : false;
				}
			    @Override
				protected void processFinished() {
				    // A result is applied only if the user is still on the date it was fetched
				    // for.
				    if (remoteData.getDateInt() == _currentDate) {
						setWidgetData(remoteData);
						doSetupViews();
				    }
				}
				@Override
				protected void onError(String errorMsg) {
				}
			};
			asyncLoad.execute();
		}
		
		private TaskProgressListener getAsyncInitListener()
		{
			TaskProgressListener asyncInitListener = new TaskProgressListener() {		
				public void onDismissTaskProgress() {
					showHeadingProgress(false);
				}		
				public void onShowTaskProgress(String message) {
					showHeadingProgress(true);
				}
			};
			return asyncInitListener;
		}
	}
}
