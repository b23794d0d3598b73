/*
 * Serves as the app's home screen, offering navigation either as a button grid or as a built list
 * of rows, plus options-menu shortcuts. On resume, if no resource update is pending,
 * showLoadingFinish runs directly; it either forwards to a journal screen named by the "sub" extra
 * and finishes, or dismisses progress and runs initGUI. initGUI shows the terms dialog until it is
 * accepted, otherwise starts a one-time background version check whose result reaches the UI
 * thread through showUpdateHandler. The static hasCheckedForUpdate flag and the cached adapters
 * list are the state shared across these calls.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.ui.BaseListItemAdapter;
import com.selrobex.android.ui.ClickAdapter;
import com.selrobex.android.ui.HeadingListItemAdapter;
import com.selrobex.android.ui.ImageTextListItemAdapter;
import com.selrobex.android.ui.ResourceLoadingView;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.DrawUtils;
import com.selrobex.android.util.Utils;
import com.google.zxing.client.android.BarcodesCaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Landing extends CounterActivity implements ResourceLoadingView {

	@SuppressWarnings("unused")
	private static final String TAG = "Landing";
	
    /**
     * Page path reported to analytics on a fresh create and on each restart.
     */
    private static final String URL_PATH = "landing";
    
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int DIALOG_SHOW_UPDATE = 1;
    private static final int DIALOG_TERMS = 2;

    /**
     * Which of the two home layouts is visible; the choice is saved through SettingsManager and
     * read back on every resume.
     */
    public static enum HomeViewMode {
    	Menu,
    	List;
    	
    	/**
    	 * Scans values() for a matching ordinal, so 0 gives Menu, 1 gives List, and any other
    	 * number such as 2 throws IllegalArgumentException.
    	 */
    	public static HomeViewMode fromOrdinal(Context ctx, int ordinal) {
    		for (HomeViewMode mode : values()) {
    			if (mode.ordinal() == ordinal) {
    				return mode;
    			}
    		}
    		
    		throw new IllegalArgumentException("Can' find home mode for ordinal");
    	}
    }
    
    /**
     * Camera results use request code 1, while barcode capture uses 0, so the two cases in
     * onActivityResult stay apart.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    /**
     * The group id lets onOptionsItemSelected handle only its own items; ids 1 to 5 are matched
     * only inside this group, so menu items added by the superclass can reuse those numbers.
     */
    private static final int LANDING_OPTION_GROUP_ID = 4;
    private static final int SEARCH_ID = 1;
    private static final int FOODJOURNAL_ID = 2;
    private static final int SYNC_ID = 3;
    private static final int RECENT_ID = 4;
    private static final int FAVORITE_ID = 5;
    
    
    /**
     * Holds an error text until showPromtMessage toasts it and sets it back to null.
     */
    private String promtMessage = null;
    
    /**
     * Set when the activity forwards to a journal screen and cleared in onRestart.
     */
    boolean hasSublaunch = false;
    /**
     * Static, so it outlives this instance: once set, later Landing instances in the same process
     * skip the version check.
     */
    static boolean hasCheckedForUpdate = false;
    
	/**
	 * Items are added after the superclass's own items; sync appears only for the default
	 * language, so that menu has four or five entries from this group.
	 */
	public boolean onCreateOptionsMenu(final Menu menu) {
		boolean res = super.onCreateOptionsMenu(menu);
		
		menu.add(LANDING_OPTION_GROUP_ID , SEARCH_ID, 0, getStringResource(R.string.shared_search)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_search));
		menu.add(LANDING_OPTION_GROUP_ID , FOODJOURNAL_ID, 0, getStringResource(R.string.shared_go_to_today)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_today));
		if(SettingsManager.isDefaultLanguage()) {
			menu.add(LANDING_OPTION_GROUP_ID , SYNC_ID, 0, getStringResource(R.string.root_sync)).setIcon(getResources().getDrawable(R.drawable.ic_menu_sync));
		}
		menu.add(LANDING_OPTION_GROUP_ID , RECENT_ID, 0, getStringResource(R.string.shared_recently_eaten)).setIcon(getResources().getDrawable(R.drawable.ic_menu_recent));
		menu.add(LANDING_OPTION_GROUP_ID , FAVORITE_ID, 0, getStringResource(R.string.shared_most_eaten)).setIcon(getResources().getDrawable(R.drawable.ic_menu_fav));
		
		
		return res;
	}
	
	
	public boolean onPrepareOptionsMenu(final Menu menu) {
		boolean res = super.onPrepareOptionsMenu(menu);
		
		
		
		return res;
	}
	
	/**
	 * Returns true for each item handled here; anything else, including ids outside this group,
	 * goes to the superclass.
	 */
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		if (item.getGroupId() == LANDING_OPTION_GROUP_ID) {
            switch (item.getItemId()) {
            
            case SEARCH_ID:
            	prepareAndShowSearchInputDialog();
                return true;
            case FOODJOURNAL_ID:
            	this.startActivity(new Intent(this, FoodJournal.class));
                return true;
            case SYNC_ID:
            	this.startActivity(new Intent(this, RegisterSplash.class));
                return true;
            // Recent and favorite open the same results screen and differ only in the "type"
            // ordinal; both pass the MealType.All ordinal as "meal".
            case RECENT_ID:
            	this.startActivity(
            			new Intent(this, DiaryTemplateEntrySearchResults.class).
            			putExtra("meal", MealType.All.ordinal()).
            			putExtra("type", TemplateJournalEntry.JournalEntryFindType.Recent.ordinal())
            			);
            	return true;
            case FAVORITE_ID:
            	this.startActivity(
            			new Intent(this, DiaryTemplateEntrySearchResults.class).
            			putExtra("meal", MealType.All.ordinal()).
            			putExtra("type", TemplateJournalEntry.JournalEntryFindType.Favorite.ordinal())
            			);
            	return true;
            default:
                break;
            }
        }
		
		return super.onOptionsItemSelected(item);
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before hideHomeButton, which looks up views in it.
        setContentView(R.layout.landing);
        
        if (!CounterApplication.isDefaultHomeScreenMode(this)) {
        	hideHomeButton();
        }
        
        // The bundle is null only on a fresh start, so recreation from saved state is not tracked
        // as a new page create.
        if (savedInstanceState == null) {
        	AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
        }
    }

    @Override
    public Context getContext(){
    	return this;
    }

    @Override
    public void showLoadingStart() {
    	// Start of the ResourceLoadingView callbacks: shows a progress indicator with the loading
    	// text.
    	showWaitingProgress(getString(R.string.shared_loading));
    }
    @Override
    public void showLoadingError(String errorText) {
      	// An error is toasted, then handled like a normal finish so the screen is still built.
      	promtMessage = errorText;
      	showPromtMessage();
      	showLoadingFinish(errorText);
    }
    @Override
    public void showLoadingFinish(String errorText) {
    	// Skipped when the activity is already finishing, because it may start activities or touch
    	// views.
    	if (!isFinishing()) {
	    	SettingsManager.lazyGetUserIdentifier(this);
	        AnalyticsDBFix.fixBadEvents(getApplicationContext());
	
	        RemoteImageView.clean(getApplicationContext());
	        
			// Any non-empty "sub" forwards: "F" opens FoodJournal, and any other value, such as
			// "A", opens ActivityJournal. CLEAR_TOP and finish() keep Landing from staying beneath
			// it.
			String sub = getIntent().getStringExtra("sub");
			if (!TextUtils.isEmpty(sub)) {
				
				if (isStartFromWidget()) {
					 Utils.setCurrentDateToWidgetDate(this); 
				}
				
				hasSublaunch = true;
				Class c = "F".equals(sub) ? FoodJournal.class : ActivityJournal.class;
				startActivity(new Intent(this, c).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			} else {	        
				// Without a forward, the progress indicator shown by showLoadingStart is dismissed
				// before the UI is built.
				dismissWaitingProgress();
				
		        doDebugQuickLaunch();
		        
			    initGUI();
			}
    	}
    }
    
    private void showPromtMessage() {
    	if (promtMessage != null) {
    		Toast.makeText(this, promtMessage, Toast.LENGTH_LONG).show();
    		promtMessage = null;
    	}
	}
    
    /**
     * A return to this screen clears the forward flag and counts as a restart, not a create.
     */
    protected void onRestart() {
    	super.onRestart();
    	
    	hasSublaunch = false;
    	
    	AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
    }
    
    @Override
    protected void onDestroy() {
    	// Drops any pending message 0, so a version result arriving late cannot open a dialog on a
    	// destroyed activity.
    	showUpdateHandler.removeMessages(0);
    	super.onDestroy();
    }
    
	@Override
	protected void onResume() {
		super.onResume();

		// The screen is built here only when no resource update is pending; when one is, this call
		// does not run.
		if (!CounterApplication.needResourceUpdate()) {
			showLoadingFinish(null);
		}
		
		// Reapplied on every resume, so a mode saved elsewhere takes effect when the user comes
		// back.
		setHomeViewMode(SettingsManager.getHomeViewMode(this));
	}
	
	@Override
	protected void updateResources() {
		// Passes this activity, which implements ResourceLoadingView, to the loader.
		CounterActivitySupport.loadResources(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    AlertDialog.Builder builder;
	    AlertDialog alertDialog;
	    
	    switch(id) {
	    case DIALOG_SHOW_UPDATE:
	        builder = new AlertDialog.Builder(this);
	        alertDialog = builder.setTitle(getStringResource(R.string.terms_new_version))
	          .setPositiveButton(getStringResource(R.string.terms_update_now), new DialogInterface.OnClickListener() {
	        	   public void onClick(DialogInterface dialog, int whichButton) {
	        		   runUpdate();
	        	   }})
	         .setNegativeButton(getStringResource(R.string.terms_update_later), new DialogInterface.OnClickListener() {
	              // The later button does nothing beyond the default dismissal.
	              public void onClick(DialogInterface dialog, int whichButton) {
	              }
	          })
	          .create();
	        return alertDialog;
	        case DIALOG_TERMS:
	        	 builder = new AlertDialog.Builder(this);
	 	        alertDialog = builder.setTitle(getStringResource(R.string.terms_title))
	 	          .setMessage(getStringResource(R.string.terms_msg))
	 	          .setCancelable(false)
	 	          .setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
	 	        	   	@Override
					public void onClick(DialogInterface dialog, int whichButton) {
	 	        		   SettingsManager.setSeenLatestTerms(Landing.this);
	 	        	   }})
	 	         .create();
	 	         return alertDialog;
	    }
	    return null;
	}

    private void runUpdate() {
    	// If no activity can open the store link, startActivity throws and a toast is shown
    	// instead. finish() runs only after a successful start.
    	try {
    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.selrobex.android")));
    		finish();
		} catch (Exception e) {
			Toast.makeText(this, getStringResource(R.string.terms_update_from_market), Toast.LENGTH_SHORT).show();
		}
    }
    
    private void doDebugQuickLaunch(){
    }
    
    private void hideHomeButton() {
    	// Hides the button and its separator together when the app is not in default home screen
    	// mode.
    	findViewById(R.id.home_btn).setVisibility(View.GONE);
    	findViewById(R.id.home_btn_separator).setVisibility(View.GONE);
    }
    
    private void initGUI() {
    	setTitle(getStringResource(R.string.root_title));
		
    	// The terms dialog takes priority; the version check starts only on a pass where terms
    	// were already seen.
    	if (!SettingsManager.hasSeenLatestTerms(this)) {
    		showDialog(DIALOG_TERMS);	
    	} else if (!hasCheckedForUpdate) {
    		// check for a newer version in the background
    		hasCheckedForUpdate = true;
    		(new Thread(new Runnable() {
				public void run() {
					try {
						// The check runs off the main thread, and the result is posted as message
						// 0 so the dialog opens on the UI thread.
						if (BuildVersionChecker.needVersionUpdate(Landing.this)) {
							showUpdateHandler.sendEmptyMessage(0);
						}
					} catch (Exception ex) {
						// A failed check is only logged; the flag stays set, so no retry happens
						// in this process.
						Log.e("Landing", ex.getMessage(), ex);
					}
					
					hasCheckedForUpdate = true;
				}
			})).start();
    	}
    	
    	TextView tv = (TextView)findViewById(R.id.search_widget_text);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prepareAndShowSearchInputDialog();
			}
		});
		tv.setHint(getStringResource(R.string.search_searchbar_placeholder));
		
	    // The grid and the list are both filled; setHomeViewMode decides which one is visible.
	    setupItemsGrid();
	    setupItemsList();
    }
    
    /**
     * Created with the activity on the main thread, so handleMessage runs there; it ignores the
     * message once the activity is finishing.
     */
    private Handler showUpdateHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (!isFinishing()) {
    			showDialog(DIALOG_SHOW_UPDATE);
    		}
    	}
    };
    
    /**
     * Sets the grid labels. For a non-default language it also removes recipes and shrinks the
     * button text to fit.
     */
    private void setupItemsGrid() {
    	setTextView(R.id.home_btn_foods, R.string.shared_foods);
        setTextView(R.id.home_btn_rests, R.string.ManuRestaurant);
        setTextView(R.id.home_btn_mans, R.string.ManuManufacturer);
        setTextView(R.id.home_btn_sups, R.string.ManuSupermarket);
        
        setTextView(R.id.home_btn_fooddiary, R.string.root_food_diary);
        setTextView(R.id.home_btn_sylenor, R.string.root_exer_diary);
        setTextView(R.id.home_btn_dietcalendar, R.string.root_diet_calendar);
        setTextView(R.id.home_btn_weighttracker, R.string.root_weight_tracker);
        
        setTextView(R.id.home_btn_sync, R.string.root_sync);
        setTextView(R.id.home_btn_settings, R.string.root_settings);
        setTextView(R.id.home_btn_themes, R.string.settings_themes);
        
        if(SettingsManager.isDefaultLanguage()){
        	// Section labels are upper-cased with the default locale only for the default
        	// language; otherwise the raw strings are used.
        	setTextView(R.id.home_lbl_quickpick, getStringResource(R.string.shared_quick_pick).toUpperCase(Locale.getDefault()));
            setTextView(R.id.home_lbl_mycounter, getStringResource(R.string.root_my_counter).toUpperCase(Locale.getDefault()));
        }
        else{
        	findViewById(R.id.home_btn_recipes).setVisibility(View.GONE);
			// The stub is made INVISIBLE rather than GONE, so it keeps its space in the grid while
			// the recipes button is removed.
			findViewById(R.id.home_btn_recipes_stub).setVisibility(View.INVISIBLE);
			
			setTextView(R.id.home_lbl_quickpick, R.string.shared_quick_pick);
        	setTextView(R.id.home_lbl_mycounter, R.string.root_my_counter);
        	
        	//ellipsize buttons' text if non-English
        	ellipsize(R.id.home_btn_foods);
            ellipsize(R.id.home_btn_rests);
            ellipsize(R.id.home_btn_mans);
            ellipsize(R.id.home_btn_sups);
            ellipsize(R.id.home_btn_fooddiary);
            ellipsize(R.id.home_btn_sylenor);
            ellipsize(R.id.home_btn_dietcalendar);
            ellipsize(R.id.home_btn_weighttracker);
            ellipsize(R.id.home_btn_sync);
            ellipsize(R.id.home_btn_settings);
        }
    }
    
    private void setupItemsList() {
    	// Cleared first because initGUI runs on every resume; without it, rows would pile up.
    	ViewGroup list = (ViewGroup) getHelper().getViewById(R.id.home_items_list);

    	list.removeAllViews();
    	for (BaseListItemAdapter adapter: createItemsListAdapters()) {
    		if (null != adapter) {
	    		View itemView = adapter.createView(this);
	    		list.addView(itemView);
	    		
	    		// Each adapter row, headings included, is followed by a 1-pixel separator whose
	    		// color comes from the theme attribute.
	    		ImageView sep = new ImageView(this);
	    		sep.setBackgroundResource(DrawUtils.getResourceId(this, R.attr.separatorLineColor));
	    		sep.setMinimumHeight(1);
	    		list.addView(sep);
    		}
    	}
    }
    
    /**
     * Built once per activity instance and reused by every setupItemsList call.
     */
    List<BaseListItemAdapter> adapters;
    	
    /**
     * Builds three headed sections: quick pick with four rows, my counter with four rows, and more
     * info with three or four rows. That makes 15 adapters, or 14 when the recipes row is left out
     * for a non-default language. The language is checked only on the first build.
     */
    private List<BaseListItemAdapter> createItemsListAdapters() {
    	if (null != adapters) {
    		return adapters;
    	}
    	adapters = new ArrayList<BaseListItemAdapter>();
    	
		adapters.add(new HeadingListItemAdapter(getStringResource(R.string.shared_quick_pick).toUpperCase()));
		adapters.add(new ImageTextListItemAdapter(R.string.shared_foods, R.drawable.home_list_qp_food_default, new ClickAdapter() {
			// List rows call the same handlers as the grid's XML click attributes, passing null
			// for the view, which the handlers do not read.
			@Override public void clicked() { onFoodsClick(null);		}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.ManuRestaurant, R.drawable.home_list_qp_rest_default, new ClickAdapter() {
			@Override public void clicked() { onRestsClick(null);		}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.ManuManufacturer, R.drawable.home_list_qp_brands_default, new ClickAdapter() {
			@Override public void clicked() { onMansClick(null);		}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.ManuSupermarket, R.drawable.home_list_qp_super_default, new ClickAdapter() {
			@Override public void clicked() { onSupsClick(null);		}
		}));
		
		adapters.add(new HeadingListItemAdapter(getStringResource(R.string.root_my_counter).toUpperCase()));
		adapters.add(new ImageTextListItemAdapter(R.string.root_food_diary, R.drawable.home_list_mc_diary_default, new ClickAdapter() {
			@Override public void clicked() { onFoodDiaryClick(null); }
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.root_exer_diary, R.drawable.home_list_mc_exercise_default, new ClickAdapter() {
			@Override public void clicked() { onExerciseDiaryClick(null); }
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.root_diet_calendar, R.drawable.home_list_mc_calendar_default, new ClickAdapter() {
			@Override public void clicked() { onDietCalendarClick(null); }
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.root_weight_tracker, R.drawable.home_list_mc_solrilor_default, new ClickAdapter() {
			@Override public void clicked() { onWeightTrackerClick(null); }
		}));
		
		adapters.add(new HeadingListItemAdapter(getStringResource(R.string.food_details_more_info).toUpperCase()));
		if (SettingsManager.isDefaultLanguage()) {
			adapters.add(new ImageTextListItemAdapter(R.string.recipes_recipes, R.drawable.home_list_other_recipe_default, new ClickAdapter() {
				@Override public void clicked() { onRecipesClick(null);		}
			}));
		} 
		adapters.add(new ImageTextListItemAdapter(R.string.root_sync, R.drawable.home_list_other_sync_default, new ClickAdapter() {
			@Override public void clicked() { onSyncClick(null);		}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.root_settings, R.drawable.home_list_other_settings_default, new ClickAdapter() {
			@Override public void clicked() { onSettingsClick(null);		}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.settings_themes, R.drawable.home_list_other_themes_default, new ClickAdapter() {
			@Override public void clicked() { onThemesClick(null);		}
		}));
    	
    	return adapters;
    }
    
    public void onChangeViewModeClick(View view) {
    	// The current grid visibility decides the new mode: a visible grid switches to List,
    	// otherwise to Menu. The choice is then saved.
    	View grid = (View) getHelper().getViewById(R.id.home_items_grid);

    	HomeViewMode mode = 
    		(grid.getVisibility() == View.VISIBLE) ?
    				HomeViewMode.List : HomeViewMode.Menu;
    	
    	setHomeViewMode(mode);
    	
		SettingsManager.setHomeViewMode(this, mode);
    }
    
    /**
     * Shows exactly one of the two containers; the toggle is checked when the grid (Menu) is
     * shown.
     */
    private void setHomeViewMode(HomeViewMode mode) {
    	getHelper().setVisibility(R.id.home_items_grid, mode == HomeViewMode.Menu);
    	getHelper().setVisibility(R.id.home_items_list, mode == HomeViewMode.List);
    	
    	((ToggleButton)getHelper().getViewById(R.id.home_btn_mode)).setChecked(mode == HomeViewMode.Menu);
    }
    
    /**
     * Does nothing if the id is missing from the layout. Otherwise it truncates with a trailing
     * ellipsis, applies the dimension size as pixels, and narrows horizontal padding to 2 pixels.
     */
    private void ellipsize(int id){
    	TextView v = (TextView) findViewById(id);
    	if (v != null) {        	
	        v.setEllipsize(TextUtils.TruncateAt.END);
	        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_ultratiny));
	        v.setPadding(2, v.getPaddingTop(), 2, v.getPaddingBottom());
        }
    }
    
    /**
     * Quick-pick clicks clear current data and pass their label as "exp" along with a manufacturer
     * type ordinal.
     */
    public void onFoodsClick(View v) {
    	Utils.clearCurrentData(false);
    	// Foods passes -1 as the type, a value no enum ordinal can take, to set it apart from the
    	// restaurant, manufacturer and supermarket ordinals.
    	runQuickPick(getStringResource(R.string.shared_foods), -1);
    }
    
    public void onRestsClick(View v) {
    	Utils.clearCurrentData(false);
    	runQuickPick(getStringResource(R.string.ManuRestaurant), AbstractRecipe.RecipeManufacturerType.Restaurant.ordinal());
    }
    
    public void onMansClick(View v) {
    	Utils.clearCurrentData(false);
    	runQuickPick(getStringResource(R.string.ManuManufacturer), AbstractRecipe.RecipeManufacturerType.Manufacturer.ordinal());
    }
    
    public void onSupsClick(View v) {
    	Utils.clearCurrentData(false);
    	runQuickPick(getStringResource(R.string.ManuSupermarket), AbstractRecipe.RecipeManufacturerType.Supermarket.ordinal());
    }
    
	/**
	 * Starts ExtendedQuickPick with the "exp" and "type" extras that the callers provide.
	 */
	private void runQuickPick(String exp, int manTypeOrdinal) {
		Utils.clearCurrentData(false);
		Intent intent = new Intent(this, ExtendedQuickPick.class).
				putExtra("exp", exp);
		intent.putExtra("type", manTypeOrdinal);
		this.startActivity(intent);
	}
	
	public void onFoodDiaryClick(View v) {
		Utils.clearCurrentData(false);
		this.startActivity(new Intent(this, FoodJournal.class));
	}
	
	public void onExerciseDiaryClick(View v) {
		Utils.clearCurrentData(false);
		this.startActivity(new Intent(this, ActivityJournal.class));
	}
	
	public void onDietCalendarClick(View v) {
		Utils.clearCurrentData(false);
		this.startActivity(new Intent(this, CalendarHistory.class));
	}
	
	public void onWeightTrackerClick(View v) {
		Utils.clearCurrentData(false);
		this.startActivity(new Intent(this, WeightHistory.class));
	}
	
	/**
	 * Unlike the other navigation handlers, sync and recipes do not clear current data first.
	 */
	public void onSyncClick(View v) {
		CounterActivitySupport.goSyncRegistration(this);
	}
	
	public void onSettingsClick(View v) {
		Utils.clearCurrentData(false);
		this.startActivity(new Intent(this, Settings.class));
	}

	public void onBarcodeClick(View v) {
		Utils.clearCurrentData(false);
		runBarcodeCapture();
	}

	public void onRecipesClick(View v) {
		this.startActivity(new Intent(this, WebRecipeSearch.class));
	}
	
	public void onThemesClick(View v) {
		this.startActivity(new Intent(this, ThemeSettings.class));
	}
	
	/**
	 * Uses request code 0, which onActivityResult treats as a barcode scan.
	 */
	private void runBarcodeCapture() {
		this.startActivityForResult(new Intent(this, BarcodesCaptureActivity.class)
			.setAction("com.google.zxing.client.android.SCAN"), 0);
	}  

	@Override
	public void onHomeClick(View v) {
		goHome();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
	    super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				BarcodeItem item = Utils.getCurrentBarcodeItem();
				if (null != item) {
					// A positive best-match id opens that food's details; zero or a negative id
					// falls back to a text search on the description.
					if (0 < item.getBestMatchRecipeID()) {
						Intent i = new Intent(this, FoodDetails.class);
				    	i.putExtra("id", item.getBestMatchRecipeID());
				    	this.startActivity(i);						
					} else {
						runSearch(item.getDescription());
					}
				}
			}
			break;
		case REQUEST_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				// Camera results may carry no intent; a null Uri is then passed on to
				// CameraUpload.
				Uri uri = null == data ? null : data.getData();
				
				Intent i = new Intent(this, CameraUpload.class);
				i.setData(uri);
				startActivity(i);
			}
			break;
		}
	}
	
	private void runSearch(String exp) {
		// A null or empty expression starts nothing, so a scan with no description ends quietly.
		if (null == exp || 0 == exp.length()) {
			return;
		}
		
		Intent i = new Intent(this, StandardSearchResults.class);
    	Bundle bundle = new Bundle();
    	// The expression goes in under "exp", the same key the quick-pick intent uses.
    	bundle.putString("exp", exp);
    	i.putExtras(bundle);
    	this.startActivity(i);		
	}
}
