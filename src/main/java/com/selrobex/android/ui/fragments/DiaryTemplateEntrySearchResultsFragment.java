/*
 * Lists favorite or recent food entries read from the local database, filtered by a meal type, and
 * lets the user check several of them and save them all at once. The entries load into
 * userStatEntries, and setupViews builds a list adapter from one row per entry, plus an optional
 * date-and-meal section. A parallel checkedFlags array tracks the checked rows and drives whether
 * the buttons are enabled. Saving runs in the background and takes one of two paths: it adds items
 * to the saved meal given in the arguments, or it fetches each recipe and writes journal entries
 * for the chosen date and meal. The isSaving flag is shared by the save task, the failure dialog
 * and the change receiver. The static dialogs reach this fragment through the parent tag that
 * showDialog sets.
 */
package com.selrobex.android.ui.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.ListItemAdapter;
import com.selrobex.android.R;
import com.selrobex.android.dialogs.DialogFactory;
import com.selrobex.android.domain.Meal;
import com.selrobex.android.domain.MealItem;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.domain.Recipe;
import com.selrobex.android.domain.RecipeJournalEntry;
import com.selrobex.android.domain.RecipeJournalEntryUserStat;
import com.selrobex.android.domain.TemplateJournalEntry;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.BroadcastSupport;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DiaryTemplateEntrySearchResultsFragment extends AbstractListFragment {

	private static final String LOG_TAG = "DiaryTemplateEntrySearchResultsFragment";
	private static final String URL_PATH = "favorite_and_recent_foods";

	/**
	 * Id of the single options-menu item, which opens the meal filter dialog.
	 */
	private static final int CHANGEMEAL_ID = Menu.FIRST;

    /**
     * Dialog ids are switched on in showDialog and also make up the fragment-manager tag "dialog"
     * + id.
     */
    private static final int DIALOG_MEAL_FROM_CHOICE = 11;
	private static final int DIALOG_DATE_CHOICE = 12;
    private static final int DIALOG_MEAL_TO_CHOICE = 13;
    private static final int DIALOG_FAILED_SAVE = 14;

    public DiaryTemplateEntrySearchResultsFragment() {
		super(ScreenInfo.DIARY_TEMPLATE_ENTRY_SEARCH_RESULTS);
	}
	
    /**
     * mealType is the target meal for new journal entries, and All means none was chosen yet.
     * filterMealType selects which entries are loaded. Both start from the same argument.
     */
    private MealType mealType = MealType.All;
    private MealType filterMealType = MealType.All;
    private TemplateJournalEntry.JournalEntryFindType findType = TemplateJournalEntry.JournalEntryFindType.Favorite;
    
    private Button mealTypeButton;
	private Button dateButton;
	private Button saveAllButton;
	private Button unCheckAllButton;
    private Meal meal;
    /**
     * Set true in onSave and cleared only by FailedSaveDialog. While it is true, setupViews keeps
     * the buttons disabled and the change receiver drops reloaded data. It is package-private
     * because the static dialog writes it.
     */
    boolean isSaving = false;

    /**
     * When true, the static bottom buttons are hidden and the list gets an in-list save section
     * instead.
     */
    private boolean showAddToMyFoodDiarySection = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		if (args != null) {
			mealType = MealType.fromOrdinal(args.getInt("foods_meal_type"));
			filterMealType = mealType;
			findType = TemplateJournalEntry.JournalEntryFindType.fromOrdinal(args.getInt("others_journal_entry_find_type"));
            meal = args.getParcelable("parcelable_meal");
		}

        // The section appears only when the screen was opened for all meals and not for a saved
        // meal. For example, mealType Breakfast or a non-null meal leaves it off.
        if (mealType == MealType.All && meal == null) {
            showAddToMyFoodDiarySection = true;
        }

		// Tracks the page only on first creation, not when the fragment is restored from saved
		// state.
		if (savedInstanceState == null) {
			this.trackPageCreate(URL_PATH, this.findType.toString() + "_" + this.mealType.toRawString());
		}

		// Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
		// the fragment.
		BroadcastSupport.register(getActivity(), userStatChangeReceiver, "intent_action_user_stat_change");
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	menu.add(Menu.NONE, CHANGEMEAL_ID, Menu.NONE, getString(R.string.shared_filter_by_meal)).setIcon(getResources().getDrawable(R.drawable.ic_meals));
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch (item.getItemId())
    	{
    	case CHANGEMEAL_ID:
    		// After opening the dialog, the call still falls through to super, which gets the last
    		// word on the return value.
    		showDialog(DIALOG_MEAL_FROM_CHOICE);
    		break;
    	}
       	return super.onOptionsItemSelected(item);
    }

	@Override
	public void onDestroy() {
		BroadcastSupport.unRegister(getActivity(), this.userStatChangeReceiver);
		super.onDestroy();
	}

	@Override
	public String getActionBarSubTitle() {
		return super.getActionBarSubTitle();
	}

	@Override
	public String getActionBarTitle() {
		return super.getActionBarTitle();
	}

	@Override
	protected boolean hasViewDataLoaded() {
		// Loaded means the array exists; clearData and a failed reload set it back to null.
		return userStatEntries != null;
	}

	@Override
    protected ViewDataLoadResult loadViewData(Context ctx)  throws Exception {
        // The query depends on filterMealType and findType, so a filter change needs a fresh load
        // to take effect.
        userStatEntries = RecipeJournalEntryUserStat.loadFromDb(ctx, filterMealType, findType);
		return super.loadViewData(ctx);
	}

	@Override
	protected void setupViews() {
		View view = getView();
		if (view == null) {
			return;
		}
		// No data shows the empty view, whose text depends on whether favorites or recents were
		// requested.
		if (userStatEntries == null) {
			if (isDebugEnabled())
				Logger.d(LOG_TAG, "DA inside userStatEntries is null");
			getListView().setEmptyView(view.findViewById(R.id.search_results_empty));
			TextView msg = (TextView) getView().findViewById(R.id.search_results_empty_text);
			msg.setText(findType == TemplateJournalEntry.JournalEntryFindType.Favorite ? R.string.empty_favorite_msg : R.string.empty_recent_msg);
		}else{

			// The flags are kept across repeated setupViews calls, so checks survive a rebuild
			// such as the one in setCurrentMealType. clearData and the receiver null them, so the
			// new array matches the new entry count.
			if(checkedFlags == null) {
				checkedFlags = new boolean[userStatEntries.length];
			}

			final View staticBottomButtonsRow = view.findViewById(R.id.search_results_bottom_buttons);
			staticBottomButtonsRow.setVisibility(View.VISIBLE);

			// Adapter rows are the entries first, then the two section rows when they are enabled.
			// Only the entry positions have matching checkedFlags slots.
			setListAdapter(new UserStatAdapter(getItemAdapters()));

			saveAllButton = (Button) staticBottomButtonsRow.findViewById(R.id.search_results_save);
			saveAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSave();
				}
			});

			unCheckAllButton = (Button) staticBottomButtonsRow.findViewById(R.id.search_results_uncheck_all);
			unCheckAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unCheckAll();
				}
			});

			// Buttons come back only when something is checked and no save is running.
			if(hasCheckedItems() && !isSaving) {
				enableButtons();
			}else {
				disableButtons();
			}
		}
	}

	private void onSave() {
		// Drops repeated taps while a save task is still running.
		if (isSaving) {
			return;
		}
		// The context is captured on the UI thread before the background work starts.
		final Context ctx = getActivity();
		if (!hasCheckedItems()){
			doToast(R.string.no_food_selected_msg);
			return;
		}

		isSaving = true;
		disableButtons();
		new AsyncTask<Void, Void, RemoteOpResult>() {
			@Override
			protected RemoteOpResult doInBackground(Void... empty) {
				if (ctx == null) {
					return RemoteOpResult.EMPTY_FAILURE_RESULT;
				}
				Bundle extras = new Bundle();
				// The array reference is read once, so the loop and its bound use the same array.
				final RecipeJournalEntryUserStat[] localUserStatEntries = userStatEntries;

				// A positive meal id selects the saved-meal path; meal null gives 0 and selects
				// the journal path.
				long mealId = meal == null ? 0 : meal.getID();
				try {
					if(localUserStatEntries != null) {

						List<RecipeJournalEntry> saveEntries = null;
						// The list exists only on the journal path. On the saved-meal path it
						// stays null, so the write loop below is skipped.
						if(mealId <= 0) {
							saveEntries = new ArrayList<RecipeJournalEntry>();
						}

						for (int i = 0; i < localUserStatEntries.length; i++) {
							// checkedFlags is indexed in parallel with the entries, so slot i
							// belongs to entry i.
							if(checkedFlags[i]) {
								RecipeJournalEntryUserStat currentEntryUserStat = localUserStatEntries[i];
								if(mealId > 0) {
									// Each meal item is stored as soon as its row is reached in
									// the loop.
									MealItem.save(ctx, mealId, 0, currentEntryUserStat.getRecipeID(), currentEntryUserStat.getRecipeTitle()
											, currentEntryUserStat.getRecipePortionID(), currentEntryUserStat.getPortionAmount());
								}else {
									// Journal entries are only collected here and written after
									// every recipe has loaded. A failed recipe load therefore
									// writes none of them.
									Recipe recipe = Recipe.get(ctx, new String[][] {
                                            {"rid", String.valueOf(currentEntryUserStat.getRecipeID())}
                                            , {"images", "true"}, {"fl", "3"}
									});
									// Returning here leaves isSaving true. Closing
									// FailedSaveDialog clears it again.
									if (recipe == null || recipe.hasRemoteLoadError())
										return RemoteOpResult.EMPTY_FAILURE_RESULT;
									// The date comes from Utils' current date, which the date
									// picker sets. getMealType turns All into Breakfast and stores
									// that back into mealType.
									RecipeJournalEntry entry = RecipeJournalEntry.create(ctx, Utils.getCurrentDateInt(), 0, 0, recipe,
                                            getMealType(), currentEntryUserStat.getLongRecipeTitle(), currentEntryUserStat.getRecipePortionID(), currentEntryUserStat.getPortionAmount());
									entry.setServingDescription(currentEntryUserStat.getPortionDescription());
									saveEntries.add(entry);
								}
							}
						}

						if(saveEntries != null) {
							for(RecipeJournalEntry eachEntry : saveEntries) {
								RecipeJournalEntry.saveToDb(ctx, eachEntry);
							}
						}

						// At least one row is checked, because onSave returned early otherwise, so
						// success means at least one item was handled.
						return new RemoteOpResult(true, extras, null);
					}else {
						if (isDebugEnabled())
							Logger.d(LOG_TAG, "DA inside userStatEntries are null");
						return new RemoteOpResult(false, extras, null);
					}
				} catch (Exception ex) {
					// Any exception becomes a failure result, which leads to the failure dialog.
					Logger.e(LOG_TAG, ex);
					return new RemoteOpResult(false, extras, ex);
				}
			}

			@Override
			protected void onPostExecute(RemoteOpResult result) {
				try {
					// The fragment may have been detached while the task ran, so UI work is
					// skipped then.
					if (!canUpdateUI() || result == null) {
						return;
					}

					if (result.isSuccessful()) {
                        // The broadcast uses mealType, which the background step may already have
                        // changed from All to Breakfast.
                        if (meal != null) {
                            BroadcastSupport.broadcastFoodsInSavedMealChange(getActivity());
                            goSavedMeal(null);
                        } else {
                            BroadcastSupport.broadcastDayInFoodJournalChange(getActivity(), Utils.getCurrentDateInt(), mealType);
                            goFoodJournal(null);
                        }
					}else {
						// FailedSaveDialog clears isSaving when it is confirmed or cancelled.
						DiaryTemplateEntrySearchResultsFragment.this.showDialog(DIALOG_FAILED_SAVE);
					}
				} catch (Exception ex) {
					// Do nothing...
				}			
			}

		}.execute();
	}
	
	/**
	 * Holds one checked state per loaded entry. It is null until setupViews sizes it to
	 * userStatEntries.length.
	 */
	private boolean[] checkedFlags;
	/**
	 * Each uncheck also re-evaluates the buttons. The final notify rebuilds the rows so their
	 * checkboxes read the cleared flags.
	 */
	private void unCheckAll() {
		if(hasCheckedItems()) {
			for (int i = 0; i < checkedFlags.length; i++) {
				if (checkedFlags[i]){
					setUnChecked(i);
				}
			}
			((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}
	
	/**
	 * Positions past the array, such as the section rows, report unchecked.
	 */
	private boolean isChecked(int position){
		return (checkedFlags != null && checkedFlags.length > position) ? checkedFlags[position] : false;
	}
	
	private void setUnChecked(int position){
		setChecked(position, false);
	}

	private boolean hasCheckedItems(){
        if (checkedFlags == null) {
			return false;
		}

        for (int i = 0; i < checkedFlags.length; i++) {
            if (checkedFlags[i]){
            	return true;
            }
        }
        return false;
	}

	/**
	 * Every change re-evaluates the buttons; the position is expected to be an entry index.
	 */
	private void setChecked(int position, boolean value){
		if (checkedFlags != null) {
            checkedFlags[position] = value;
            invalidateButtons();
        }
	}

	/**
	 * The null and canUpdateUI guards cover calls made before setupViews has found the buttons or
	 * after the view is gone.
	 */
	private void disableButtons() {
		if (saveAllButton == null || unCheckAllButton == null || !canUpdateUI()) {
			return;
		}
		saveAllButton.setEnabled(false);
		unCheckAllButton.setEnabled(false);
	}

	/**
	 * Not private because FailedSaveDialog calls it after a failed save.
	 */
	final void enableButtons() {
		if (saveAllButton == null || unCheckAllButton == null || !canUpdateUI()) {
			return;
		}
		saveAllButton.setEnabled(true);
		unCheckAllButton.setEnabled(true);
	}

	/**
	 * Follows only the checked state and does not look at isSaving. During a save, onSave's own
	 * isSaving check still blocks a second run.
	 */
	private void invalidateButtons() {
		if (saveAllButton == null || unCheckAllButton == null || !canUpdateUI()) {
			return;
		}

		boolean enable = hasCheckedItems();

		saveAllButton.setEnabled(enable);
		unCheckAllButton.setEnabled(enable);
	}

	/**
	 * Section rows report disabled, so only entry rows are expected to reach their click handler.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((UserStatAdapter)getListAdapter()).click(position);		
	}
	
	RecipeJournalEntryUserStat[] userStatEntries;

	/**
	 * Builds one item adapter per entry, then appends a non-clickable header and a save-details
	 * row when the section is enabled.
	 */
	private ListItemAdapter[] getItemAdapters() {
		List<ListItemAdapter> itemAdapters = new ArrayList<ListItemAdapter>();

		if (userStatEntries != null) {
			for (RecipeJournalEntryUserStat eachEntry : userStatEntries) {
				itemAdapters.add(new UserStatItemAdapter(eachEntry));
			}
		}

        if (showAddToMyFoodDiarySection) {
            // The in-list save row replaces the static bottom buttons.
            final View bottomButtonsView = getView().findViewById(R.id.search_results_bottom_buttons);
			if (bottomButtonsView != null) {
				bottomButtonsView.setVisibility(View.GONE);
			}

            itemAdapters.add(new ListItemAdapter() {
                @Override
                public View createView(Context ctx, int position) {
                    View smallHeaderView = View.inflate(ctx, R.layout.shared_heading_large_row, null);
                    ((ImageView)smallHeaderView.findViewById(R.id.row_img)).setImageResource(UIUtils.getResourceId(ctx, R.attr.icon_bw_diary));
                    ((TextView)smallHeaderView.findViewById(R.id.row_text)).setText(getString(R.string.food_details_food_diary_add));  
                    return smallHeaderView;
                }
                
				@Override
				public boolean isEnabled() {
					return false;
				}

                @Override
                public void clicked() {
                }
            });

            itemAdapters.add(new ListItemAdapter() {
                @Override
                public View createView(Context ctx, int position) {
                    View bottomView = View.inflate(ctx, R.layout.template_entry_save_details_row, null);
                    // dateButton and mealTypeButton are reassigned whenever this row is inflated,
                    // so they point at the latest row view.
                    dateButton = (Button) bottomView.findViewById(R.id.template_entry_details_diary_date_change);
					updateDateButton();
                    dateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DiaryTemplateEntrySearchResultsFragment.this.showDialog(DIALOG_DATE_CHOICE);
                        }
                    });

                    mealTypeButton = (Button) bottomView.findViewById(R.id.template_entry_details_diary_meal_change);
                    // An unchosen meal is shown as Breakfast, matching what getMealType will save.
                    mealTypeButton.setText(mealType == MealType.All ? MealType.Breakfast.toString(ctx) : mealType.toString(ctx));
                    mealTypeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DiaryTemplateEntrySearchResultsFragment.this.showDialog(DIALOG_MEAL_TO_CHOICE);
                        }
                    });

                    Button saveButton = (Button) bottomView.findViewById(R.id.template_entry_details_diary_save);
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DiaryTemplateEntrySearchResultsFragment.this.onSave();
                        }
                    });

                    return bottomView;
                }

				@Override
				public boolean isEnabled() {
					return false;
				}

                @Override
                public void clicked() {
                }
            });
        }

		return itemAdapters.toArray(new ListItemAdapter[itemAdapters.size()]);
	}

	/**
	 * Wraps one entry as a checkable row, and a tap on the row opens its food details.
	 */
	private class UserStatItemAdapter implements ListItemAdapter{
		public UserStatItemAdapter(RecipeJournalEntryUserStat userStatEntry) {
			this.userStatEntry = userStatEntry;
		}

		private RecipeJournalEntryUserStat userStatEntry;
		@Override
		public View createView(Context ctx, int position) {
			View userStatItemView = View.inflate(ctx, R.layout.template_entry_item_row, null);
			
			TextView title = (TextView)userStatItemView.findViewById(R.id.template_entry_item_row_title);
			title.setText(userStatEntry.getFullRecipeName());

			TextView details = (TextView)userStatItemView.findViewById(R.id.template_entry_item_row_details);
			details.setText((userStatEntry).getPortionDescription());

			// The position is captured for the listener below.
			final int index = position;
			CheckBox checkBox = ((CheckBox) userStatItemView.findViewById(R.id.template_entry_item_checked));
			// The box is set before the listener is attached, so restoring its state does not call
			// setChecked.
			checkBox.setChecked(isChecked(position));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setChecked(index, isChecked);
				}
			});
			return userStatItemView;
		}

		@Override
		public boolean isEnabled(){
			return true;
		}

		@Override
		public void clicked() {
			// Starts from a copy of this screen's arguments, then adds the recipe, portion and
			// title extras.
			Intent currentIntent = new Intent();
			Bundle currentArgs = getArguments();
			// copy current view data into the intent arguments
			if (currentArgs != null){
				currentIntent.putExtras(currentArgs);
			}
			currentIntent.putExtra("foods_recipe_id", userStatEntry.getRecipeID());
			currentIntent.putExtra("foods_portion_id", userStatEntry.getRecipePortionID());
			currentIntent.putExtra("foods_portion_amount", userStatEntry.getPortionAmount());
			if (isDebugEnabled())
				Logger.d(LOG_TAG, "DA inside clicked of DiaryTemplateEntry: " + userStatEntry.getPortionAmount());
			currentIntent.putExtra("others_action_bar_title", userStatEntry.getRecipeTitle());

			goFoodDetails(currentIntent);
		}
	}

	@Override
	protected void clearData() {
		userStatEntries = null;
		checkedFlags = null;
		setListAdapter(null);
	}

	/**
	 * Unknown ids are ignored. The parent tag lets each static dialog look this fragment up again
	 * with getManualParentFragment.
	 */
	protected void showDialog(int id) {
		BaseDialogFragment ret = null;
		switch (id) {
		case DIALOG_DATE_CHOICE:
			ret = new DateDialog();
			break;
        case DIALOG_MEAL_TO_CHOICE:
            ret = new MealDialog();
            break;
        case DIALOG_MEAL_FROM_CHOICE:
            ret = new MealFilterDialog();
            break;
        case DIALOG_FAILED_SAVE:
            ret = new FailedSaveDialog();
            break;
		default:
			return;
		}
		ret.setParentFragmentTag(getTag());
		ret.show(getActivity().getSupportFragmentManager(), "dialog" + id);
	}
    
    /**
     * Picks the target meal for saving, starting from the resolved meal; opening it turns an All
     * selection into Breakfast.
     */
    public static class MealDialog extends FoodDetailsFragment.FoodDetailsDialog {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
        	final DiaryTemplateEntrySearchResultsFragment fragment = (DiaryTemplateEntrySearchResultsFragment)getManualParentFragment();
    		return DialogFactory.createMealDialog(getActivity(), fragment.getMealType(), new DialogFactory.MealChangedListener() {
    			@Override
    			public void onChange(MealType mealType) {
    				fragment.setCurrentMealType(mealType);
    			}
    		});
    	}
    }
    
    /**
     * Picks the filter meal, then reloads the list so the new filter is queried.
     */
    public static class MealFilterDialog extends BaseDialogFragment {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
        	final DiaryTemplateEntrySearchResultsFragment fragment = (DiaryTemplateEntrySearchResultsFragment)getManualParentFragment();
    		return DialogFactory.createMealDialog(getActivity(), fragment.getFilterMealType(), true, new DialogFactory.MealChangedListener() {
    			@Override
    			public void onChange(MealType mealType) {
    				fragment.setFilterMealType(mealType);
    				fragment.resetScreenWithNewData();
    			}
    		});
    	}
    }
    
    /**
     * When no meal button exists yet, setupViews is rerun instead.
     */
    final void setCurrentMealType(MealType mealType) {
    	this.mealType = mealType;
		if(!updateMealButton()) {
			setupViews();
		}
    }
    
    /**
     * Resolving All also stores Breakfast into mealType, so later reads see Breakfast.
     */
    private MealType getMealType() {
    	if(mealType == MealType.All) {
    		mealType = MealType.Breakfast;
    	}
		return mealType;
	}
    
    /**
     * Returns false when there is no button or formatting throws, and the caller falls back to a
     * rebuild.
     */
    private boolean updateMealButton() {
    	try {
	    	if(mealTypeButton != null) {
	    		mealTypeButton.setText(mealType.toString(getActivity()));
	    		return true;
	    	}
    	}catch(Exception ex) {
    		// NOOP
    	}
    	return false;
    }
    
    /**
     * Opens on Utils' current date. Its listener comes from the parent fragment.
     */
    public static class DateDialog extends FoodDetailsFragment.FoodDetailsDialog {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		Calendar dt = Utils.getCurrentDate();
    		return new DatePickerDialog(getActivity(), 
    				((DiaryTemplateEntrySearchResultsFragment)getManualParentFragment()).getDateSetListener(),
                    dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DATE));
    	}
    }
    
    /**
     * clear() zeroes the time fields before the date is set. The month stays zero-based, as
     * DatePicker delivers it.
     */
    public DatePickerDialog.OnDateSetListener getDateSetListener() {
    	return new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar c = new GregorianCalendar();
                c.clear();
                c.set(year, monthOfYear, dayOfMonth);
                Utils.setCurrentDate(c);
                if(!updateDateButton()) {
					resetScreen();
				}
			}
    	};
    }
    
    /**
     * Formats the current date with the pattern resource in GMT. It returns false when no date
     * button exists, and the caller then resets the screen.
     */
    private boolean updateDateButton() {
    	try {
    		if(dateButton != null) {
				SimpleDateFormat fmt = new SimpleDateFormat(getString(R.string.EEEEMMMMdd));
	        	fmt.setTimeZone(Utils.GMT);
	            dateButton.setText(fmt.format(Utils.getCurrentDateTime()));
	            return true;
    		}
    	}catch(Exception ex) {
    		// NOOP
    	}
    	return false;
    }
    
    private MealType getFilterMealType() {
		return filterMealType;
	}

    final void setFilterMealType(MealType filterMealType) {
		this.filterMealType = filterMealType;
	}


	/**
	 * Both confirming and cancelling clear isSaving and re-enable the buttons so the user can
	 * retry.
	 */
	public static class FailedSaveDialog extends BaseDialogFragment {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
        	final DiaryTemplateEntrySearchResultsFragment fragment = (DiaryTemplateEntrySearchResultsFragment)getManualParentFragment();
    		return new AlertDialog.Builder(getActivity())
    			.setTitle(getString(R.string.shared_whoops))
    			.setMessage(getString(R.string.register_save_failed))
    			.setPositiveButton(getString(R.string.shared_ok), new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int whichButton) {
    					fragment.isSaving = false;
    					fragment.enableButtons();
    				}
    			}).create();
    	}

    	@Override
    	public void onCancel(DialogInterface dialog) {
    		super.onCancel(dialog);
    		final DiaryTemplateEntrySearchResultsFragment fragment = (DiaryTemplateEntrySearchResultsFragment)getManualParentFragment();
    		fragment.isSaving = false;
    		fragment.enableButtons();
    	}
    }
    
	/**
	 * Serves rows from the item adapters by position and ignores convertView, so every row is
	 * inflated again and reads the current checked state.
	 */
	private class UserStatAdapter extends BaseAdapter {
		
		private ListItemAdapter[] itemAdapters;
		
		public UserStatAdapter(ListItemAdapter[] adapters) {
			this.itemAdapters = adapters;
		}
		
		@Override
		public int getCount() {
			return itemAdapters.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself serves as the item; callers use click(position) instead.
			return position;		
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return itemAdapters[position].createView(DiaryTemplateEntrySearchResultsFragment.this.getActivity(), position);
		}
		
		@Override
		public boolean isEnabled(int position) {
			return itemAdapters[position].isEnabled();
		}

		public void click(int position){
			itemAdapters[position].clicked();		
		}
	}
	
	/**
	 * Reloads entries in the background whenever user stats change. A load error yields null,
	 * which setupViews shows as the empty view.
	 */
	private BroadcastReceiver userStatChangeReceiver = new BroadcastReceiver(){
    	@Override
        public void onReceive(Context currentContext, Intent broadcast){   
    		final Context ctx = currentContext;
    		try {
    			new AsyncTask<Void, Void, RecipeJournalEntryUserStat[]>() {
    	            
    	            @Override
    	            protected RecipeJournalEntryUserStat[] doInBackground(Void... empty) {
    	              	RecipeJournalEntryUserStat[] localUserStatEntries = null;
    	    			if (ctx != null) {
    		    			try {
    		    				localUserStatEntries = RecipeJournalEntryUserStat.loadFromDb(ctx, filterMealType, findType);
    		    			} catch (Exception ex) {
    		    				// Do nothing...
    		    			}
    		    		}
    	    			return localUserStatEntries;
    				}

    	            @Override
                    protected void onPostExecute(RecipeJournalEntryUserStat[] localUserStatEntries) {
    	            	// Results that arrive during a save are dropped. Otherwise the flags are
    	            	// reset, because the new array may differ in length or order.
    	            	if (DiaryTemplateEntrySearchResultsFragment.this.canUpdateUI() && DiaryTemplateEntrySearchResultsFragment.this.isSaving == false){
    	            		DiaryTemplateEntrySearchResultsFragment.this.userStatEntries = localUserStatEntries;
    	            		DiaryTemplateEntrySearchResultsFragment.this.checkedFlags = null;
    	                    DiaryTemplateEntrySearchResultsFragment.this.setupViews();
    	            	}
    	           }

    	       }.execute();
    		} catch (Exception ex) {
    			// Do nothing...
    		}			
    	}		
	};
}
