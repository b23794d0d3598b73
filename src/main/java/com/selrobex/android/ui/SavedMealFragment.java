/*
 * Shows one saved meal and lets the user copy it into the diary or delete it. The meal is loaded
 * by the id passed in the fragment arguments, and an already loaded meal in Utils is reused when
 * its id matches. The page is a vertical stack of section adapters built once: a title row, the
 * diary-copy controls, item rows, and a nutrition summary. Save and delete each run on a new
 * thread and report MESSAGE_OK or MESSAGE_FAIL to a Handler, which then goes to the food journal
 * or re-enables input. The date, meal type and current meal live in shared Utils state, and the
 * nested dialogs call back into this fragment through getParentFragment().
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.Meal;
import com.selrobex.android.data.MealItem;
import com.selrobex.android.data.MealType;
import com.selrobex.android.dialogs.DialogFactory;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SavedMealFragment extends BaseFragment {
    private static final String LOG_TAG = "SavedMealFragment";
    private static final String KEY_MEAL_ID = "KEY_MEAL_ID";

    /**
     * Dialog ids accepted by showDialog. Each is also appended to the fragment-manager tag, so the
     * delete confirmation is shown under "dialog9".
     */
    private static final int DIALOG_DATE_CHOICE = 1;
    private static final int DIALOG_MEAL_CHOICE = 2;
    private static final int DIALOG_ADDTYPE = 3;
    private static final int DIALOG_CONFIRM_DELETE = 9;
    private static final int REQUEST_CODE_BARCODE = 0;
    /**
     * Item id of the one Delete entry that onCreateOptionsMenu adds and onOptionsItemSelected
     * matches.
     */
    private static final int DELETE_ID = Menu.FIRST;

    /**
     * One section of the page. setupViews adds each section's view in array order and passes the
     * section's LayoutParams, or adds the view with no params when getLayoutParams returns null.
     */
    private interface SavedMealSectionAdapter {
        View createView(final Context ctx, final int position);
        boolean isEnabled();
        void clicked();
        LayoutParams getLayoutParams();
    }

    /**
     * Set by init, either from Utils' current meal or from Meal.search, and read by every section
     * builder.
     */
    private Meal meal;
    /**
     * Built on the first call to getSectionAdapters and reused afterwards, so later setupViews
     * calls rebuild views from the same adapters.
     */
    private SavedMealSectionAdapter[] sectionAdapters;
    /**
     * These buttons are assigned only when the diary row or nutrition row is inflated. Both rows
     * exist only when the meal has items, so every user of these fields checks for null.
     */
    private Button dateButton;
    private Button mealButton;
    private Button saveButton;
    private Button viewFullButton;
    private ViewGroup body;
    /**
     * Set on the UI thread by onSave or onDelete before the worker starts, and cleared by the
     * finishing handlers. While it is true, further save or delete taps are ignored.
     */
    private boolean saving = false;
    /**
     * Stays Long.MIN_VALUE only when the fragment has no arguments. Otherwise onCreate overwrites
     * it, with 0 if the "id" key is absent.
     */
    long mealID = Long.MIN_VALUE;

    /**
     * Result codes sent in msg.what by doSave and doDelete. The handlers treat any value other
     * than MESSAGE_OK as failure.
     */
    private static final int MESSAGE_OK = 0;
    private static final int MESSAGE_FAIL = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and not on the save worker.
     */
    private Handler finishSavingHandler = new Handler() {
        public void handleMessage(Message msg) {
            // When canUpdateUI() returns false the message is dropped entirely, and saving is not
            // reset either.
            if (canUpdateUI()) {
                saving = false;
                Utils.clearCurrentData(false);
                if (msg.what == MESSAGE_OK) {
                    finishOK();
                } else {
                    // Re-enables the four buttons and restores the Save label before the error is
                    // shown.
                    enableUserInput();
                    CounterActivitySupport.handleInitializeError(getActivity(), getHelper().getStringResource(R.string.saved_meal_save_failure), false);
                }
            }
        }
    };

    /**
     * Same flow as finishSavingHandler for the delete worker; only the failure string differs.
     */
    private Handler finishDeletingHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (canUpdateUI()) {
                saving = false;
                Utils.clearCurrentData(false);
                if (msg.what == MESSAGE_OK) {
                    finishOK();
                } else {
                    enableUserInput();
                    CounterActivitySupport.handleInitializeError(getActivity(),
                            getHelper().getStringResource(R.string.saved_meal_meal_deleting_failure), false);
                }
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.saved_meal, container, false);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Clears the shared meal on creation, so the first init call after creation cannot reuse a
        // meal left over from an earlier screen.
        Utils.setCurrentMeal(null);

        Bundle extras = getArguments();
        if (extras != null) {
            // Bundle.getLong returns 0 when the key is missing.
            mealID = extras.getLong("id");
        }
        saving = false;
    }

    @Override
    public boolean init() {
        // Returns false only when loading throws. If Meal.search returns null, that still counts
        // as success.
        boolean result = false;
        try {
            Meal local = Utils.getCurrentMeal();
            // A matching id reuses the shared instance. Otherwise the meal is searched and stored
            // in Utils, so a later init call with the same mealID skips the search.
            if (local != null && local.getID() == mealID) {
                meal = local;
            } else {
                meal = Meal.search(getActivity(), mealID);
                Utils.setCurrentMeal(meal);
            }
            result = true;
        } catch (Exception ignored) { }
        return result;
    }
    
    @Override
    public boolean onBackPressed() {
    	// Clears the shared meal before delegating, so the next instance of this screen loads
    	// afresh.
    	Utils.setCurrentMeal(null);
    	return super.onBackPressed();
    }

    @Override
    public void initFailed() {
        CounterActivitySupport.handleInitializeError(getActivity(), getHelper().getStringResource(R.string.saved_meal_meal_loading_failure));
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setupTitles();

        // Looked up through the activity's view tree. removeAllViews keeps repeated setupViews
        // calls from stacking duplicate rows.
        body = (ViewGroup)getActivity().findViewById(R.id.saved_meal_body);
        final SavedMealSectionAdapter[] sections = getSectionAdapters();
        body.removeAllViews();
        for (int i = 0; i < sections.length; i++) {
        	LinearLayout.LayoutParams p = sections[i].getLayoutParams();
            View v = sections[i].createView(getActivity(), i);
            if (p != null) 
            	body.addView(v, p);
            else 
            	body.addView(v);
            // Adds a separator only between two adjacent non-heading sections. In the order title,
            // heading, diary, heading, item A, item B, add-new, heading, nutrition, separators
            // appear only after item A and after item B.
            if ((i+1) < sections.length && !(sections[i+1] instanceof HeadingSectionAdapter) && !(sections[i] instanceof HeadingSectionAdapter) ) {
            	ImageView sep = new ImageView(getActivity());
            	// Uses the theme's separator attribute as the background, with a minimum height of
            	// 1.
            	sep.setBackgroundResource(UIUtils.getResourceId(getActivity(), R.attr.separatorLineColor));
            	sep.setMinimumHeight(1);
            	body.addView(sep);
            }
        }
    }
    
    @Override
    protected void setupTitles() {
        getActivityHelper().setSubTitle(R.string.saved_meal_title);
        
        // Falls back to the "title" argument while meal is null, for example when Meal.search
        // found nothing.
        if (meal == null)
        	getActivityHelper().setTitle(getArguments().getString("title"));
        else
        	getActivityHelper().setTitle(meal.getTitle());
    }
    
    @Override
    protected void setupHeaderBar() {
    	// Unlike setupTitles, this dereferences meal with no null check.
    	getHelper().setHeaderBarValues(R.drawable.header_bar_fooddairy, 
    									R.string.saved_meal_title,
    									meal.getTitle());
	}

    /**
     * Called by DateDialog. It builds a calendar with all fields cleared so only the picked year,
     * month and day are set. It stores that calendar as the shared current date, then refreshes
     * the date button label.
     */
    public DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                final Calendar c = new GregorianCalendar();
                c.clear();
                c.set(year, month, day);
                Utils.setCurrentDate(c);
                updateDateButton();
            }
        };
    }

    /**
     * Creates a new dialog fragment on every call and throws for any id not listed. The fragment's
     * own tag is handed to the dialog before it is shown under "dialog" plus the id.
     */
    protected void showDialog(int id) {
        BaseDialogFragment dialog;
        switch (id) {
            case DIALOG_DATE_CHOICE:
                dialog = new DateDialog();
                break;
            case DIALOG_MEAL_CHOICE:
                dialog = new MealChoiceDialog();
                break;
            case DIALOG_ADDTYPE:
                dialog = new AddTypeDialog();
                break;
            case DIALOG_CONFIRM_DELETE:
                dialog = new ConfirmDeleteDialog();
                break;
            default:
                throw new IllegalArgumentException("Dialog id is not supported");
        }
        dialog.setParentFragmentTag(getTag());
        dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
    }

    /**
     * The index follows the item order in AddTypeDialog: 0 most eaten, 1 recently eaten, 2 search,
     * 3 quick pick. Any other index, including 4 for scan barcode, goes to the default branch.
     */
    final void addTypeSelected(int index) {
		switch (index) {
		case 0:
			// Uses Utils.getCurrentMealType() directly, so the ordinal can be that of
			// MealType.All. getCurrentMealType() would have mapped All to Breakfast.
			getActivityHelper().goMostEaten(Utils.getCurrentMealType().ordinal());
            break;
		case 1:
			getActivityHelper().goRecentlyEaten(Utils.getCurrentMealType().ordinal());
            break;
		case 2:
			getActivityHelper().prepareAndShowSearchInputDialog();
            break;
		case 3:
            // Quick pick receives the meal-type ordinal and a JOURNAL_ADD action in its arguments.
            Bundle args = new Bundle();
            args.putInt("meal", Utils.getCurrentMealType().ordinal());
		    args.putString("action", "JOURNAL_ADD");
			getActivityHelper().startFragment(R.id.fragment_quickpick_all,  args);
			break;
		default:
			getActivityHelper().startBarcodeCaptureActivity();
            break;
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		clearIsLoaded();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, DELETE_ID, Menu.NONE, getHelper().getStringResource(R.string.shared_delete))
			.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_delete));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delete is not immediate: it opens the confirmation dialog, and only that dialog's OK
		// button calls onDelete. Other items go to the superclass.
		boolean bReturn = false;
		switch (item.getItemId()) {
		case DELETE_ID:
			showDialog(DIALOG_CONFIRM_DELETE);
			bReturn = true;
			break;
		default:
			bReturn = super.onOptionsItemSelected(item);
			break;
		}
		return bReturn;
	}

	/**
	 * Build order is fixed: the title row; then, if there are items, a diary heading and the diary
	 * row; the food-items heading, which is always added; one row per item; an add-new row with id
	 * 0 if the meal is editable; and, if there are items, a nutrition heading and the nutrition
	 * row. An editable meal with two items gives 9 sections, while an empty, non-editable meal
	 * gives 2.
	 */
	private SavedMealSectionAdapter[] getSectionAdapters() {
        if (sectionAdapters == null) {
            ArrayList<SavedMealSectionAdapter> sections = new ArrayList<SavedMealSectionAdapter>(20);
            sections.add(createTitleAdapter(meal.isEditable()));

            MealItem[] items = meal.getItems();
            if (items.length > 0) {
            	sections.add(new HeadingSectionAdapter(getHelper().getStringResource(R.string.saved_meal_food_diary_add),
            			UIUtils.getResourceId(getActivity(), R.attr.icon_bw_facts)));
                sections.add(createFoodDiaryAdapter());
            }
            sections.add(new HeadingSectionAdapter(getHelper().getStringResource(R.string.saved_meal_food_items),
            				UIUtils.getResourceId(getActivity(), R.attr.icon_bw_pick)));

            for (int i=0; i<items.length; i++)
            	sections.add(new MealItemSectionAdapter(items[i].getFullDescription(), items[i].getId()));

            if (meal.isEditable())
            	sections.add(new MealItemSectionAdapter(getHelper().getStringResource(R.string.saved_meal_add_new), 0));

            if (items.length > 0) {
	            sections.add(new HeadingSectionAdapter(getHelper().getStringResource(R.string.saved_meal_nutrition),
	            				UIUtils.getResourceId(getActivity(), R.attr.icon_bw_facts)));
	            sections.add(createNutritionAdapter());
            }

            sectionAdapters = sections.toArray(new SavedMealSectionAdapter[sections.size()]);
        }
        return sectionAdapters;
    }

    private static TextView findTextView(View base, int res) {
        return (TextView)base.findViewById(res);
    }

    /**
     * isEditable is captured when the adapter is built, so the Edit button reflects the meal's
     * state at that moment.
     */
    private SavedMealSectionAdapter createTitleAdapter(final boolean isEditable) {
        return new SavedMealSectionAdapter() {
            @Override
            public View createView(Context ctx, int position) {
                View view = View.inflate(getActivity(), R.layout.saved_meal_title_row, null);

                TextView desc = findTextView(view, R.id.saved_meal_suitable_desc);
                desc.setText(meal.getSuitabilityString(ctx));
                getHelper().setTextView(view, R.id.saved_meal_suitable_for_label, R.string.shared_suitable_for);

                Button editButton = (Button)view.findViewById(R.id.saved_meal_info_change);
                if (isEditable) {
                    editButton.setText(getHelper().getStringResource(R.string.shared_edit));
                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doEdit();
                        }
                    });
                } else {
                    // GONE removes the button from layout entirely instead of leaving a blank
                    // space.
                    editButton.setVisibility(View.GONE);
                }
                return view;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void clicked() {
            }
            
            @Override
            public LayoutParams getLayoutParams() {
            	return null;
            }
        };
    }

    /**
     * Opens the edit screen with only the meal id, which the edit screen presumably uses to load
     * the meal itself.
     */
    private void doEdit() {
    	Bundle args = new Bundle();					
		args.putLong("id", meal.getID());
		
		getActivityHelper().startFragment(R.id.fragment_saved_meal_edit, args);
	}

    /**
     * Returns false while the diary row has not been inflated, or when building or applying the
     * format throws. The pattern comes from a string resource, and the time zone is Utils.GMT.
     */
    private boolean updateDateButton() {
        try {
            if (dateButton != null) {
                SimpleDateFormat fmt = new SimpleDateFormat(getHelper().getStringResource(R.string.EEEEMMMMdd));
                fmt.setTimeZone(Utils.GMT);
                dateButton.setText(fmt.format(Utils.getCurrentDateTime()));
                return true;
            }
        } catch (Exception ignored) { }
        return false;
    }

    /**
     * Shows the resolved meal type, with All shown as Breakfast, and returns false while the
     * button does not exist.
     */
    private boolean updateMealButton() {
        try {
            if (mealButton != null) {
                mealButton.setText(getCurrentMealType().toString(getActivity()));
                return true;
            }
        } catch (Exception ignored) { }
        return false;
    }

    /**
     * Maps MealType.All to Breakfast. Both the meal button label and the type passed to
     * Meal.copyToDiary go through this method.
     */
    private MealType getCurrentMealType() {
        MealType result = Utils.getCurrentMealType();
        if (result == MealType.All) {
            result = MealType.Breakfast;
        }
        return result;
    }

    /**
     * The parameter shadows the meal field. Only the shared meal type in Utils changes, and the
     * Meal object is untouched.
     */
    final void setCurrentMeal(MealType meal) {
        Utils.setCurrentMealType(meal);
        updateMealButton();
    }

    /**
     * This is the only place where dateButton, mealButton and saveButton are assigned.
     */
    private SavedMealSectionAdapter createFoodDiaryAdapter() {
        return new SavedMealSectionAdapter() {
            @Override
            public View createView(Context ctx, int position) {
                View view = View.inflate(getActivity(), R.layout.saved_meal_diary_row, null);

                getHelper().setTextView(view, R.id.saved_meal_diary_date_label, getHelper().getStringResource(R.string.shared_date));
                
                dateButton = (Button)view.findViewById(R.id.saved_meal_diary_date_change);
                // Each label is refreshed right after its field is set, because the update methods
                // do nothing while the field is null.
                updateDateButton();
                dateButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showDialog(DIALOG_DATE_CHOICE);
                    }
                });
                
                mealButton = (Button)view.findViewById(R.id.saved_meal_diary_meal_change);
                updateMealButton();
                mealButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showDialog(DIALOG_MEAL_CHOICE);
                    }
                });

                saveButton = (Button)view.findViewById(R.id.saved_meal_diary_save);
                saveButton.setText(getHelper().getStringResource(R.string.shared_save));
                saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onSave();
                    }
                });
                return view;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void clicked() {
            }
            
            @Override
            public LayoutParams getLayoutParams() {
            	return null;
            }
        };
    }

    private SavedMealSectionAdapter createNutritionAdapter() {
        return new SavedMealSectionAdapter() {
            @Override
            public View createView(Context ctx, int position) {
                View view = View.inflate(getActivity(), R.layout.saved_meal_nutrition_row, null);

                // An energy value of exactly 1 picks the single-form strings, which take only the
                // title. Any other value picks the multiple-form strings, which also take
                // printEnergyPerDay. Each form has a kilojoule variant and a non-kilojoule
                // variant.
                double noServ = meal.getEnergyPerDay(ctx);
                boolean bIsKJ = meal.isKilojoules(ctx);
                String sDescription;
                if (noServ == 1) {
                    sDescription = bIsKJ 
                    				? getHelper().getFormatedStringResource(R.string.saved_meal_nut_kj_info_single, meal.getTitle())
                    				: getHelper().getFormatedStringResource(R.string.saved_meal_nut_info_single, meal.getTitle());
                } else {
                    sDescription = bIsKJ 
                    				? getHelper().getFormatedStringResource(R.string.saved_meal_nut_kj_info_multiple, 
                    										meal.printEnergyPerDay(ctx), meal.getTitle()) 
                    				: getHelper().getFormatedStringResource(R.string.saved_meal_nut_info_multiple, 
                    										meal.printEnergyPerDay(ctx), meal.getTitle());
                }

                TextView desc = findTextView(view, R.id.saved_meal_nutrition_calories_label);
                // Html.fromHtml renders any markup contained in the formatted resource string.
                desc.setText(Html.fromHtml(sDescription));

                String strGram = StringResource.getValue(ctx, R.string.shared_gram);
                SpannableStringBuilder bold = new SpannableStringBuilder();
                bold.append(StringResource.getValue(ctx, R.string.FatShort) + ": ");
                // Each start offset is taken just before the value is appended. For example, with
                // a 5-character label and sFat "12", startFat is 5 and the span runs from 5 to 8.
                int startFat = bold.length();
                String sFat = meal.simplePrintFatPerDay();
                bold.append(sFat);

                bold.append(strGram + ", " + StringResource.getValue(ctx, R.string.CarbohydrateShort) + ": ");
                int startCarb = bold.length();
                String sCarb = meal.simplePrintCarbohydratePerDay();
                bold.append(sCarb);

                bold.append(strGram + ", " + StringResource.getValue(ctx, R.string.ProteinShort) + ": ");
                int startProt = bold.length();
                String sProt = meal.simplePrintProteinPerDay();
                bold.append(sProt);

                bold.append(strGram + ".");

                // Each bold span covers the value and the first character after it
                bold.setSpan(new StyleSpan(Typeface.BOLD), startFat, sFat.length() + startFat + 1, 0);
                bold.setSpan(new StyleSpan(Typeface.BOLD), startCarb, sCarb.length() + startCarb + 1, 0);
                bold.setSpan(new StyleSpan(Typeface.BOLD), startProt, sProt.length() + startProt + 1, 0);

                desc = findTextView(view, R.id.saved_meal_nutrition_breakdown_label);
                desc.setText(bold);
                
                // Assigned only inside the nutrition row, so the field stays null for a meal with
                // no items.
                viewFullButton = (Button)view.findViewById(R.id.saved_meal_nutrition_viewfull);
                viewFullButton.setText(getHelper().getStringResource(R.string.food_details_view_full));
                viewFullButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showFacts();
                    }
                });

                return view;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void clicked() {
            }

            @Override
            public LayoutParams getLayoutParams() {
            	return null;
            }
        };
    }
    
    /**
     * Does nothing until a meal is loaded; otherwise it opens the nutrition panel with the meal
     * id.
     */
    private void showFacts() {
    	if (meal != null) {
    		Bundle args = new Bundle();	
    		args.putLong("id", meal.getID());
    		
    		getActivityHelper().startFragment(R.id.fragment_saved_meal_nutrition_panel, args);
    	}
    }

    private void disableUserInput() {
        disableUserInput(false);
    }

    /**
     * Disables every existing button. The Save label changes to the saving text only when
     * showSavingMessage is true and the diary row exists; onDelete passes true as well, so the
     * same label appears during a delete.
     */
    private void disableUserInput(boolean showSavingMessage) {
        setUserInputEnabled(false);
        if (saveButton != null && showSavingMessage) {
            saveButton.setText(getHelper().getStringResource(R.string.shared_saving));		
        }
    }

    /**
     * Restores the Save label that disableUserInput(true) replaced.
     */
    private void enableUserInput() {
        setUserInputEnabled(true);
        if (saveButton != null)
            saveButton.setText(getHelper().getStringResource(R.string.shared_save));
    }

    /**
     * The array can hold nulls, because the buttons exist only when the meal has items.
     */
    private void setUserInputEnabled(boolean enable) {
        final Button[] buttons = new Button[] {saveButton, mealButton, dateButton, viewFullButton};
        for (Button b: buttons)
            if (b != null)
                b.setEnabled(enable);
    }

    /**
     * The saving flag and the disabled buttons are both set on the UI thread before the worker
     * starts, so a second tap cannot start a second copy.
     */
    private void onSave() {
        if (! saving) {
            saving = true;
            disableUserInput(true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    doSave();
                }
            });
            thread.start();
        }
    }

    /**
     * Runs on the worker thread and always sends exactly one message. It sends MESSAGE_FAIL when
     * copyToDiary returns false or anything throws, and MESSAGE_OK only after both the copy and
     * the day update have succeeded.
     */
    private void doSave() {
        int msg = MESSAGE_OK;
        try {
            boolean ok = Meal.copyToDiary(getActivity(), mealID, getCurrentMealType());
            if (ok) {
            	ContentValues dayVal = new ContentValues();
		        // Writes SESSION_ID 0 to the day row for Utils.getCurrentDateInt() through the
		        // content resolver.
		        dayVal.put(RecipeJournalProviderContract.Table.Day.SESSION_ID, 0);
                getActivity().getContentResolver().update(RecipeJournalProviderContract.Table.Day.buildUri(Utils.getCurrentDateInt()), dayVal, null, null);
            } else
                msg = MESSAGE_FAIL;
        } catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
            msg = MESSAGE_FAIL;
        }
        finishSavingHandler.sendEmptyMessage(msg);
    }

    /**
     * Runs after either a successful save or a successful delete. It hides the keyboard,
     * invalidates the widget cache, then goes to the food journal.
     */
    private void finishOK() {
        getActivityHelper().hideVirtualKeyboard();
        CounterApplication.invalidateWidgetCache(getActivity());
        getActivityHelper().goFoodJournal();
    }

    /**
     * Uses the same saving flag as onSave, so a delete cannot start while a save is running, and a
     * save cannot start during a delete.
     */
    final void onDelete() {
        if (! saving) {
            saving = true;
            disableUserInput(true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    doDelete();
                }
            });
            thread.start();
        }
    }

    /**
     * Same one-message contract as doSave: any false result or exception becomes MESSAGE_FAIL.
     */
    private void doDelete() {
        int msg = MESSAGE_OK;
        try {
            boolean ok = Meal.delete(getActivity(), mealID);
            if (! ok)
                msg = MESSAGE_FAIL;
        } catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
            msg = MESSAGE_FAIL;
        }

        finishDeletingHandler.sendEmptyMessage(msg);
    }

    /**
     * Returns the first item whose id matches. It returns null when no meal is loaded or when no
     * item matches.
     */
    private MealItem findMealItem(long id) {
    	MealItem item = null;
    	if (meal != null) {
    		MealItem[] mealItems = meal.getItems();
    		for (int i=0; i< mealItems.length; i++) {
    			if (mealItems[i].getId() == id) {
    				item = mealItems[i];
    				break;
    			}
    		}
    	}
    	
    	return item;
    }
    
    /**
     * Does nothing for a meal that is not editable. An id of 0 or less, as on the add-new row,
     * opens the add-type dialog. Any other id opens food details with that item's recipe, portion,
     * amount and name, and edit_mode set to true.
     */
    protected void showRecipe(long id, boolean editable) {
    	
    	if (editable) {
	    	if (id <= 0) {
				showDialog(DIALOG_ADDTYPE);
	    	} else {
	    		// Use the id to find the specific meal item that was clicked.
	    		MealItem item = findMealItem(id);
	    		if (item != null) {
	    			Bundle args = new Bundle();	
	    			args.putLong("id", item.getRecipeID());
	    			args.putLong("portionid", item.getRecipePortionID());
	    			args.putDouble("portionamount", item.getPortionAmount());
	    			args.putLong("mealitemid", item.getId());
	    			args.putBoolean("edit_mode", editable);
	    			args.putString("title", item.getName());
		
	    			getActivityHelper().startFragment(R.id.fragment_food_details, args);
	    		}
	    	}
    	}
    }
    
    /**
     * A null meal counts as not editable.
     */
    private boolean isMealEditable() {
    	return meal != null && meal.isEditable(); 
    }
    
    /**
     * The dialog opens with the resolved meal type, and a choice is stored through setCurrentMeal,
     * which also relabels the meal button.
     */
    public static class MealChoiceDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle state) {
            final SavedMealFragment fragment = (SavedMealFragment) getParentFragment();
            return DialogFactory.createMealDialog(getActivity(), fragment.getCurrentMealType(), new DialogFactory.MealChangedListener() {
                @Override
                public void onChange(MealType newMeal) {
                    fragment.setCurrentMeal(newMeal);
                }
            });
        }
    }

    /**
     * OK starts the delete worker. The Cancel listener does nothing, so AlertDialog just dismisses
     * the dialog.
     */
    public static class ConfirmDeleteDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final SavedMealFragment fragment = (SavedMealFragment)getParentFragment();
            return new AlertDialog.Builder(getActivity())
                    .setTitle(fragment.getHelper().getStringResource(R.string.saved_meal_meal_delete))
                    .setMessage(fragment.getHelper().getStringResource(R.string.saved_meal_meal_delete_confirmation))
                    .setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    fragment.onDelete();
                                }
                            })
                    .setNegativeButton(fragment.getHelper().getStringResource(R.string.shared_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                    .create();
        }
    }

	/**
	 * The order of this array must match the index cases in addTypeSelected, because the clicked
	 * position is passed through unchanged.
	 */
	public static class AddTypeDialog extends  BaseDialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle state) {
			final SavedMealFragment fragment = (SavedMealFragment)getParentFragment();
			String[] items = new String[] {fragment.getHelper().getStringResource(R.string.shared_most_eaten), 
										fragment.getHelper().getStringResource(R.string.shared_recently_eaten),
										fragment.getHelper().getStringResource(R.string.shared_search),
										fragment.getHelper().getStringResource(R.string.shared_quick_pick),
										fragment.getHelper().getStringResource(R.string.shared_scan_barcode)};

			return new AlertDialog.Builder(getActivity())
			.setTitle(fragment.getHelper().getStringResource(R.string.saved_meal_add_item_title))
			.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					fragment.addTypeSelected(item);
				}
			})
			.create();
		}
	}

    /**
     * Opens on the shared current date. Calendar.MONTH is zero-based, as DatePickerDialog expects,
     * and onDateSet hands the month back in the same form.
     */
    public static class DateDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar dt = Utils.getCurrentDate();
            return new DatePickerDialog(getActivity(), ((SavedMealFragment)getParentFragment()).getDateSetListener(), dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
        }
    }
    
    /**
     * One clickable row per meal item, plus the add-new row, which is built with id 0.
     */
    private class MealItemSectionAdapter implements SavedMealSectionAdapter {
    	private String title;
    	private long mealItemID;
    	
    	public MealItemSectionAdapter(String title, long mealItemID) {
    		this.title = title;
    		this.mealItemID = mealItemID;
    	}

		@Override
		public View createView(Context ctx, int position) {
            View result = View.inflate(getActivity(), R.layout.saved_meal_item_link_row, null);

            TextView tv = (TextView)result.findViewById(R.id.saved_meal_item_link_row_title);
            tv.setText(title);
            if (mealItemID <= 0)  // Expose the Add New link/button when id is 0.
            	((ImageView)result.findViewById(R.id.saved_meal_item_link_row_img)).setVisibility(View.VISIBLE);
            
            // The whole row is clickable. Editability is checked at click time through
            // isMealEditable, whereas the title row captures it when the adapter is built.
            result.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MealItemSectionAdapter.this.clicked();
				}
			});
            
            return result;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public void clicked() {
			showRecipe(mealItemID, isMealEditable());
		}

		@Override
		public LayoutParams getLayoutParams() {
	        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        // Gives item rows a fixed height of 30 dip, converted to pixels, at full width.
	        p.height = UIUtils.getPixelsForDip(getActivity(), 30);
	              
	        return p;
		}
    }

    /**
     * A non-clickable section header. An imageID of 0 or less hides the icon.
     */
    private class HeadingSectionAdapter implements SavedMealSectionAdapter {
    	private String title;
    	private int imageID;
    	
    	public HeadingSectionAdapter(String title, int imageID) {
    		this.title = title;
    		this.imageID = imageID;
    	}
    	
    	public HeadingSectionAdapter(String title) {
    		this(title, 0);
    	}

		@Override
		public View createView(Context context, int position) {
            View result = View.inflate(getActivity(), R.layout.shared_heading_large_row, null);

            TextView tv = (TextView)result.findViewById(R.id.row_text);
            tv.setText(title);
            
            ImageView iv = (ImageView)result.findViewById(R.id.row_img);
            if (imageID <= 0)
            	iv.setVisibility(View.GONE);
            else
            	iv.setImageResource(imageID);
            
            return result;
		}

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public void clicked() {
			// Heading views get no click listener in createView, so nothing in this fragment
			// triggers this call.
			throw new UnsupportedOperationException();
		}

		@Override
		public LayoutParams getLayoutParams() {
			return null;
		}  	
    }
}
