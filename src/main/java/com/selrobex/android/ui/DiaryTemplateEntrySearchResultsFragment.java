/*
 * Lists the user's favorite or recent foods from the user-stat table, filtered by meal and sorted
 * by count or latest id, and saves the checked rows either into the current saved meal or into the
 * food diary for a chosen date and meal. onCreate reads the arguments, and onActivityCreated may
 * start a user-stat sync before it initializes loader 0. Each finished load fills currentEntries
 * and calls setupViews, which rebuilds the save section. onSave runs doSave on a worker thread,
 * which reports through finishSavingHandler on the UI thread. The current meal, date and meal type
 * are read from and written to Utils, so dialogs and the save logic share them.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.data.Meal;
import com.selrobex.android.data.MealItem;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.data.RecipeJournalEntryUserStat;
import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.data.recipe.RecipeJournalEntry;
import com.selrobex.android.dialogs.DialogFactory;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DiaryTemplateEntrySearchResultsFragment extends AbstractTemplateEntrySearchResultsFragment {
    private static final String LOG_TAG = "DiaryTemplateEntrySearchResultsFragment";

    /**
     * Page name passed to analytics in onCreate, together with the find type and source meal.
     */
    private static final String URL_PATH = "favorite_and_recent_foods";

    /**
     * Id of the filter-by-meal menu item that onOptionsItemSelected matches.
     */
    private static final int CHANGEMEAL_ID = Menu.FIRST;

	// Dialog constants:
	private final static int DIALOG_MEAL_FROM_CHOICE = 11;
	private final static int DIALOG_DATE_CHOICE = 12;
	private final static int DIALOG_MEAL_TO_CHOICE = 13;
    /**
     * Shown by finishSavingHandler when doSave reports failure; showDialog maps each of these ids
     * to a nested dialog class.
     */
    private final static int DIALOG_FAILED_SAVE = 14;

	// What meal to get entries from:
	MealType fromMeal = MealType.All;
	// What data to retrieve:
	TemplateJournalEntry.JournalEntryFindType findType = TemplateJournalEntry.JournalEntryFindType.Favorite;
    // Flag indicating that save is in process.
    private boolean saving = false;

    // What to save and how.
	private View saveHeaderView;
	/**
	 * The header and details rows are inflated again on every setupViews call, and the list
	 * footers read these fields when they draw.
	 */
	private View saveDetailsView;
	private View saveDetailsMealSection;
	private View saveDetailsFoodDiarySection;
	/**
	 * May stay null, because its id depends on screen size and current meal; each use checks for
	 * null.
	 */
	private Button saveButton;
	private Button dateButton;
	private Button mealButton;

	/**
	 * Set only when isInsideFragment() is true; updateFragButtons and the input toggles allow them
	 * to be null.
	 */
	Button fragBtnSaveAll;
	Button fragBtnUncheckAll;

	// Applies the picked date and reloads the entries.
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The picker callback can arrive after the view is gone, so nothing is touched then.
			if (getActivity() != null && getView() != null) {
				Calendar c = new GregorianCalendar();
				// clear() resets the time fields, so the calendar holds midnight of the picked
				// day.
				c.clear();
				c.set(year, month, day);
				Utils.setCurrentDate(c);
				setupDateButton();
				// runAgain also writes fromMeal into Utils as the current meal type, so picking a
				// date resets the target meal to the list filter.
				runAgain(fromMeal);
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.diary_template_search_results, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Logger.d(LOG_TAG, "--- onCreate");

		// The arguments carry ordinals under "meal" and "type"; without arguments the filter comes
		// from Utils and findType keeps its Favorite default.
		Bundle extras = getArguments();
		if ( extras != null) {
			fromMeal = MealType.fromOrdinal(extras.getInt("meal"));
            findType = TemplateJournalEntry.JournalEntryFindType.fromOrdinal(extras.getInt("type"));
        }
        else {
            fromMeal = Utils.getCurrentMealType();
        }
        // Tracked only on first creation, so a rotation that restores state does not count the
        // page twice.
        if(savedInstanceState == null){
            AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, findType.toString() + "_" + fromMeal.toRawString());
		}

        // Make sure this flag is cleared.
        saving = false;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(LOG_TAG, "--- onActivityCreated");

        // Determining data.
        long serviceListenerId = getServiceListenerId();
        // If a sync is already running, the fragment only shows progress and listens; a stale
        // cache starts a new sync. In both cases onServiceCallback reloads the list when the
        // service answers.
        if (getServiceHelper().isPending("action_userstat_sync")) {
            onShowTaskProgress(null);
            getServiceHelper().addListener(serviceListenerId, this);
        } else if (isCacheTimeout()) {
            onShowTaskProgress(null);
            getServiceHelper().addListener(serviceListenerId, this);
            getServiceHelper().startUserStatSync(serviceListenerId, fromMeal, findType);
        }

        // Loading data.
        getLoaderManager().initLoader(0, null, new EntryUserStatLoaderCallback());
    }

    @Override
	public void setupTitles() {
		getActivityHelper().setSubTitle(generateTitle());
		getActivityHelper().setTitle(fromMeal.toString(getActivity()));
	}

    @Override
    protected void setupHeaderBar() {
        getHelper().setHeaderBarValues(R.drawable.header_bar_foods, generateTitle(), fromMeal.toString(getActivity()));
    }

	/**
	 * Called only when a load returned no rows.
	 */
	private void setupEmptyListView() {
        Logger.d(LOG_TAG, "--- Setup empty list");
		getListView().setEmptyView(getView().findViewById(R.id.search_results_empty));
		TextView msg = (TextView) getView().findViewById(R.id.search_results_empty_text);
		msg.setText(getNoResultsMessage());
	}

	@Override
	public void setupViews() {
        Logger.d(LOG_TAG, "--- setupViews");
		super.setupViews();
		if ((getActivity() != null) && (getView() != null)) {
			// Setup save section views:
			
	 	    saveHeaderView = View.inflate(getActivity(), R.layout.shared_heading_large_row, null);
	 	    saveDetailsView = View.inflate(getActivity(), R.layout.template_entry_save_details_row, null);

	 	    saveDetailsMealSection = saveDetailsView.findViewById(R.id.template_entry_details_saved_meal_section);
	 	    saveDetailsFoodDiarySection = saveDetailsView.findViewById(R.id.template_entry_details_food_diary_section);
			
	 	    getHelper().setTextView(saveDetailsMealSection, R.id.template_entry_details_meal, R.string.shared_meal);
	 	    getHelper().setTextView(saveDetailsFoodDiarySection, R.id.template_entry_details_diary_date, getHelper().getStringResource(R.string.shared_date));
			
	 	    ImageView imgView = (ImageView)saveHeaderView.findViewById(R.id.row_img);
	 	    imgView.setImageResource(UIUtils.getResourceId(getActivity(), R.attr.icon_bw_diary));
	 	    
	 	    // With a saved meal in Utils, items go into that meal and only its title is shown;
	 	    // otherwise the diary section with date and meal buttons is shown.
	 	    if (Utils.getCurrentMeal() != null) {
	 	    	saveDetailsMealSection.setVisibility(View.VISIBLE);
	 	    	saveDetailsFoodDiarySection.setVisibility(View.GONE);
	 	    	getHelper().setTextView(saveDetailsMealSection, R.id.template_entry_details_saved_meal_title, Utils.getCurrentMeal().getTitle());
	 	    	getHelper().setTextView(saveHeaderView, R.id.row_text, R.string.food_details_saved_meal_add);
	 	    }
	 	    else {
	 	    	getHelper().setTextView(saveHeaderView, R.id.row_text, R.string.food_details_food_diary_add);
	 	    	saveDetailsMealSection.setVisibility(View.GONE);
	 	    	saveDetailsFoodDiarySection.setVisibility(View.VISIBLE);
	 	    	
	 	    	dateButton = (Button)saveDetailsView.findViewById(R.id.template_entry_details_diary_date_change);
	 	    	setupDateButton();
	 	    	
	 	    	dateButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    showDialog(DIALOG_DATE_CHOICE);
				    }
			    });
			
			    mealButton = (Button)saveDetailsView.findViewById(R.id.template_entry_details_diary_meal_change);
			    updateMealButton();
			    mealButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    showDialog(DIALOG_MEAL_TO_CHOICE);
				    }
			    });
	 	    	
	 	    }

	 	    // On large screens with a saved meal, the second save button id is used; every other
	 	    // case uses the first.
	 	    int saveBtnId = R.id.template_entry_details_diary_save;
            if(UIUtils.isLargeScreen(getActivity()))
            {
                if (Utils.getCurrentMeal() != null) {
                    saveBtnId = R.id.template_entry_details_diary_save2;
                }
                else
                {
                saveBtnId = R.id.template_entry_details_diary_save;
                }
            }
	 	    
	 	    saveButton = (Button)saveDetailsView.findViewById(saveBtnId);
	 	    if (saveButton != null) {
	 	        saveButton.setText(getHelper().getStringResource(R.string.shared_save));
	 	        saveButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
				        onSave();
			        }
		        });
	 	    }

	 	    // Inside another fragment, the save section is not added as list footers, so a bottom
	 	    // bar with Save All and Uncheck All takes its place.
	 	    if (isInsideFragment()) {
	 	    	View view = (View)getView().findViewById(R.id.search_results_bottom_buttons);
	 	    	getHelper().setVisibility(view, true);
	 	    	fragBtnSaveAll = (Button)getView().findViewById(R.id.search_results_save);
	 	    	fragBtnSaveAll.setOnClickListener(new View.OnClickListener() {
	 	    		@Override
	 	    		public void onClick(View v) {
	 	    			onSave();
	 	    		}
	 	    	});
	 	    	fragBtnUncheckAll = (Button)getView().findViewById(R.id.search_results_uncheck_all);
	 	    	fragBtnUncheckAll.setOnClickListener(new View.OnClickListener() {
	 	    		@Override
	 	    		public void onClick(View v) {
	 	    			unCheckAll();
	 	    		}
	 	    	});
	 	    	updateFragButtons();
	 	    }
		}
	}
	
	/**
	 * Both buttons are enabled only while at least one row is checked; setChecked calls this on
	 * each change.
	 */
	private void updateFragButtons() {
		if (fragBtnSaveAll != null || fragBtnUncheckAll != null) {
			boolean hasChecks = hasCheckedItems();
			if (fragBtnSaveAll != null) {
				fragBtnSaveAll.setEnabled(hasChecks);
			}
			if (fragBtnUncheckAll != null) {
			    fragBtnUncheckAll.setEnabled(hasChecks);
			}
		}
	}
	
	@Override
	protected void setChecked(int position, boolean val) {
		super.setChecked(position, val);
		updateFragButtons();
	}

   	@Override
	public boolean cancelInitProcess() { 
		return true;
	}
   	
    /**
     * Sets both the shared target meal type and the list filter, then clears entries and adapter
     * before reloading. While currentEntries is null, a save reports failure instead of using
     * stale rows.
     */
    final void runAgain(MealType newType) {
        Logger.d(LOG_TAG, "--- Run again");
		Utils.setCurrentMealType(newType);
		fromMeal = newType;
		currentEntries = null;
		setListAdapter(null);
		startLoader();
		setupTitleContainer();
	}
	
	/**
	 * Any find type other than Favorite gets the recent title, and getNoResultsMessage follows the
	 * same rule.
	 */
	protected int generateTitle() {
		return (findType == TemplateJournalEntry.JournalEntryFindType.Favorite ? 
				R.string.diary_template_favorite_title :
				R.string.diary_template_recent_title);
	}
	
	protected String getNoResultsMessage() {
		return getHelper().getStringResource(findType == TemplateJournalEntry.JournalEntryFindType.Favorite ? 
				R.string.empty_favorite_msg :
				R.string.empty_recent_msg);	
	}
	
	/**
	 * Returns false when there is no meal button, which is the saved-meal mode, or when setting
	 * its text throws. setCurrentMeal then falls back to a full reload.
	 */
	private boolean updateMealButton() {
	    try {
			if (mealButton != null) {
				MealType mt = getCurrentMealType();
				mealButton.setText(mt.toString(getActivity()));
				return true;
			}
			return false;
		}
		catch(Exception ex) {
			return false;
		}
	}
	
	/**
	 * All cannot be a save target, so it becomes Breakfast; for example, a diary save made while
	 * the filter is All writes Breakfast entries.
	 */
	private MealType getCurrentMealType() {
	    MealType result = Utils.getCurrentMealType();
        if (result == MealType.All) {
        	result = MealType.Breakfast;
        }
    	return result;
	}
	
	/**
	 * Normally changes only the target meal and leaves the list filter alone. Only the fallback
	 * through runAgain also changes the filter.
	 */
	final void setCurrentMeal(MealType type) {
		Utils.setCurrentMealType(type);
		if (!updateMealButton()) {
			// Something went wrong, lets reload
			runAgain(type);
		}
	}
	
    /**
     * Formats the current date in GMT with a pattern taken from resources; on failure it logs and
     * the button keeps its old text.
     */
    private void setupDateButton() {
        try {
	        SimpleDateFormat fmt = new SimpleDateFormat(getHelper().getStringResource(R.string.EEEEMMMMdd));
	        fmt.setTimeZone(Utils.GMT);
	        String date = fmt.format(Utils.getCurrentDateTime());
	        dateButton.setText(date);
        }
        catch (Exception ex) {
            Logger.e(LOG_TAG, "--- Error in setupDateButton", ex);
        }
    }

	private DatePickerDialog.OnDateSetListener getDateSetListener() {
		return mDateSetListener;
	}
	
	private MealType getFromMeal() {
		return fromMeal;
	}
	
	/**
	 * Each dialog is a static nested class that finds this fragment through the parent tag, so the
	 * fragment manager can recreate it. It is shown under "dialog" plus its id, for example
	 * "dialog12" for the date picker.
	 */
	@Override
	protected void showDialog(int id) {		
		BaseDialogFragment dialog = null;
        switch (id) {
	        case DIALOG_MEAL_FROM_CHOICE:
                dialog = new MealFilterDialog();
		        break;
	        case DIALOG_DATE_CHOICE:
                dialog = new DateChoiceDialog();
		        break;
	        case DIALOG_MEAL_TO_CHOICE:
                dialog = new MealToDialog();
		        break;
            case DIALOG_FAILED_SAVE:
                dialog = new FailedSaveDialog();
                break;
	        default:
		        super.showDialog(id);
		        return;
        }

        dialog.setParentFragmentTag(this.getFragmentTag());
        dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the filter item before the superclass adds its own items; it is handled by id in
		// onOptionsItemSelected.
		menu.add(0, CHANGEMEAL_ID, 0, getHelper().getStringResource(R.string.shared_filter_by_meal))
				.setIcon(getResources().getDrawable(R.drawable.ic_meals));
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void showMealDialog() {
		showDialog(DIALOG_MEAL_FROM_CHOICE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case CHANGEMEAL_ID:
				showMealDialog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected AbstractTemplateEntrySearchResultsFragment.TemplateEntryListAdapter createTemplateEntryListAdapter() {
		AbstractTemplateEntrySearchResultsFragment.TemplateEntryListAdapter result = super.createTemplateEntryListAdapter();
		// Outside a fragment, the save header and details rows are appended as disabled footers:
		// click does nothing and isEnabled returns false. Their getView reads the fields each
		// time, so they show the views from the latest setupViews.
		if (!isInsideFragment()) {
			// Save section is shown as non-clickable list footers.
			result.addFooterItems(new AbstractTemplateEntrySearchResultsFragment.TemplateListAdditionalItem[]{
					new AbstractTemplateEntrySearchResultsFragment.TemplateListAdditionalItem() {
						@Override
						public View getView() {
							return saveHeaderView;
						}

						@Override
						public void click() {
						}

						@Override
						public boolean isEnabled() {
							return false;
						}
					},
					new AbstractTemplateEntrySearchResultsFragment.TemplateListAdditionalItem() {
						@Override
						public View getView() {
							return saveDetailsView;
						}

						@Override
						public void click() {
						}

						@Override
						public boolean isEnabled() {
							return false;
						}
					}});
		}
		return result;
	}

    public static class DateChoiceDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DiaryTemplateEntrySearchResultsFragment fragment =
                    (DiaryTemplateEntrySearchResultsFragment) getParentFragment();

            // The picker opens on the date held in Utils; the parent's listener stores the pick
            // and reloads.
            Calendar dt = Utils.getCurrentDate();
            DatePickerDialog result =
                    new DatePickerDialog(
                            getActivity(),
                            fragment.getDateSetListener(),
                            dt.get(Calendar.YEAR),
                            dt.get(Calendar.MONTH),
                            dt.get(Calendar.DAY_OF_MONTH));

            result.updateDate(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
            return result;
        }
    }

    public static class MealFilterDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final DiaryTemplateEntrySearchResultsFragment fragment =
                    (DiaryTemplateEntrySearchResultsFragment) getParentFragment();

            // A choice here calls runAgain, which changes the list filter and also the target meal
            // type.
            Dialog result =
                DialogFactory.createMealDialog(getActivity(), fragment.getFromMeal(), true, new DialogFactory.MealChangedListener() {
				    @Override
				    public void onChange(MealType type) {
					    fragment.runAgain(type);
				    }
			    });
            return result;
        }
    }

    public static class MealToDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final DiaryTemplateEntrySearchResultsFragment fragment =
                    (DiaryTemplateEntrySearchResultsFragment) getParentFragment();

            // A choice here changes only the target meal through setCurrentMeal, not the list
            // filter.
            Dialog result = DialogFactory.createMealDialog(getActivity(),  Utils.getCurrentMealType(), new DialogFactory.MealChangedListener() {
				@Override
				public void onChange(MealType type) {
					fragment.setCurrentMeal(type);
				}
			});
            return result;
        }
    }

	private void onSave() {
        // The saving flag blocks a second save until finishSavingHandler clears it. Input is
        // disabled on the UI thread before the worker thread starts, because doSave fetches
        // recipes and writes through the content resolver.
        if (!saving) {
	        if (!hasCheckedItems()) {
		        Toast.makeText(getActivity(), getHelper().getStringResource(R.string.no_food_selected_msg), Toast.LENGTH_LONG).show();
	        }
	        else {
                saving = true;
                disableUserInput();
	        	new Thread(new Runnable() {
				    @Override
				    public void run() {
					    doSave();
				    }
			    }).start();;
	        }
		}
	}

	/**
	 * Fetches the full recipe by id and applies it with the entry's portion id, amount and name.
	 * The serving description is saved before setRecipe and put back after it, so it survives that
	 * call.
	 */
	private RecipeJournalEntry loadRecipeData(RecipeJournalEntry entry) {
		long recipeId = entry.getRecipeID();
		long portionId = entry.getRecipePortionID();
		double portionAmount = entry.getPortionAmount();

		// Loading recipe details into the data object.
		String[][] params = new String[][]{
				new String[]{"rid", String.valueOf(recipeId)},
				new String[]{"images", "true"},
				new String[]{"fl", "3"}};

		final Recipe recipe = Recipe.get(getActivity(), params);
		final String servingDescription = entry.getServingDescription();
		entry.setRecipe(getActivity(), recipe, portionId, portionAmount, entry.getName());

		// Restoring serving description.
		entry.setServingDescription(servingDescription);

		return entry;
	}

	/**
	 * Inserts the entry as Pending and takes its row id from the second path segment of the
	 * returned Uri. If that segment is not a number, the parse throws and doSave's catch reports
	 * failure. The day keyed by the entry's date int is then marked as no longer a stub.
	 */
	private void updateEntryDb(RecipeJournalEntry entry){
		// Loading recipe details into the data object.
		entry = loadRecipeData(entry);

		entry.setStateFlag(RecipeJournalEntry.StateFlag.Pending);
		Uri insertUri = getActivity().getContentResolver().insert(RecipeJournalProviderContract.Table.Entry.CONTENT_URI, entry.asContentValues());
		entry.setId(Long.parseLong(insertUri.getPathSegments().get(1)));
		// Marking the day as no longer a stub.
		ContentValues dayVal = new ContentValues();
		dayVal.put(RecipeJournalProviderContract.Table.Day.IS_STUB, false);
		getActivity().getContentResolver().update(RecipeJournalProviderContract.Table.Day.buildUri(entry.getDateInt()), dayVal, null, null);
	}
	
	private void doSave() {
        // 0 reports success to finishSavingHandler, 1 reports failure.
		int msg = 0;
		// Local copy, so a reload on the UI thread does not swap the array during the loop.
		final RecipeJournalEntryUserStat[] currentEntries = this.currentEntries;
		try {
			if (currentEntries == null) {
				msg = 1;
			} else {
				// Read once, so every checked row in this run goes to the same destination.
				Meal meal = Utils.getCurrentMeal();
				int saveCount = 0;
				// Index i is the list position, and isChecked uses the same index; this only holds
				// while the loaded array and the list show the same rows.
				for (int i = 0; i < currentEntries.length; i++) {
					if (isChecked(i)) {
						if (meal != null) {
							// Saving into meal.
							boolean success = MealItem.save(getActivity(), meal.getID(), 0, currentEntries[i].getRecipeID(), currentEntries[i].getRecipeTitle(), currentEntries[i].getRecipePortionID(), currentEntries[i].getPortionAmount());
							// Stops at the first failed meal save. Rows saved before it stay
							// saved, and the toast reports their number; for example, a failure on
							// the third checked row shows "2". No toast is shown if the first row
							// fails.
							if (!success) {
		                        msg = 1;
		                        if (saveCount > 0) {
		                        	final Context ctx = getActivity();
		                        	final String text = getHelper().getFormatedStringResource(R.string.multi_food_saving_msg, String.valueOf(saveCount));
		                        	getActivity().runOnUiThread(new Runnable() {
		                        		@Override
		                        		public void run() {
		                        			Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
		                        		}
		                        	});
		                        }
		                        break;
							}
						} else {
							// Saving into food diary.
							Recipe recipe = new Recipe();
							recipe.setId(currentEntries[i].getRecipeID());
							final RecipeJournalEntry entry = RecipeJournalEntry.create(
									getActivity(),
									Utils.getCurrentDateInt(), 
									0, 
									0, 
									recipe, 
									getCurrentMealType(), 
									currentEntries[i].getLongRecipeTitle(), 
									currentEntries[i].getRecipePortionID(), 
									currentEntries[i].getPortionAmount());
							entry.setServingDescription(currentEntries[i].getPortionDescription());
							updateEntryDb(entry);
							// An exception in this branch goes to the catch below and reports
							// failure; entries written before it remain.
							getServiceHelper().startFoodJournalAddItem(getServiceListenerId(), entry);
						}
						// Counts only rows that were saved, because the meal branch breaks out
						// before this line on failure.
						saveCount++;
					}
				}
			}
		}
		catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
			msg = 1;
		}
		// The handler was created with no Looper argument while the fragment was being built, so
		// it is bound to that thread's Looper and the message is handled there.
		finishSavingHandler.sendEmptyMessage(msg);
	}
	
	// To be used on UI thread only!
	private Handler finishSavingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            // When the UI cannot be updated, saving stays true until onCreate clears it again.
            if (canUpdateUI()) {
                saving = false;
                if (msg.what == 0) {
                    finishOK();
                }
                else
                {
                    enableUserInput();
                    showDialog(DIALOG_FAILED_SAVE);
                }
            }
		}
	};
	
	private void finishOK() {
		// Everything is OK.
		if (Utils.getCurrentMeal() == null) {
            CounterApplication.invalidateWidgetCache(getActivity());
			getActivityHelper().goFoodJournal();
		} else {
			Bundle args = new Bundle();
			args.putLong("id", Utils.getCurrentMeal().getID());
            getActivityHelper().startFragment(R.id.fragment_saved_meal, args);
		}
	}

	// To be executed on UI thread only
	private void disableUserInput() {
		setUserInputEnabled(false);
		if (saveButton != null) {
			saveButton.setText(getHelper().getStringResource(R.string.shared_saving));
		}
		// The bottom Save All button is disabled as well, while Uncheck All stays usable during
		// the save.
		if (isInsideFragment()) {
			Button button =(Button)getView().findViewById(R.id.search_results_save);
			button.setEnabled(false);
		}

	}
	
	// To be executed on UI thread only
	private void enableUserInput() {
		setUserInputEnabled(true);
		if (saveButton != null) {
			saveButton.setText(getHelper().getStringResource(R.string.shared_save));
		}
		if (isInsideFragment()) {
			Button button =(Button)getView().findViewById(R.id.search_results_save);
			button.setEnabled(true);
		}

	}

	private void setUserInputEnabled(boolean enabled) {
		// Null entries are skipped, because the meal and date buttons exist only in diary mode and
		// the save button may be missing.
		for (Button b : new Button[]{ saveButton, mealButton, dateButton }) {
			if (b != null) {
				b.setEnabled(enabled);
			}
		}
	}
	
	private void startLoader() {
        // Does nothing before onActivityCreated has created loader 0. Otherwise it updates the
        // selection and sort from the current fields and forces a new query.
        Loader<Cursor> loader = getLoaderManager().getLoader(0);
        if (loader != null) {
            ((CursorLoader)loader).setSelection(createSelection());
            ((CursorLoader)loader).setSortOrder(createOrderBy());
            loader.forceLoad();
        }
    }

    private void onLoaderFinished(List<RecipeJournalEntryUserStat> list) {
        Logger.d(LOG_TAG, "--- onLoaderFinished");
        // A null list means the cursor was empty. currentEntries is then left as it was and the
        // empty view is shown.
        if (list != null) {
            currentEntries = list.toArray(new RecipeJournalEntryUserStat[list.size()]);
        }
        else {
            setupEmptyListView();
        }

        setupViews();
    }

    private boolean isCacheTimeout() {
        long timeStamp = SettingsManager.getUserStatCacheTime(getActivity());
        long timeoutPeriod = PushSettings.get(getActivity()).getRecipeJournalEntryUserStatCacheTimeoutPeriod();
        Logger.d(LOG_TAG, "-- User stat cache timeStamp = " + timeStamp + " timeoutPeriod = " + timeoutPeriod);
        // A timestamp of 0, meaning never synced, is always stale, and a period of 0 turns expiry
        // off. Otherwise Utils.isTimeout decides; for example, timestamp 0 with period 0 still
        // returns true.
        return (timeStamp == 0) ? true : (timeoutPeriod == 0) ? false : Utils.isTimeout(timeStamp, timeoutPeriod);
    }
	
	private String createSelection() {
        // All means no WHERE clause; any other meal filters on its ordinal, for example "MEAL=2"
        // for a type whose ordinal is 2.
        return (fromMeal == MealType.All) ? null : RecipeJournalProviderContract.Table.UserStat.MEAL + "=" + fromMeal.ordinal(); 
    }

    private String createOrderBy() {
        // Recent sorts by newest MAX_ID, then count; Favorite sorts by count, then MAX_ID. "LIMIT
        // 20" relies on the provider putting the sort string at the end of its SQL, which caps the
        // list at 20 rows.
        return (findType == TemplateJournalEntry.JournalEntryFindType.Recent) ?
                RecipeJournalProviderContract.Table.UserStat.MAX_ID + " DESC," + RecipeJournalProviderContract.Table.UserStat.COUNT + " DESC LIMIT 20" :
                RecipeJournalProviderContract.Table.UserStat.COUNT + " DESC," + RecipeJournalProviderContract.Table.UserStat.MAX_ID + " DESC LIMIT 20";
    }

    @Override
    public long getServiceListenerId() {
        // The same fixed id is used to register for sync callbacks and to start sync and add-item
        // calls.
        return 300L;
    }

    @Override
    public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle data) {
        Logger.d(LOG_TAG, "--- onServiceCallback");
        if (getActivity() != null && getView() != null) {
            // A result code of 0 dismisses the progress and reloads from the refreshed table; any
            // other code marks the load as failed.
            if (resultCode == 0) {
                getHelper().onDismissTaskProgress();

                // Updating the list.
                startLoader();
            } else {
                getHelper().initFailed();
            }
        }
    }

    public static class FailedSaveDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final DiaryTemplateEntrySearchResultsFragment fragment =
                    (DiaryTemplateEntrySearchResultsFragment) getParentFragment();

            // The only button leaves the screen through goBack, so after a failed save the user
            // does not return to the list.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(fragment.getHelper().getStringResource(R.string.shared_whoops))
                    .setMessage(fragment.getHelper().getStringResource(R.string.register_save_failed))
                    .setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    fragment.getActivityHelper().goBack();
                                }
                            })
                    .create();
        }
    }

    class EntryUserStatLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // A null projection returns all columns, which
            // RecipeJournalEntryUserStat.createFromCursor reads.
            return new CursorLoader(getActivity(),
                    RecipeJournalProviderContract.Table.UserStat.CONTENT_URI,
                    null, createSelection(), null, createOrderBy());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            List<RecipeJournalEntryUserStat> result = null;
            try {
                // An empty cursor leaves result null, which onLoaderFinished treats as an empty
                // list. A parse error is only logged, so the previous entries and views stay.
                if (data.moveToFirst()) {
                    result = new ArrayList<RecipeJournalEntryUserStat>();
                    do {
                        RecipeJournalEntryUserStat entry = RecipeJournalEntryUserStat.createFromCursor(data);
                        result.add(entry);
                    } while (data.moveToNext());
                }
                onLoaderFinished(result);
            }
            catch (Exception ex) {
                Logger.e(LOG_TAG, "--- Error loading day entries from cursor", ex);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Drops the array built from the old cursor; the loader itself handles the cursor.
            currentEntries = null;
        }
    }
}
