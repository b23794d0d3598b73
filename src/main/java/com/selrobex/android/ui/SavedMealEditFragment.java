/*
 * Edits or creates a saved meal. init resolves the meal for the "id" argument, reusing the meal
 * cached in Utils when the ids match. setupViews fills the title, description and four meal-type
 * check boxes from that meal or from the "meal" argument. onSave requires a title and at least one
 * meal type, packs the checked types into bit flags and, on a worker thread, either saves the meal
 * under mealID or duplicates the diary meal named by the "meal" argument. The worker leaves the
 * reply in postMessage and signals finishSavingHandler, which opens the saved meal's page on
 * success or shows the reply in a toast.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.Meal;
import com.selrobex.android.data.MealType;
import com.selrobex.android.util.Utils;

public class SavedMealEditFragment extends BaseFragment {
	
	private static final String LOG_TAG = "SavedMealEditFragment";
	private static final String KEY_MEAL_ID = "KEY_MEAL_ID";
	private final static int MESSAGE_OK = 0;
	private final static int MESSAGE_FAIL = 1;
	
	private final static String SUCCESS_PREFIX = "SUCCESS:";

	/**
	 * Holds Long.MIN_VALUE until onCreate; init, createTitle and the save call treat any value <=
	 * 0 as a new meal.
	 */
	long mealID = Long.MIN_VALUE;
	private Meal meal;

	private CheckBox breakfastBox;
	private CheckBox lunchBox;	
	private CheckBox dinnerBox;
	private CheckBox otherBox;
	private Button saveButton;
	private EditText titleTxt;
	private EditText descriptionTxt;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle h) {
		return inflater.inflate(R.layout.saved_meal_edit, container, false);
	}
	
	@Override
	public void onCreate(Bundle saveState) {
    	super.onCreate(saveState);
    	Bundle bundle = getArguments(); 
    	// getLong yields 0 when "id" is absent, so a missing id is treated as a new meal.
    	mealID = bundle.getLong("id");
    	saving = false;
    }
    
	@Override
    public boolean init() {
    	boolean is_initialized = false;
    	
    	try {	    	
	    	// This local shadows the field and holds the meal cached in Utils.
	    	Meal meal = Utils.getCurrentMeal();
	    	
	    	// The meal is reloaded only when nothing is cached or the cached meal has another id;
	    	// for a new meal the cache is cleared so later screens don't see a previous meal.
	    	if (meal == null || meal.getID() != mealID) {
	    		if (mealID > 0) {
	    			this.meal = Meal.search(getActivity(), mealID);
	    			Utils.setCurrentMeal(this.meal);
	    		} else {
	    			Utils.setCurrentMeal(null);
	    			this.meal = null;
	    		}
	    	} else {
	    		this.meal = meal;
	    	}
	    		        	
	    	// Reached only when nothing above throws; an exception leaves is_initialized false and
	    	// this.meal unchanged.
	    	is_initialized = true;
    	} catch (Exception e) {
    		// Do not need to do anything.    		
    	}
        
        return is_initialized;
    }    
    
	@Override
    public void setupViews() {
    	super.setupViews();
    	
    	getHelper().setTextView(R.id.saved_meal_edit_name_label, R.string.saved_meal_edit_name_label);
    	getHelper().setTextView(R.id.saved_meal_edit_description_label, R.string.saved_meal_edit_desc_label);
    	getHelper().setTextView(R.id.saved_meal_edit_choose_meal_label,
    			getHelper().getStringResource(R.string.saved_meal_edit_suitable_label) + " " +
    			getHelper().getStringResource(R.string.saved_meal_edit_choose_label));

    	getHelper().setTextView(R.id.saved_meal_edit_breakfast, MealType.Breakfast.toString(getActivity()));
    	getHelper().setTextView(R.id.saved_meal_edit_lunch, MealType.Lunch.toString(getActivity()));
    	getHelper().setTextView(R.id.saved_meal_edit_dinner, MealType.Dinner.toString(getActivity()));
    	getHelper().setTextView(R.id.saved_meal_edit_other, MealType.Other.toString(getActivity()));
    	
    	breakfastBox = (CheckBox) getActivity().findViewById(R.id.saved_meal_edit_breakfast);
    	lunchBox = (CheckBox) getActivity().findViewById(R.id.saved_meal_edit_lunch);
    	dinnerBox = (CheckBox) getActivity().findViewById(R.id.saved_meal_edit_dinner);
    	otherBox = (CheckBox) getActivity().findViewById(R.id.saved_meal_edit_other);
    	
    	titleTxt = (EditText) getActivity().findViewById(R.id.saved_meal_edit_name);
    	descriptionTxt = (EditText) getActivity().findViewById(R.id.saved_meal_edit_description);

    	titleTxt.setHint(getHelper().getStringResource(R.string.saved_meal_edit_name_placeholder));
    	descriptionTxt.setHint(getHelper().getStringResource(R.string.saved_meal_edit_desc_placeholder));

    	saveButton = (Button) getActivity().findViewById(R.id.saved_meal_edit_save);
    	saveButton.setText(getHelper().getStringResource(R.string.shared_save));    	
    	saveButton.setOnClickListener(new View.OnClickListener() {    		
			public void onClick(View v) {
				onSave();
			}
		});

    	Bundle extras = getArguments();
    	
    	// whereFrom is All when the "meal" argument is absent or <= 0, meaning nothing is being
    	// copied.
    	MealType whereFrom = getCopyFromMealType();

    	if (extras != null) {
    		/// if it is copying a food from a different diary meal, then let's set the proper check box
    		if (whereFrom != MealType.All) {
    			switch (whereFrom) {
    			case Breakfast:
    				breakfastBox.setChecked(true);
    				break;
    			case Lunch:
    				lunchBox.setChecked(true);
    				break;
    			case Dinner:
    				dinnerBox.setChecked(true);
    				break;
    			case Other:
    				otherBox.setChecked(true);
    				break;
    			default:
    				break;
    			}
    		} else {    			
    			breakfastBox.setChecked(true);
    			lunchBox.setChecked(true);
    			dinnerBox.setChecked(true);
    			otherBox.setChecked(true);
    		}
    	}
    	
    	// This runs after the defaults above, so a loaded meal's stored title, description and
    	// suitability override them.
    	if (meal != null) {
    		titleTxt.setText(meal.getTitle());
    		descriptionTxt.setText(meal.getDescription());
    		
    		breakfastBox.setChecked(meal.isSuitableFor(MealType.Breakfast));
    		lunchBox.setChecked(meal.isSuitableFor(MealType.Lunch));
    		dinnerBox.setChecked(meal.isSuitableFor(MealType.Dinner));
    		otherBox.setChecked(meal.isSuitableFor(MealType.Other));
    	}
    }
    
    @Override
    protected void setupTitles() {
    	getActivityHelper().setSubTitle(R.string.shared_saved_meals); 
    	getActivityHelper().setTitle(createTitle());
    }
    
    @Override
    protected void setupHeaderBar() {
    	
    	getHelper().setHeaderBarValues(R.drawable.header_bar_fooddairy, R.string.shared_saved_meals, createTitle());
    	
    }
    
    private String createTitle() {
    	String mealTitle = getHelper().getStringResource(R.string.saved_meal_edit_title_edit);
    	
    	// Only a new meal (mealID <= 0) gets a create or copy title; an existing meal keeps the
    	// edit title.
    	if (mealID <= 0) {            	            	
        	Bundle extras = getArguments();
        	
        	MealType whereFrom = getCopyFromMealType();
        	
        	int cntItems = 0;
        	
        	if (extras != null) {
        		cntItems = extras.getInt("cnt", 0);
        	}
        	
        	// cnt is the number of items being copied. 0 or absent gives the plain create title. 1
        	// uses the single format with the create title and the source meal's lowercased name.
        	// For example, 3 items from Lunch fill the multiple format with the create title, the
        	// lowercased lunch name and 3.
        	if (cntItems <= 0) {
        		mealTitle = getHelper().getStringResource(R.string.saved_meal_edit_title_create);	        		
        	} else {
	        	String fromMealName = whereFrom.toString(getActivity()).toLowerCase();
	        	String nutritionPanelsMealName = getHelper().getStringResource(R.string.saved_meal_edit_title_create);
	        	if (cntItems == 1) {
		        	mealTitle = 
		        		getHelper().getFormatedStringResource(R.string.saved_meal_edit_copying_title_single,
		        				nutritionPanelsMealName, fromMealName);	        		
	        	} else {
	        		mealTitle = 
	        			getHelper().getFormatedStringResource(R.string.saved_meal_edit_copying_title_multiple,
	        					nutritionPanelsMealName, fromMealName, cntItems);	        		
	        	}
        	}
        }
    		
    	return mealTitle;
    }
    
    private MealType getCopyFromMealType() {    	
    	Bundle extras = getArguments();
    	// An absent "meal" gives Integer.MIN_VALUE, and any value <= 0 maps to All; positive
    	// values go to MealType.fromOrdinal.
    	int fromMealVal = extras.getInt("meal", Integer.MIN_VALUE);
    	
    	return (fromMealVal <= 0) ? MealType.All : MealType.fromOrdinal(fromMealVal);   	
    }

	private void onSave() {
		String title = String.valueOf(titleTxt.getText());
		
    	// The title is only checked for being empty, so a title of spaces passes.
    	if (title == null || title.length() == 0) {
    		Toast.makeText(getActivity(),
					getHelper().getStringResource(R.string.saved_meal_meal_required_msg),
					Toast.LENGTH_LONG).show();
    	} else {
    		// bit flags of the meal types the saved meal suits
    		int mealTypes = 0;
    		
    		// Each checked box sets its own bit: breakfast 2, lunch 4, dinner 8, other 16.
    		// Breakfast plus dinner gives 10, all four give 30, and bit 1 is never set here.
    		if (breakfastBox.isChecked()) {
    			mealTypes |= 2;
    		}

    		if (lunchBox.isChecked()) {
    			mealTypes |= 4;
    		}

    		if (dinnerBox.isChecked()) {
    			mealTypes |= 8;
    		}
    		
    		if (otherBox.isChecked()) { 
    			mealTypes |= 16;
    		}
    		
    		// Zero means no box is checked; with only these four bits the value can't be negative.
    		if (mealTypes <= 0) {
        		Toast.makeText(getActivity(),
    					getHelper().getStringResource(R.string.saved_meal_mealtypes_required_msg),
    					Toast.LENGTH_LONG).show();    			
        	} else {
        		// The values are copied into finals, so the worker uses what the views held when
        		// save was tapped.
        		final String f_title = title;
        		final String f_description = String.valueOf(descriptionTxt.getText());
        		final int f_mealTypes = mealTypes;
        		
        		disableUserInput();
        		
        		(new Thread(new Runnable() {        			
        			public void run() {
        				int msg = MESSAGE_OK;
        				
        				try {        					
        					MealType whereFrom = getCopyFromMealType();
        					
        					// With All, Meal.save gets mealID, and a value <= 0 asks for a new
        					// meal. Any other type duplicates that diary meal with the new title,
        					// description and flags, and mealID is not passed.
        					if (whereFrom == MealType.All) {
		        				postMessage = Meal.save(getActivity(), mealID, 
		        						f_title,
		        						f_description,
		        						f_mealTypes);
        					} else {
        						// it means that the nutritional information is being copied from Today>MealType
        						// it's a different case.
        						postMessage = Meal.duplicate(getActivity(), whereFrom, f_title,
        								f_description,
		        						f_mealTypes);
        					}
	        				
	        				// Only a reply starting with "SUCCESS:" counts as OK; a null reply
	        				// throws in startsWith and ends in the catch.
	        				msg = (postMessage.startsWith(SUCCESS_PREFIX)) ? MESSAGE_OK : MESSAGE_FAIL;
        				}
        				catch (Exception ex) {
        					// On an exception postMessage gets a localized failure text, so the
        					// handler always has something to show in the toast.
        					postMessage = getHelper().getStringResource(R.string.weigh_in_failed_to_update);
        					msg = MESSAGE_FAIL;
        				}        				
        				
        				// postMessage is assigned before the signal is sent, and the handler reads
        				// it once the message arrives.
        				finishSavingHandler.sendEmptyMessage(msg);
        			}
        		})).start();
        	}
    	}
	}
	
	private Handler finishSavingHandler = new Handler()
	{
		// For both outcomes the handler re-enables the button and hides the keyboard before
		// branching.
		public void handleMessage(Message msg) {
			if (canUpdateUI()) {
				saving = false;
				enableUserInput();
				
				getActivityHelper().hideVirtualKeyboard();
				
				if (msg.what == MESSAGE_OK && postMessage.startsWith(SUCCESS_PREFIX)) {
					// The text after the prefix is the saved meal's id: "SUCCESS:42" gives 42,
					// which is stored in mealID and passed as "id" to the saved-meal fragment
					// opened on top.
					mealID = Long.parseLong(postMessage.substring(SUCCESS_PREFIX.length()));
					
					Bundle args = new Bundle();
					args.putLong("id", mealID);						
					getActivityHelper().startFragmentOnTop(R.id.fragment_saved_meal, args);					
				} else {
					Toast.makeText(getActivity(), postMessage, Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	private String postMessage = null;
	private boolean saving = false;
	
	/**
	 * The button stays disabled during a save, so repeated taps can't start a second worker.
	 */
	private void disableUserInput() {
		saveButton.setEnabled(false);
		saveButton.setText(getHelper().getStringResource(R.string.shared_saving));
	}
	
	private void enableUserInput() {
		saveButton.setEnabled(true);
		saveButton.setText(getHelper().getStringResource(R.string.shared_save));
	}
}
