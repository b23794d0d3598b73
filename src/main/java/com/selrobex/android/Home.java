/*
 * Runs the home screen, which shows one day's food energy, exercise energy, RDI badge, weight
 * progress and up to three showcase recipes. Startup loads the day's WidgetData from the local
 * store and draws it at once, refreshing it in the background when the stored copy is dirty. If no
 * usable stored copy exists, it hands off to the superclass initialization instead. Showcase
 * recipes come from the store when they are dated today; otherwise a background task fetches them,
 * saves them and fills the recipe images. Day navigation, the options menu, barcode scanning and
 * the first-run help overlay all lead back to onInit or start other activities.
 */
package com.selrobex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrobex.android.core.AbstractTask;
import com.selrobex.android.core.TaskProgressListener;
import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.ShowcaseData;
import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.data.Weight;
import com.selrobex.android.data.WidgetData;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.gallery.OverlaidRemoteImageView;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.rdi.RDIBadge;
import com.selrobex.android.ui.ClickAdapter;
import com.selrobex.android.ui.ClickAdaptersHolder;
import com.selrobex.android.util.DrawUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;
import com.google.zxing.client.android.BarcodesCaptureActivity;

import java.util.List;

public class Home
    extends CounterActivity2
{
    private static final String LOG_TAG = "Home";
    /**
     * Day being shown, as an int in the format produced by Utils; every data load and the date
     * heading are keyed on it.
     */
    private int _currentDate;
    /**
     * Summary numbers for _currentDate; setupViews reads every row from it, so it must be loaded
     * before views are set up.
     */
    private WidgetData _data;
    /**
     * Null until showcase data is loaded or fetched; recipe setup and recipe clicks check for
     * null.
     */
    private ShowcaseData _showcaseData;
    /**
     * Created lazily on the first addClickAdapter call, so the click dispatchers check it for
     * null.
     */
    private ClickAdaptersHolder _clickAdapters;

    @Override
    protected String getTrackUrlPath()
    {
        return "home";
    }

    private void setCurrentDate(int currentDate)
    {
        _currentDate = currentDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        doMaintenance();
        setCurrentDate(Utils.getCurrentDateInt());
    }

    @Override
    protected void onInit()
    {
        if (loadData())
        {
            loadShowcaseData();
            setupViews();
        }
    }

    private void startSyncInitProcess()
    {
        Log.d(LOG_TAG, "Start sync initialization");
        // Goes straight to the superclass onInit, skipping this class's store-first override.
        super.onInit();
    }

    private void startAsyncInitProcess()
    {
        Log.d(LOG_TAG, "Start async initialization");
        (new AsyncDataLoader()).start();
    }

    @Override
    protected Boolean init()
    {
        boolean result = true;
        try {
            setWidgetData(getRemoteData());
            loadShowcaseData();
        }
        catch (Exception e) {
            result = false;
        }
        return result;
    }

    private boolean loadData()
    {
        _data = new WidgetData(_currentDate);
        if (_data.loadFromStore(this) && !_data.isStatusNew()) {
            if (_data.isStatusDirty()) startAsyncInitProcess();
        } else {
            startSyncInitProcess();
            return false;
        }
        return true;
    }

    private WidgetData getRemoteData() throws Exception
    {
        Log.d(LOG_TAG, "Do remote loading");
        // The true flag asks WidgetData.get for the given date on behalf of this activity.
        return WidgetData.get(this, this._currentDate, true);
    }

    private void loadShowcaseData() {
        Log.d(LOG_TAG, "Do Showcase loading");
        ShowcaseData newData = new ShowcaseData();
        // Cached showcase data is reused only when it loaded and is dated today; stale data
        // triggers a background fetch.
        if (newData.loadFromStore(this) && newData.isTodayDate()) {
            setShowcaseData(newData, false);
        } else {
            startAsyncShowCaseInit();
        }
    }

    private void startAsyncShowCaseInit()
    {
        // Null listener and false flag: no progress indicator is tied to this task. process always
        // reports success, so the null check in processFinished decides whether anything is
        // applied.
        AbstractTask task = new AbstractTask(null, false) {
            ShowcaseData remoteData = null;
            @Override
            protected Boolean process(String... params) {
                remoteData = ShowcaseData.populate(Home.this, Utils.getTodayDateInt());
                return true;
            }
            @Override
            protected void processFinished() {
                if (remoteData != null) {
                    // Fetched data is saved to the store here, so the next loadShowcaseData on the
                    // same day can use the cached copy.
                    setShowcaseData(remoteData, true);
                    setupRecipes();
                }
            }
        };
        task.execute();
    }

    /**
     * Refreshes the day's data in the background while the stored copy stays on screen, showing a
     * spinner in the summary header during the fetch.
     */
    private class AsyncDataLoader {
        public void start() {
            AbstractTask asyncLoad = new AbstractTask(getAsyncInitListener(), true) {
                WidgetData remoteData = null;
                @Override
                protected Boolean process(String... params) {
                    // Exceptions are swallowed; a null result makes process return false.
                    try {
                        remoteData = getRemoteData();
                    } catch(Exception ex) { }
                    return remoteData == null ? false : true;
                }

                @Override
                protected void onError(String errorMsg) {
                }

                @Override
                protected void processFinished() {
                    // The user may have changed the day while the fetch ran; results for any other
                    // date are dropped so they do not overwrite the day now shown.
                    if (remoteData.getDateInt() == _currentDate) {
                        setWidgetData(remoteData);
                        setupViews();
                    }
                }
            };
            asyncLoad.execute();
        }
        /**
         * Maps the task's show and dismiss progress events onto the spinner in the "My summary"
         * header row.
         */
        private TaskProgressListener getAsyncInitListener() {
            TaskProgressListener asyncInitListener = new TaskProgressListener() {
                @Override
                public void onDismissTaskProgress() {
                    showHeadingProgress(false);
                }
                @Override
                public void onShowTaskProgress(String message) {
                    showHeadingProgress(true);
                }
            };
            return asyncInitListener;
        }
    }

    //SETTERS
    private void setWidgetData(WidgetData data) {
        _data = data;
    }

    private void setShowcaseData(ShowcaseData data, boolean saveToStore) {
        _showcaseData = data;
        // Passed true only for freshly fetched data; data loaded from the store is not written
        // back.
        if (saveToStore) _showcaseData.saveToStore(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home, menu);
        // Titles come from string resources at runtime, replacing any titles set in the menu
        // resource.
        menu.findItem(R.id.home_menu_search).setTitle(getStringResource(R.string.shared_search));
        menu.findItem(R.id.home_menu_go_to_today).setTitle(getStringResource(R.string.shared_go_to_today));
        menu.findItem(R.id.home_menu_sync).setTitle(getStringResource(R.string.root_sync));
        menu.findItem(R.id.home_menu_recently_eaten).setTitle(getStringResource(R.string.shared_recently_eaten));
        menu.findItem(R.id.home_menu_most_eaten).setTitle(getStringResource(R.string.shared_most_eaten));
        menu.findItem(R.id.home_menu_settings).setTitle(getStringResource(R.string.root_settings));

        // The sync entry is removed unless the default language is active, so the
        // R.id.home_menu_sync case below is then never reached.
        if(!SettingsManager.isDefaultLanguage())
        	menu.removeItem(R.id.home_menu_sync);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only items in the HOME_MENU group are handled here; any other item, or an unmatched id,
        // falls through to the superclass.
        if ((item.getGroupId()==R.id.HOME_MENU) )
        switch (item.getItemId()) {
            case R.id.home_menu_search: prepareAndShowSearchInputDialog(); return true;
            case R.id.home_menu_go_to_today: onGoToToday(); return true;
            case R.id.home_menu_sync: CounterActivitySupport.goSyncRegistration(this); return true;
            case R.id.home_menu_recently_eaten:
            	// Enum ordinals are passed as ints; the receiving activity must map them back with
            	// the same enum order. Most eaten differs only in passing Favorite instead of
            	// Recent.
            	startActivity(new Intent(this, DiaryTemplateEntrySearchResults.class)
	            	.putExtra("meal", MealType.All.ordinal())
	            	.putExtra("type", TemplateJournalEntry.JournalEntryFindType.Recent.ordinal()));
            	return true;
            case R.id.home_menu_most_eaten:
            	startActivity(new Intent(this, DiaryTemplateEntrySearchResults.class)
	            	.putExtra("meal", MealType.All.ordinal())
	            	.putExtra("type", TemplateJournalEntry.JournalEntryFindType.Favorite.ordinal()));
            	return true;
            case R.id.home_menu_settings: startActivity(new Intent(this, Settings.class)); return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onGoToToday()
    {
        // Updates both this screen's date and the stored current date, then reloads through the
        // normal init path.
        setCurrentDate(Utils.getTodayDateInt());
        Utils.setTodayAsCurrentDate();
        onInit();
    }

    private void doMaintenance() {
        // Runs on every onCreate, before the current date is read.
        SettingsManager.lazyGetUserIdentifier(this);
        AnalyticsDBFix.fixBadEvents(getApplicationContext());
        RemoteImageView.clean(getApplicationContext());
    }

    @Override
    protected void setupViews()
    {
        super.setupViews();

        // Appended to each energy figure below; the figures are cast to int, which truncates, so
        // 1234.7 shows as "1234 " followed by the unit.
        String eMeasure = _data.getEnergyMeasureStr(this);


        setTitle(getStringResource(R.string.root_title));
        setupHomeButtonImg();
        setupSearchInput();

        setTextView(R.id.home_date, Utils.getFormatedDate(_currentDate, getStringResource(R.string.EEEEMMMdd)));

        // Headings and row labels are filled from string resources here rather than in the layout.
        getHelper().setSimulatedListItemText(R.id.home_find_recipes_list_item, R.string.recipes_find_more);
        setTextView(findViewById(R.id.home_my_summary_header), R.id.row_text, R.string.root_my_summary);
        setHeadingTextView(R.id.home_news_header, R.string.recipes_title);

        //row 1.
        setupAddItemRow(R.id.home_add_food_row, getString(R.string.rdi_food), (int)_data.getFoodEnergy(this) + " " + eMeasure);


        //row 2.
        setupAddItemRow(R.id.home_add_exercise_row, getString(R.string.activity_journal_exercise), (int)_data.getActivityEnergy(this) + " " + eMeasure);


        //row 3.
        setupRdi(_data.getRdiPercent(), (int)_data.getRemainingFoodEnergy(this) + " " + eMeasure);

        //row 4.
        setupWeightRow(_data.getCurrentWeight(), _data.getGoalWeight());



        // Runs on every view setup, which happens again after each date change and each background
        // refresh.
        setupClickAdapters();
        setupRecipes();
        setupHelpOverlay();
    }

    private void setupHelpOverlay() {
        // Shown until onOverlayClick records that the help was seen; focus goes to the overlay so
        // it receives input first.
        if (!SettingsManager.hasSeenHelp(this)) {
            View overlay = getHelper().getViewById(R.id.home_help_overlay);
            overlay.setVisibility(View.VISIBLE);
            overlay.requestFocus();
        }
    }

    private void setupHomeButtonImg() {
        ImageView imgView = (ImageView)findViewById(R.id.title_container).findViewById(R.id.home_btn);
        imgView.setImageResource(DrawUtils.getResourceId(this, R.attr.icon_title_home_menu));
    }

    private void setupSearchInput() {
        TextView tv = (TextView)findViewById( R.id.search_widget_text );
        tv.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	prepareAndShowSearchInputDialog();
	        }
	    });
        tv.setHint(getStringResource( R.string.search_searchbar_placeholder ));
    }

    /**
     * Both the row and its text holder get list-item simulation; each row is dispatched by id to
     * the adapters from setupClickAdapters.
     */
    private void setupAddItemRow(int itemRowId, String title, String value) {
        View view = findViewById(itemRowId);
        setTextView(view, R.id.home_add_item_title, title);
        setTextView(view, R.id.home_add_item_value, value);
        getHelper().setListItemSimulation(view);
        getHelper().setListItemSimulation(view.findViewById(R.id.home_add_text_holder));
    }

    private void setupWeightRow(Weight wCurrent, Weight wGoal) {
        String measure = wCurrent.getMeasure().toString(this);
        getHelper().setSimulatedListItemText(R.id.home_weight_row, R.string.shared_weight);
    	setTextView(R.id.home_current_weight_text, wCurrent.getRoundedAmountString() + " " + measure);

    	// Positive when above goal: current 82.5 and goal 80 give 2.5, shown with one decimal when
    	// tenths are present, otherwise with none. Below goal the delta is negative.
    	double wDelta = wCurrent.getAmount() - wGoal.getAmount();
    	String strWDelta = Utils.printAmount(wDelta, Utils.hasTenthsDecimalPlaces(wDelta) ? 1 : 0);
        // When current equals goal the text is cleared.
        if (wDelta != 0.0)
            setTextView(R.id.home_goal_weight_text, "("+getFormatedStringResource(R.string.rdi_weight_to_go_extra, strWDelta, measure)+")");
        else
            setTextView(R.id.home_goal_weight_text, "");
    }

    private void setupRdi(int rdiPercent, String remainingEnergyStr) {
    	// A 78 dip square is converted to pixels, and the badge for the percentage is drawn into a
    	// fresh ARGB bitmap each time.
    	int bmpSize = DrawUtils.getPixelsForDip(this, 78);
        Bitmap bitmap = Bitmap.createBitmap(bmpSize, bmpSize, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    RDIBadge.drawOnCanvas(canvas, bmpSize, rdiPercent);
	    ImageView rdiImage = (ImageView)findViewById(R.id.home_rdi_image);
	    rdiImage.setImageBitmap(bitmap);
	    
    	setTextView(R.id.home_rdi, rdiPercent + "%");
        setTextView(R.id.home_rdi_txt, getString(R.string.RDILong));
        // The remainder is 100 minus the percent, passed through Utils.toPositive: 65% consumed
        // gives 35 before the call. The doubled percent sign in the format prints a literal
        // percent sign after the bolded number.
        setTextView(
                R.id.home_rdi_remainder,
                Html.fromHtml(String.format("<b>%1$s%%</b> %2$s: <b>%3$s</b>",
                            Utils.toPositive(100-rdiPercent),
                            getString(R.string.rdi_remaining),
                            remainingEnergyStr
                )));
        getHelper().setListItemSimulation(findViewById(R.id.home_rdi_panel));
    }

    //recipes
    private void setupRecipes() {
        // Called from setupViews and again when the background showcase fetch finishes, so either
        // order fills the images.
        if (_showcaseData == null) return;
        List<Recipe> recipes = _showcaseData.getRecipes();
        if (recipes == null) return;
        // At most three recipes, one per image slot in RecipeImageResource; null entries leave
        // their slot untouched.
        for (int i = 0; i < 3 && i < recipes.size(); i++) {
            if (recipes.get(i) == null) continue;
            OverlaidRemoteImageView imgView = (OverlaidRemoteImageView)findViewById(RecipeImageResource.getImgResourceId(i));
            // Each slot shows the thumbnail of the recipe's first image and its title as overlay
            // text.
            imgView.setRemoteURI(recipes.get(i).getImage(0).getThumbImage());
            imgView.setOverlayText(recipes.get(i).getTitle());
            imgView.setFocusable(true);
            imgView.loadImage();
        }
    }

    //click adapters
    private void setupClickAdapters() {
        // Adapters are keyed by view id and reached through onListItemClick and onAddButtonClick.
        addClickAdapter(R.id.home_find_recipes_list_item, new ClickAdapter() {
            public void clicked() {
                Logger.d(LOG_TAG, "process find recipe");
                startActivity(new Intent(Home.this, WebRecipeSearch.class));
            }
        });
        addClickAdapter(R.id.home_add_food_row, new ClickAdapter() {
            public void clicked() { startActivity(new Intent(Home.this, FoodJournal.class)); }
        });
        addClickAdapter(R.id.home_add_exercise_row, new ClickAdapter() {
            public void clicked() { startActivity(new Intent(Home.this, ActivityJournal.class)); }
        });
    }


    //UI HELPERS
    private void showHeadingProgress(boolean isOn) {
        // The spinner sits in the row inside the "My summary" header and is toggled by the
        // background refresh listener.
        View progress = findViewById(R.id.home_my_summary_header).findViewById(R.id.row_progress);
        progress.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }


    private void addClickAdapter(int resourceId, ClickAdapter adapter)
    {
        if (_clickAdapters == null) _clickAdapters = new ClickAdaptersHolder();
        _clickAdapters.addClickAdapter(resourceId, adapter);
    }

    private Recipe getRecipeAt(int index) {
        // Returns null when showcase data is missing, shorter than the index, or has no recipe
        // list, so a click on an empty slot does nothing.
        if (_showcaseData == null || _showcaseData.size() <= index) return null;
        Recipe recipe = null;
        List<Recipe> recipes = _showcaseData.getRecipes();
        if (recipes != null) {
            recipe = recipes.get(index);
        }
        return recipe;
    }

    //CLICK DISPATCHER

    public void onBarcodeClick(View v) {
        // Clears shared current data before scanning, so onActivityResult reads only the item from
        // this scan.
        Utils.clearCurrentData(false);
    	startActivityForResult(new Intent(this, BarcodesCaptureActivity.class)
    	.setAction("com.google.zxing.client.android.SCAN"), 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the barcode scan started in onBarcodeClick. The item is read from
        // Utils, not from the result Intent.
        if ((requestCode == 0)) {
            if (resultCode == RESULT_OK) {
            	BarcodeItem item = Utils.getCurrentBarcodeItem();
            	if(item != null){
                	// A positive best-match id opens that food's details; otherwise the scanned
                	// description is used as a search query.
                	if( item.getBestMatchRecipeID() > 0){
                		Intent i = new Intent(this, FoodDetails.class);
                		i.putExtra("id", item.getBestMatchRecipeID());
                		startActivity(i);
                	}
                	else
                		goSearch(item.getDescription());
                }
            }
        }
    }


    
    public void onBackOneDayClick(View view) { 
        // Utils.changeCurrentDate shifts the stored date by the given days and returns it; onInit
        // then reloads data for the new day.
        _currentDate  = Utils.changeCurrentDate(-1);
        onInit();
    }

    public void onForwardOneDayClick(View view) {
        _currentDate  = Utils.changeCurrentDate(1);
        onInit();
    }

    public void onRdiClick(View view) {
        startActivity(new Intent(this, RDISplash.class));
    }

    public void onWeightRowButtonClick(View view) {
        startActivity(new Intent(this, WeightHistory.class));
    }


    /**
     * Same dispatch as onAddButtonClick: the clicked view's id selects the adapter registered in
     * setupClickAdapters.
     */
    public void onListItemClick(View view) {
        if (_clickAdapters != null) _clickAdapters.dispatchClickToAdapter(view.getId());
    }

    public void onAddButtonClick(View view) {
        if (_clickAdapters != null) _clickAdapters.dispatchClickToAdapter(view.getId());
    }



    @Override
    public void onHomeClick(View view) {
    	startActivity(new Intent(this, Landing.class));
    }


    /**
     * Maps slot indexes 0 to 2 to the three recipe image view ids and back; an index past the end
     * or an unknown id throws IllegalArgumentException.
     */
    static class RecipeImageResource {
        private static final int[] recipeImgResouces = {R.id.home_recipe_photo_1, R.id.home_recipe_photo_2, R.id.home_recipe_photo_3};
        static int getImgResourceId(int index) {
            if (index >= recipeImgResouces.length) throw new IllegalArgumentException("Recipe image resource index is out of bounds");
            return recipeImgResouces[index];
        }
        static int getImgIndex(int imgResourceId) {
            for (int i = 0; i < recipeImgResouces.length; i++) {
                if (recipeImgResouces[i] == imgResourceId) return i;
            }
            throw new IllegalArgumentException("Wrong image resource id");
        }
    }



    public void onRecipeImageClick(View view) {
        // The slot index of the clicked image selects the recipe at that position, and its id is
        // passed to FoodDetails.
        int index = RecipeImageResource.getImgIndex(view.getId());
        Recipe recipe = getRecipeAt(index);
        if (recipe != null) {
            startActivity(new Intent(this, FoodDetails.class).putExtra("id", recipe.getID()));
        }
    }
    
    public void onOverlayClick(View view) {
    	view.setVisibility(View.GONE);
        // Records that help was seen, so setupHelpOverlay leaves the overlay hidden on later
        // setups.
        SettingsManager.setSeenHelp(this, true);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the help overlay is shown, Back dismisses it and the key is consumed instead of
		// reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			View overlay = getHelper().getViewById(R.id.home_help_overlay);
			if (overlay.isShown()) {
				onOverlayClick(overlay);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
