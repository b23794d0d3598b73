/*
 * Creates, edits or copies a saved meal made of a title, a description and four suitability
 * checkboxes. onCreate builds the form and presets the checkboxes and the title from the intent's
 * "id", "meal" and "cnt" extras. onResume then loads the meal on a worker thread until one load
 * succeeds, and finishInitializingHandler fills the fields on the UI thread. onSave validates the
 * input, builds a meal-type bit mask and, on a worker thread, either saves the meal or duplicates
 * entries of the chosen meal type, keeping the server reply in postMessage. finishSavingHandler
 * reads that reply and either opens the SavedMeal screen with the returned id or shows the reply
 * as a toast.
 */
package com.selrobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.selrobex.android.data.Meal;
import com.selrobex.android.data.MealType;
import com.selrobex.android.util.Utils;

public class SavedMealEdit extends CounterActivity {
	/*
	 * constants and enums
	 */
	private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_FAIL = 1;
	/**
	 * Prefix of a successful save reply; the text after it is parsed as the meal id.
	 */
	private static final String SUCCESS_PREFIX = "SUCCESS:";

	/*
	 * UI controls
	 */
	private EditText titleTxt, descriptionTxt;
	private CheckBox breakfastBox, lunchBox, dinnerBox, otherBox;
	private Button saveButton;

	/*
	 * parameters
	 */
	long mealID = Long.MIN_VALUE;

	private static final String KEY_MEAL_ID = "KEY_MEAL_ID";

	/*
	 * local data
	 */
	private Meal meal;
	private boolean saving = false;
	/**
	 * Set only after a load succeeds, and onResume skips loading once it is true.
	 */
	private boolean initialized = false;
	/**
	 * Server reply from the last save, written by the worker thread and read by
	 * finishSavingHandler; after an exception it holds a local error string instead.
	 */
	private String postMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		this.setContentView(R.layout.saved_meal_edit);

		this.setTitle(this.getStringResource(R.string.saved_meal_edit_title_edit));
		this.setTextView(R.id.saved_meal_edit_name_label,
				R.string.saved_meal_edit_name_label);
		this.setTextView(R.id.saved_meal_edit_description_label,
				R.string.saved_meal_edit_desc_label);
		this.setTextView(R.id.saved_meal_edit_choose_meal_label, this
				.getStringResource(R.string.saved_meal_edit_suitable_label)
				+ " "
				+ this.getStringResource(R.string.saved_meal_edit_choose_label));

		this.setTextView(R.id.saved_meal_edit_breakfast,
				MealType.Breakfast.toString(this));
		this.setTextView(R.id.saved_meal_edit_lunch, MealType.Lunch
				.toString(this));
		this.setTextView(R.id.saved_meal_edit_dinner, MealType.Dinner
				.toString(this));
		this.setTextView(R.id.saved_meal_edit_other, MealType.Other
				.toString(this));

		this.breakfastBox = (CheckBox) this
				.findViewById(R.id.saved_meal_edit_breakfast);
		this.lunchBox = (CheckBox) this.findViewById(R.id.saved_meal_edit_lunch);
		this.dinnerBox = (CheckBox) this
				.findViewById(R.id.saved_meal_edit_dinner);
		this.otherBox = (CheckBox) this
				.findViewById(R.id.saved_meal_edit_other);

		this.titleTxt = (EditText) this.findViewById(R.id.saved_meal_edit_name);
		this.descriptionTxt = (EditText) this
				.findViewById(R.id.saved_meal_edit_description);

		this.titleTxt.setHint(this
				.getStringResource(R.string.saved_meal_edit_name_placeholder));
		this.descriptionTxt
				.setHint(this
						.getStringResource(R.string.saved_meal_edit_desc_placeholder));

