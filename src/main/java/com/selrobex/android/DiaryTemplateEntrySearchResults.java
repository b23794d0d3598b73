/*
 * Lists favorite or recent food entries for one meal filter and saves the checked ones either into
 * the current saved meal or into the food diary for a chosen date and meal. onCreate reads the
 * filter and find type from the intent extras and builds two footer views, a heading and a save
 * panel, which createTemplateEntryListAdapter appends to the list as non-clickable rows. The date
 * and meal buttons exist only in diary mode and change the shared current date and meal type held
 * in Utils. A save runs doSave on a background thread, which posts a result code to
 * finishSavingHandler on the main thread; the saving flag blocks a second save until that message
 * is handled.
 */
package com.selrobex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.data.Meal;
import com.selrobex.android.data.MealItem;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.data.recipe.RecipeJournalEntry;
import com.selrobex.android.dialogs.DialogFactory;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.DrawUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DiaryTemplateEntrySearchResults extends AbstractTemplateEntrySearchResults {
	
    private static final String URL_PATH = "favorite_and_recent_foods";
    private static final int CHANGEMEAL_ID = 1;
    private static final int CANCEL_ID = 2;
    
	static final private int DIALOG_MEAL_FROM_CHOICE = 11;
	static final private int DIALOG_DATE_CHOICE = 12;
	static final private int DIALOG_MEAL_TO_CHOICE = 13;
	static final private int DIALOG_FAILED_SAVE = 14;
	/**
	 * Meal used to filter the search; it starts as All and is replaced in onCreate from the extras
	 * or from Utils.
	 */
	MealType fromMeal = MealType.All;
	TemplateJournalEntry.JournalEntryFindType findType = TemplateJournalEntry.JournalEntryFindType.Favorite;
	private Button mealButton;
	private Button dateButton;
	private Button saveButton;
	/**
	 * True from the moment onSave starts a worker thread until finishSavingHandler handles its
	 * result.
	 */
	private boolean saving = false;
	
	private View saveHeaderView;
	private View saveDetailsView;
	private View saveDetailsMealSection;
	private View saveDetailsFoodDiarySection;
		    
    /**
     * Clearing the calendar first zeroes every field, so the stored date is midnight of the picked
     * day with no leftover time of day. If updateDateButton returns false (no date button, or
     * formatting threw), the search is run again instead.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month,int day) {
                Calendar c = new GregorianCalendar();
                c.clear();
                c.set(year, month, day);
                Utils.setCurrentDate(c);
                
                if (!updateDateButton()) {
                	runSearch();
                }
            }
        };
        
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_template_search_results);
        
        getListView().setEmptyView(findViewById(R.id.search_results_empty));
       
        Bundle extras = getIntent().getExtras();
        // Extras come from runAgain, which puts the "meal" and "type" ordinals; a missing key
        // reads as 0. Without extras, findType keeps its Favorite default.
        if (extras != null) {
        	fromMeal = MealType.fromOrdinal(extras.getInt("meal"));
        	findType = TemplateJournalEntry.JournalEntryFindType.fromOrdinal(extras.getInt("type"));
        } else {
        	fromMeal = Utils.getCurrentMealType();
        }
        
        // Tracked only on first creation, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
        	AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, findType.toString() + "_" + fromMeal.toRawString() );
        }
        
        setSubTitle(generateTitle());

        this.setTitle(fromMeal.toString(this));
        
        TextView msg = (TextView)findViewById(R.id.search_results_empty_text);
        msg.setText(getNoResultsMessage());
        
        //setup additional information
        saveHeaderView = getLayoutInflater().inflate(R.layout.shared_heading_large_row, null);
        saveDetailsView = getLayoutInflater().inflate(R.layout.template_entry_save_details_row, null);
        
        saveDetailsMealSection = saveDetailsView.findViewById(R.id.template_entry_details_saved_meal_section);
        saveDetailsFoodDiarySection = saveDetailsView.findViewById(R.id.template_entry_details_food_diary_section);
        
        
		setTextView(saveDetailsMealSection, R.id.template_entry_details_meal, R.string.shared_meal);
		setTextView(saveDetailsFoodDiarySection, R.id.template_entry_details_diary_date, getStringResource(R.string.shared_date));
        
        ImageView imgView = (ImageView)saveHeaderView.findViewById(R.id.row_img);
        imgView.setImageResource(DrawUtils.getResourceId(this, R.attr.icon_bw_diary));
        // A current saved meal selects saved-meal mode (show that meal's title); otherwise diary
        // mode shows the date and meal pickers.
        if (Utils.getCurrentMeal() != null) {
        	saveDetailsMealSection.setVisibility(View.VISIBLE);
        	saveDetailsFoodDiarySection.setVisibility(View.GONE);
    		setTextView(saveDetailsMealSection, R.id.template_entry_details_saved_meal_title, Utils.getCurrentMeal().getTitle());
    		setTextView(saveHeaderView, R.id.row_text, R.string.food_details_saved_meal_add);        	
        } else {
    		setTextView(saveHeaderView, R.id.row_text, R.string.food_details_food_diary_add);        	
        	saveDetailsMealSection.setVisibility(View.GONE);
        	saveDetailsFoodDiarySection.setVisibility(View.VISIBLE);
        	
        	// dateButton and mealButton are assigned only here, so in saved-meal mode they stay
        	// null; updateDateButton, updateMealButton and setUserInputEnabled all check for that.
        	dateButton = (Button)saveDetailsView.findViewById(R.id.template_entry_details_diary_date_change);
            updateDateButton();
            dateButton.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v) {
                    showDialog(DIALOG_DATE_CHOICE);
                }
            });
            
            mealButton = (Button)saveDetailsView.findViewById(R.id.template_entry_details_diary_meal_change);
            updateMealButton();
            mealButton.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v) {
                    showDialog(DIALOG_MEAL_TO_CHOICE);
                }
            });        	
        }
        
        saveButton = (Button)saveDetailsView.findViewById(R.id.template_entry_details_diary_save);
        saveButton.setText(getStringResource(R.string.shared_save));
        saveButton.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
            	onSave();
            }
        });
        
        saving = false;
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
        AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH, findType.toString() + "_" + fromMeal.toRawString() );
    }
    
    /**
     * Changing the filter relaunches this same activity with the new meal and the current find
     * type, then finishes this one; choosing the current filter does nothing. The shared meal type
     * is also changed, which later becomes the diary meal that doSave uses.
     */
    private void runAgain(MealType newType) {
    	if (newType != fromMeal) {
    		Utils.setCurrentMealType(newType);
    		startActivity(new Intent(this, this.getClass())
    			.putExtra("meal", newType.ordinal())
    			.putExtra("type", findType.ordinal()));
    		finish();
    	}
    }

	protected String generateTitle() {
		return getStringResource( (findType == TemplateJournalEntry.JournalEntryFindType.Favorite) ? R.string.diary_template_favorite_title : R.string.diary_template_recent_title);
	}

	protected String getNoResultsMessage() {
		return getStringResource( (findType == TemplateJournalEntry.JournalEntryFindType.Favorite) ? R.string.empty_favorite_msg : R.string.empty_recent_msg);
	}

	protected TemplateJournalEntry[] generateEntries() {
		return TemplateJournalEntry.find(this, findType, fromMeal);
	}

	@Override
	protected int doSearch() {
		currentEntries = generateEntries();
		return 0;
	}

	/**
	 * Returns true only when the button exists and its text was set; callers treat false as a cue
	 * to rerun the search.
	 */
	private boolean updateMealButton() {
		try {
	        if (mealButton != null) {
	        	mealButton.setText(getCurrentMealType().toString(this));
	        	return true;
	        }
		} catch (Exception e) {
			// ignore exception - probably a null point - need to pass cautiously
		}
		return false;
		
	}
	
	/**
	 * All is a filter value, not a diary meal, so it maps to Breakfast for the button label and
	 * for diary saves.
	 */
	private MealType getCurrentMealType() {
		MealType result = Utils.getCurrentMealType();
		if (result == MealType.All) {
			result = MealType.Breakfast;
		}
		return result;		
	}
	
	private void setCurrentMeal(MealType type) {
		Utils.setCurrentMealType(type);
		if (!updateMealButton()) {
			runSearch();
		}
	}
	
	private boolean updateDateButton() {
		try {
			if (dateButton != null) {
				// The pattern comes from a string resource, and the date is formatted in the
				// Utils.GMT zone rather than the device's default zone.
				SimpleDateFormat fmt = new SimpleDateFormat(getStringResource(R.string.EEEEMMMMdd));
				fmt.setTimeZone(Utils.GMT);
				dateButton.setText(fmt.format(Utils.getCurrentDateTime()));
				return true;
			}
		} catch (Exception e) {
			// ignore exception
		}
		return false;
	}
	
    /**
     * DIALOG_MEAL_FROM_CHOICE changes the search filter and relaunches through runAgain;
     * DIALOG_MEAL_TO_CHOICE only changes the meal that diary entries are saved under.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case DIALOG_MEAL_FROM_CHOICE:
            dialog = DialogFactory.createMealDialog(this,
            		fromMeal, 
                    true,
                    new DialogFactory.MealChangedListener() {
                    	public void onChange(MealType type) {
                    		runAgain(type);
                    	}
                    }
                    );
            break;
        case DIALOG_DATE_CHOICE:
        	{
	        	Calendar dt = Utils.getCurrentDate();
	            dialog = new DatePickerDialog(this,
	                    mDateSetListener,
	                    dt.get(Calendar.YEAR),
	                    dt.get(Calendar.MONTH),
	                    dt.get(Calendar.DAY_OF_MONTH));
        	}
            break;
        case DIALOG_MEAL_TO_CHOICE:
        	dialog = DialogFactory.createMealDialog(this,
        		Utils.getCurrentMealType(),
        		new DialogFactory.MealChangedListener() {
                	public void onChange(MealType mealType) {
                		setCurrentMeal(mealType);
                	}
        		}
    		);
            break;
        // Pressing OK after a failed save closes the activity.
        case DIALOG_FAILED_SAVE:
            dialog = new AlertDialog.Builder(this)
            .setTitle(getStringResource(R.string.shared_whoops))
            .setMessage(getStringResource(R.string.register_save_failed))
            .setPositiveButton(getStringResource(R.string.shared_ok),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	finish();
                }
            })
            .create();
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
    /**
     * A dialog created by onCreateDialog is reused for later displays, so the date picker is reset
     * to the current date before each one is shown.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch(id) {
        case DIALOG_DATE_CHOICE:
        	Calendar dt = Utils.getCurrentDate();
            ((DatePickerDialog)dialog).updateDate(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
        	break;
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, CHANGEMEAL_ID, Menu.NONE, this.getStringResource(R.string.shared_filter_by_meal))
            .setIcon(getResources().getDrawable(R.drawable.ic_meals));
		
        menu.add(Menu.NONE, CANCEL_ID, Menu.NONE, this.getStringResource(R.string.shared_back))
            .setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
        
		return result;
	}
	
	public void showMealDialog() {
		showDialog(DIALOG_MEAL_FROM_CHOICE);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case CHANGEMEAL_ID:
        	showMealDialog();
            break;
        case CANCEL_ID:
        	finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }	
	
	
	/**
	 * Both footer rows report isEnabled false and ignore clicks, so they only display the heading
	 * and the save panel below the results.
	 */
	@Override
	protected TemplateEntryListAdapter createTemplateEntryListAdapter() {
		TemplateEntryListAdapter result = super.createTemplateEntryListAdapter();
		result.addFooterItems(new TemplateListAdditionalItem[] {
				new TemplateListAdditionalItem() {
					public View getView() {
						return saveHeaderView;
					}

					public void click() {
					}

					public boolean isEnabled() {
						return false;
					}
				},
				new TemplateListAdditionalItem() {
					public View getView() {
						return saveDetailsView;
					}

					public void click() {
					}

					public boolean isEnabled() {
						return false;
					}
				}				
		});
		return result;
	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity and handleMessage
	 * runs there. A what of 0 means success; any other value re-enables the inputs, shows the
	 * failure dialog and reports the error.
	 */
	private Handler finishSavingHandler = new Handler() {
		public void handleMessage(Message msg) {
			saving = false;
			if (msg.what == 0) {
				finishOK();
			} else {
				enableUserInput();
                showDialog(DIALOG_FAILED_SAVE);
                CounterActivitySupport.handleInitializeError(DiaryTemplateEntrySearchResults.this, null, false);
			}
		}
	};
	
	/**
	 * Taps made while a save is running are ignored, and a save needs at least one checked entry;
	 * inputs are disabled before the worker starts so the choices cannot change mid-save.
	 */
	private void onSave() {
		if (!saving) {
			if (!hasCheckedItems()) {
				Toast.makeText(this, getStringResource(R.string.no_food_selected_msg), Toast.LENGTH_LONG).show();
			} else {
				saving = true;
				disableUserInput();
				new Thread(new Runnable() {
					public void run()
					{
						doSave();
					}
				}).start();
				
			}
		}
	}
	
	
	/**
	 * Runs on the worker thread and saves checked entries in list order, stopping at the first
	 * failure. Entries go to the current saved meal by its ID, or else to the diary under
	 * getCurrentMealType. For example, with three entries checked and the third failing, saveCount
	 * is 2, so a toast reports 2 saved and msg becomes 1. Null currentEntries or any exception
	 * also gives msg 1.
	 */
	private void doSave() {
		int msg = 0;
		try {
			int saveCount = 0;
			if (currentEntries == null) {
				msg = 1;
			} else {
				Meal meal = Utils.getCurrentMeal();
				for (int i = 0; i < currentEntries.length; i++) {
					if (isChecked(i)) {
						boolean success = false;
						if (meal != null) {
							success = MealItem.save(this, meal.getID(), 0L, currentEntries[i].getRecipeID(), currentEntries[i].getRecipeName(), 
									currentEntries[i].getRecipePortionID(), currentEntries[i].getPortionAmount());
						} else {
							success = RecipeJournalEntry.save(this, 0L, currentEntries[i].getRecipeID(), 
									getCurrentMealType(), currentEntries[i].getRecipeName(),
									currentEntries[i].getRecipePortionID(), currentEntries[i].getPortionAmount());
						}
						if (!success) {
						
							// can't figure out what to display here when multiple attempt...
							msg = 1;
							if (saveCount > 0) {
								final String text = this.getFormatedStringResource(R.string.multi_food_saving_msg, String.valueOf(saveCount));
								// Toasts must be shown from the main thread, so this is posted
								// there from the worker.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(DiaryTemplateEntrySearchResults.this, text, Toast.LENGTH_LONG).show();
									}
								});
							}
							break;
						}
						saveCount++;
					}
				}
			}
		} catch (Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
			msg = 1;
		}
		
		// Reached on every path, so the handler always clears saving and either finishes or
		// restores input.
		finishSavingHandler.sendEmptyMessage(msg);
	}

	/**
	 * Diary saves refresh the widget cache and open the food journal; saved-meal saves open the
	 * SavedMeal screen for the current meal's ID.
	 */
	private void finishOK() {
		setResult(Activity.RESULT_OK);
		if (Utils.getCurrentMeal() == null) {
			CounterApplication.invalidateWidgetCache(this);
			this.goFoodJournal();
		} else {
			startActivity(new Intent(this, SavedMeal.class).putExtra("id", Utils.getCurrentMeal().getID()));
		}
	}
	
	private void disableUserInput() {
		setUserInputEnabled(false);	
		if (saveButton != null) {
			saveButton.setText(getStringResource(R.string.shared_saving));
		}
	}
	
	private void enableUserInput() {
		setUserInputEnabled(true);	
		if (saveButton != null) {
			saveButton.setText(getStringResource(R.string.shared_save));
		}
	}
	
	/**
	 * Null buttons are skipped because the date and meal buttons are never created in saved-meal
	 * mode.
	 */
	private void setUserInputEnabled(boolean enabled) {
		Button[] buttons = new Button[] {
				saveButton, mealButton, dateButton	
		};
		for (Button b : buttons) {
			if (b != null) {
				b.setEnabled(enabled);
			}
		}
	}
}