		this.saveButton = (Button) this.findViewById(R.id.saved_meal_edit_save);
		this.saveButton.setText(this.getStringResource(R.string.shared_save));
		this.saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSave();
			}
		});

		Bundle bundle = this.getIntent().getExtras();
		MealType copyFromMealType = this.getCopyFromMealType();
		if (bundle != null) {
			this.mealID = bundle.getLong("id");
			// A specific meal type means entries of that type are being copied, so only its box
			// starts checked; otherwise all four start checked. If a meal is loaded later, its own
			// flags replace these.
			if (copyFromMealType != MealType.All) {
				switch (copyFromMealType) {
					case Breakfast:
						this.breakfastBox.setChecked(true);
					break;
					case Lunch:
						this.lunchBox.setChecked(true);
					break;
					case Dinner:
						this.dinnerBox.setChecked(true);
					break;
					case Other:
						this.otherBox.setChecked(true);
					break;
				}
			}
			else {
				this.breakfastBox.setChecked(true);
				this.lunchBox.setChecked(true);
				this.dinnerBox.setChecked(true);
				this.otherBox.setChecked(true);
			}
		}

		// A non-positive id means a new meal: it is Long.MIN_VALUE when there are no extras and 0
		// when the extras lack "id".
		if (this.mealID <= 0) {
			int copyCount = (bundle == null) ? 0 : bundle.getInt(
					"cnt", 0);
			// If an entry is not being copied, then just set the title as
			// the default create title.
			if (copyCount <= 0) {
				this.setTitle(this
						.getStringResource(R.string.saved_meal_edit_title_create));
			}
			else {
                // An entry is being created from entries. Create the title
				// string.
				String entryType =
                        copyFromMealType.toString(this).toLowerCase();
				String baseString = this
						.getStringResource(R.string.saved_meal_edit_title_create);
				// Copying one entry uses the single-entry format with the base title and the
				// lowercased meal-type name, while copying 3 uses the multiple format with the
				// count 3 as its last argument.
				this.setTitle((copyCount == 1)
						? this
								.getFormatedStringResource(
										R.string.saved_meal_edit_copying_title_single,
										baseString, entryType)
						: this.getFormatedStringResource(
								R.string.saved_meal_edit_copying_title_multiple,
								baseString, entryType, copyCount));
			}
		}

		this.saving = false;
	}

	private MealType getCopyFromMealType() {
		int copyFromMealTypeInt = this.getIntent().getIntExtra(
				"meal", Integer.MIN_VALUE);
		// A missing "meal" extra yields Integer.MIN_VALUE, and 0 also maps to All, so only
		// positive values pick a single meal type through fromOrdinal.
		return (copyFromMealTypeInt <= 0) ? MealType.All : MealType
				.fromOrdinal(copyFromMealTypeInt);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The meal is loaded until a load succeeds. Later resumes keep the fields as they are.
		if (this.initialized) {
			return;
		}
		this.showWaitingProgress(null);
		new Thread(new Runnable() {
			public void run() {
				initialize();
			}
		}).start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initialize() {
		int msg = 0;
		try {
			// Reuses the meal cached in Utils when it has the same id. Otherwise an existing id is
			// fetched with Meal.search and becomes the cached meal.
			Meal currentMeal = Utils.getCurrentMeal();
			if (currentMeal != null && currentMeal.getID() == this.mealID) {
				this.meal = currentMeal;
			}
			else if (this.mealID > 0) {
				this.meal = Meal.search(this, this.mealID);
				Utils.setCurrentMeal(this.meal);
			}
			else {
				// no meal to edit, so clear the cached one
				Utils.setCurrentMeal(null);
				this.meal = null;
			}
		}
		catch (Exception ex) {
			// Failures go to pushSilentException and become code 1 for the handler.
			CounterActivitySupport.pushSilentException(this, ex);
			msg = 1;
		}

		// Sends the result to finishInitializingHandler so that the fields are filled on the UI
		// thread, not on this worker thread.
		this.finishInitializingHandler.sendEmptyMessage(msg);
	}

	private void finishInitializing() {
		// check if meal has been loaded
		if (this.meal != null) {
			this.titleTxt.setText(this.meal.getTitle());
			this.descriptionTxt.setText(this.meal.getDescription());

			this.breakfastBox.setChecked(this.meal
					.isSuitableFor(MealType.Breakfast));
			this.lunchBox.setChecked(this.meal
					.isSuitableFor(MealType.Lunch));
			this.dinnerBox.setChecked(this.meal
					.isSuitableFor(MealType.Dinner));
			this.otherBox.setChecked(this.meal
					.isSuitableFor(MealType.Other));
		}
	}

	/**
	 * Refills the fields from the loaded meal, discarding unsaved edits, and always returns true.
	 */
	public boolean reload() {
		this.finishInitializing();
		return true;
	}

	private Handler finishInitializingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// initialized is set only on this branch, so a failed load leaves it false and a later
			// onResume tries again.
			if (msg.what == MESSAGE_OK) {
				dismissWaitingProgress();
				initialized = true;
				finishInitializing();
			}
			else {
				CounterActivitySupport.handleInitializeError(SavedMealEdit.this,
						null);
			}
		}

	};

	private Handler finishSavingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			saving = false;
			enableUserInput();
			// On success postMessage looks like "SUCCESS:57", and the text after the prefix, 57,
			// becomes mealID for the SavedMeal screen that replaces this one. On failure the reply
			// itself, or the local error string, is shown.
			if (msg.what == MESSAGE_OK && postMessage.startsWith("SUCCESS:")) {
				mealID = Long.parseLong(postMessage
						.substring(SUCCESS_PREFIX.length()));
				startActivity(new Intent(SavedMealEdit.this, SavedMeal.class)
						.putExtra("id", mealID));
				finish();
			}
			else {
				Toast.makeText(SavedMealEdit.this, postMessage,
						Toast.LENGTH_LONG).show();
			}
		}

	};

	private void onSave() {
		// An empty title stops the save with a toast before any thread starts.
		final String title = String.valueOf(this.titleTxt.getText());
		final String description = String.valueOf(this.descriptionTxt
				.getText());

		// ensure we have all required parameters
		if (title == null || title.length() == 0) {
			Toast.makeText(
					SavedMealEdit.this,
					this
							.getStringResource(R.string.saved_meal_meal_required_msg),
					Toast.LENGTH_LONG).show();
			return;
		}

		// bit mask of the meal types the saved meal is suitable for
		int mealTypeL = 0;
		// Each checked box sets its own bit: breakfast 2, lunch 4, dinner 8 and other 16, so
		// breakfast plus dinner gives 2|8 = 10. A mask of 0 means no type was chosen.
		if (this.breakfastBox.isChecked())
			mealTypeL = mealTypeL | 2;
		if (this.lunchBox.isChecked())
			mealTypeL = mealTypeL | 4;
		if (this.dinnerBox.isChecked())
			mealTypeL = mealTypeL | 8;
		if (this.otherBox.isChecked())
			mealTypeL = mealTypeL | 16;

		if (mealTypeL <= 0) {
			Toast.makeText(
					SavedMealEdit.this,
					this
							.getStringResource(R.string.saved_meal_mealtypes_required_msg),
					Toast.LENGTH_LONG).show();
			return;
		}

		// Copied into a final local so the worker thread's anonymous Runnable can read it.
		final int f_mealTypes = mealTypeL;

		// The button stays disabled until finishSavingHandler runs, so a second tap cannot start a
		// parallel save.
		this.disableUserInput();

		// try to save or perform duplicate operation
		new Thread(new Runnable() {
			public void run() {
				int msg = 0;
				try {
					MealType copyFromMealType = getCopyFromMealType();
					// All means a plain create or edit keyed by mealID. For any specific type,
					// Meal.duplicate is called with that source type and mealID is not passed.
					if (copyFromMealType == MealType.All) {
						postMessage = Meal.save(SavedMealEdit.this, mealID,
								title, description, f_mealTypes);
					}
					else {
						postMessage = Meal.duplicate(SavedMealEdit.this,
								copyFromMealType, title, description,
								f_mealTypes);
					}

					// Any reply that does not start with the prefix counts as a failure and is
					// shown to the user as is.
					if (!postMessage.startsWith(SUCCESS_PREFIX)) {
						msg = 1;
					}
				}
				catch (Exception ex) {
					// A thrown exception replaces postMessage with a local error string, so the
					// handler has text to show on this path.
					postMessage = getStringResource(R.string.weigh_in_failed_to_update);
					msg = 1;
				}
				finishSavingHandler.sendEmptyMessage(msg);
			}
		}).start();
	}

	private void disableUserInput() {
		this.saveButton.setEnabled(false);
		this.saveButton
				.setText(this.getStringResource(R.string.shared_saving));
	}

	private void enableUserInput() {
		this.saveButton.setEnabled(true);
		this.saveButton.setText(this.getStringResource(R.string.shared_save));
	}
}
