/*
 * Builds and runs the form for editing one custom food's nutrition facts, one row per fact, with a
 * unit spinner next to numeric inputs. Fields are created and ordered in onCreate;
 * onActivityCreated then loads the facts bundle under "NUTRITIONS" (from saved state, otherwise
 * from the arguments) and initData builds the rows from it, so createFields must run first.
 * Numeric values are converted between the unit shown and the stored unit on every read and write.
 * Saving validates every field, writes values back into the shared NutritionFactsBundle, returns
 * it under SAVE_ID and navigates back; onSaveInstanceState flushes the same values so typed input
 * survives recreation.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.bundle.NutritionFactsBundle;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.NutritionFact;
import com.selrobex.android.data.NutritionFact.ServingType;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.util.Arrays;
import java.util.List;

public class CustomEntryNutritionFactsEditFragment extends BaseFragment {

	/**
	 * Saved-state key for hasTriedToSave, which decides whether empty required fields are drawn
	 * with red labels when the rows are rebuilt.
	 */
	private static final String KEY_TRIED_TO_SAVE = "tried";
	
	private static final String LOG_TAG = "CustomEntryNutritionFactsEditFragment";
	private static final String URL_PATH = "add_food";
	
	/**
	 * Menu item id, also passed to sendResult as the result code when saving succeeds.
	 */
	private static final int SAVE_ID = 1;
	private static final int CANCEL_ID = 2;
	private Button saveButton;
	
	
    /**
     * Shared store of field values: filled from arguments or saved state, updated by onSave and
     * onSaveInstanceState, and sent back as the result.
     */
    private NutritionFactsBundle _nutritionsInfo = new NutritionFactsBundle();
    boolean hasTriedToSave;
    
    String result = null;
    
    private static boolean isKj(Context ctx) {
		return SettingsManager.isKilojoules(ctx);
	}
    
    /**
     * Calories field offering kJ and kcal, preselecting kJ when the kilojoule setting is on;
     * values are always stored in kcal.
     */
    private class CustomEnergyEntryField extends CustomNumericEntryField {
    	public CustomEnergyEntryField(Context ctx, NutritionFact parameter, boolean isRequired, double minValue,
    			double maxValue) {
            super(parameter, isRequired, minValue, maxValue, 
            		new Measure[] {Measure.kj, Measure.kcal},CustomEntryNutritionFactsEditFragment.isKj(ctx) ? Measure.kj : Measure.kcal);
            
            // The superclass constructor already put a hint-only listener on the same spinner; a
            // spinner keeps only one item-selected listener, so this call replaces it with one
            // that also relabels the row.
            initSpinnerListener();
		}

		private void initSpinnerListener() {
			final Spinner spinner = getMeasureSpinner();
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    	@Override
		    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    		Context ctx = view.getContext();
		    		Measure measure = (Measure) spinner.getItemAtPosition(position);
		    		// The label text depends on whether kJ is selected, and the same text becomes
		    		// the hint, which setHint extends with the unit.
		    		String str = parameter.toString(ctx, measure == Measure.kj);
		    		getLabelView().setText(str);
		    		setHint(str);
		    	}

		    	@Override
				public void onNothingSelected(AdapterView<?> parent) {               
		    		// ignore
		    	}
		    });
		}
    }
    
    /**
     * Units a field can be shown in; label and conversionMultiplier are filled by initValues from
     * string resources, so until it runs each label is null and each multiplier 0.
     */
    public enum Measure { 
    	g, ml, kj, kcal, mg, percent;
    	
    	/**
    	 * Uses Enum.valueOf, so a name that matches no constant throws IllegalArgumentException.
    	 */
    	public static Measure parse(String val) {
    		return Enum.valueOf(Measure.class, val);
    	}
    	
    	private String label;
    	private double conversionMultiplier;
    	
    	/**
    	 * Returns the constant name such as "g", since toString is overridden to return the
    	 * localized label shown in the spinner.
    	 */
    	public String getName() {
    		return super.toString();
    	}
    	
    	public String toString() {
    		return label;
    	}
    	
    	/**
    	 * The multiplier turns a shown value into the stored one; the back conversion uses its
    	 * inverse, e.g. kJ forward 0.239005736, back about 4.184.
    	 */
    	public double getConversionMultiplier(boolean isBackConversion) {
    		return isBackConversion ? 1 / conversionMultiplier : conversionMultiplier;
    	}
    	
    	private static void initValues(Context ctx) {
    		g.init(ctx.getString(R.string.shared_gram), 1);
    		ml.init(ctx.getString(R.string.shared_ml), 1);
    		// Converts kilojoules to kilocalories, so kcal is the stored unit for energy.
    		kj.init(ctx.getString(R.string.KilojouleShort), 0.239005736D);
    		kcal.init(ctx.getString(R.string.shared_kcal), 1);
    		// This value is only used for fields that are not sodium, cholesterol or potassium;
    		// those three use their own mg-based factors in CustomNumericEntryField.
    		mg.init(ctx.getString(R.string.shared_mg), 0.001D);
    		percent.init("%", 1);
    	}

    	private void init(String label, double conversionMultiplier) {
    		this.label = label;
			this.conversionMultiplier = conversionMultiplier;
		}

		/**
		 * Returns null when no constant has that ordinal, e.g. for a stored ordinal outside the
		 * enum.
		 */
		public static Measure fromOrdinal(int ordinal) {
			for (Measure v : Measure.values()) {
				if (v.ordinal() == ordinal) {
					return v;
				}
			}
			return null;
		}
    }
    
    /**
     * One row of the form: ties a NutritionFact to its label and edit view, both attached later by
     * initData, and supplies validation for onSave.
     */
    private abstract static class CustomEntryField {
    	boolean isHidden = false;
    	NutritionFact parameter;
    	boolean isRequired;
    	/**
    	 * Null until initData calls setEditView, which it does only for rows it actually shows.
    	 */
    	protected EditText editView;

		protected TextView labelView;
    	
    	protected CustomEntryField(NutritionFact parameter, boolean isRequired) {
    		this.parameter = parameter;
    		this.isRequired = isRequired;
		}
    	
    	protected void setHint(String hint) {
    		editView.setHint(hint);
    	}
    	
    	public String getParameterName() {
    		return parameter.name();
    	}
    	
    	public NutritionFact getParameter() {
    		return parameter;
    	}
    	
    	public String getTitle(Context ctx) {
    		return parameter.toString(ctx);
    	}
    	
    	public String getDescription(Context ctx) {
    		return parameter.description(ctx);
    	}
    	
    	/**
    	 * Returns null when the field has no edit view, which lets onSave and
    	 * putFieldValuesToBundle skip rows that were never shown.
    	 */
    	public String getValue() {
    		return editView != null ? editView.getText().toString() : null;
    	}
    	
    	public void setHidden(boolean isHidden) {
    		this.isHidden = isHidden;
    	}
    	
    	public EditText getEditView() {
    		return editView;
    	}

    	public void setEditView(EditText editView) {
			this.editView = editView;
		}
		
    	public TextView getLabelView() {
			return labelView;
		}

		public void setLabelView(final TextView labelView) {
			this.labelView = labelView;
		}
		
		public boolean hasMeasures() {
			return false;
		}
		
		/**
		 * Requires setEditView to have been called first.
		 */
		public void setValue(String value) {
			EditText editText = editView;
			editText.setText(value);
		}
		
    	/**
    	 * Returns a localized error message, or null when the value is acceptable.
    	 */
    	protected abstract String validate(Context ctx, String rawValue);

		/**
		 * Sets the hint straight on the view because editView is not assigned yet when initData
		 * calls this.
		 */
		protected void initialize(EditText editable) {
			editable.setInputType(InputType.TYPE_CLASS_TEXT);
			editable.setHint(getDescription(editable.getContext()));
		}
    }
    
    /**
     * Numeric row with a unit spinner; getValue returns the value converted to the stored unit and
     * setValue converts a stored value back into the selected unit.
     */
    private class CustomNumericEntryField extends CustomEntryField {
    	Measure[] measures;
    	double minValue = Double.MIN_VALUE;
    	double maxValue = Double.MAX_VALUE;
    	/**
    	 * When false, no number conversion happens and validate accepts anything; instead
    	 * getConvertedValue appends the unit name to the text.
    	 */
    	boolean canConvert;
    	Spinner measureView;
    	Measure defaultMeasure;
    	
		public CustomNumericEntryField(NutritionFact parameter, boolean isRequired, double minValue, double maxValue, 
    			Measure[] measureValues, Measure defaultMeasure, boolean canConvert) {
    		super(parameter, isRequired);
    		
    		this.minValue = minValue;
    		this.maxValue = maxValue;
    		this.measures = measureValues;
    		this.canConvert = canConvert;
    		this.defaultMeasure = defaultMeasure;
    		// Builds the spinner right away through getMeasureSpinner, so these fields need the
    		// fragment attached to an activity and a non-empty measure array when constructed.
    		initSpinnerListener();
		}
		
		public CustomNumericEntryField(NutritionFact parameter, boolean isRequired, double minValue, double maxValue, 
    			Measure[] measureValues, Measure defaultMeasure) {
			this(parameter, isRequired, minValue, maxValue, measureValues, defaultMeasure, true);
		}
    	
    	public CustomNumericEntryField(NutritionFact parameter, boolean isRequired, double minValue, double maxValue, 
    			Measure[] measureValues) {
    		this(parameter, isRequired, minValue, maxValue, measureValues, null, true);
		}
    	
    	/**
    	 * Without an explicit default the first listed measure is used, e.g. g for totalFat.
    	 */
    	public Measure getDefaultMeasure() {
    		return defaultMeasure == null ? measures[0] : defaultMeasure;
    	}
    	
		/**
		 * Returns the typed text converted with the selected unit; unlike the base version it
		 * needs editView and the spinner to be set.
		 */
		@Override
		public String getValue() {
			super.getValue();
			EditText editText = editView;
			String value1 = editText.getText().toString();
			Measure measure = (Measure) measureView.getSelectedItem();
			return getConvertedValue(value1, measure, false);
		}
		
		/**
		 * Selects the unit before writing the text so the spinner shows the unit the
		 * back-converted number is expressed in.
		 */
		public void setValue(String value, final Measure measure) {
			Spinner spinner = getMeasureSpinner();
			
			int position = ((ArrayAdapter<Measure>) spinner.getAdapter()).getPosition(measure);
			spinner.setSelection(position);
			
			EditText editText = editView;
			editText.setText(getConvertedValue(value, measure, true));
		}
		
		/**
		 * For sodium, cholesterol and potassium the stored unit is mg: 1.5 shown in g becomes 1.5
		 * × 1000 = 1500, and 1500 stored shows as 1.5 when g is selected.
		 */
		private double getConversionMultiplier(Measure measure, boolean isBackConversion) {
			double conversionMultiplier;
			if (parameter == NutritionFact.sodium || parameter == NutritionFact.cholesterol || parameter == NutritionFact.potassium) {
				// make sure to use always standard multiplier for this params
				conversionMultiplier = measure == Measure.mg ? 1 : 1000;
				if (isBackConversion) {
					conversionMultiplier = 1 / conversionMultiplier;
				}
			} else {
				conversionMultiplier = measure.getConversionMultiplier(isBackConversion);
			}
			return conversionMultiplier;
		}
		
		/**
		 * Empty input gives "". Text that does not parse as a double is returned unchanged, so
		 * validate can report it. Otherwise, e.g., 100 kJ becomes 100 × 0.239005736 ≈ 23.9,
		 * printed with two decimals by Utils.printDouble.
		 */
		private String getConvertedValue(String value, Measure measure,
				boolean isBackConversion) {
			StringBuilder result = new StringBuilder();
			if (!TextUtils.isEmpty(value)) {
				if (!canConvert) {
					result.append(value);
					// With conversion off the unit name is appended, e.g. "150" with g gives
					// "150g".
					result.append(measure.getName());
				} else {
					double d;
					try {
						d = Double.parseDouble(value);
					} catch (NumberFormatException e) {
						return value;
					}
					result.append(Utils.printDouble(d * getConversionMultiplier(measure, isBackConversion), 2));
				}
			}
			// Any comma from number formatting becomes a dot so the stored text keeps a dot as the
			// decimal separator.
			return result.toString().replace(',', '.');
		}

		/**
		 * Adds the selected unit's label in brackets, e.g. "Total fat (g)", so the hint always
		 * names the unit being typed in.
		 */
		protected void setHint(String str) {
			Measure measure = (Measure) getMeasureSpinner().getSelectedItem();
    		String s = " (" + measure + ")";
			super.setHint(str + s);
		};
		
		private void initSpinnerListener() {
			final Spinner spinner = getMeasureSpinner();
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    	@Override
		    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    		// Hint-only listener; CustomEnergyEntryField replaces it with its own.
		    		setHint(getDescription(view.getContext()));
		    	}

		    	@Override
				public void onNothingSelected(AdapterView<?> parent) {               
		    		// ignore
		    	}
		    });
		}
		
		@Override
		public boolean hasMeasures() {
			return measures != null && measures.length > 0;
		}
		
		/**
		 * Creates the spinner once and caches it; it is disabled when only one unit is offered, so
		 * single-unit fields show their unit without allowing a change.
		 */
		public Spinner getMeasureSpinner() {
			if (measureView != null) {
				return measureView;
			}
			
			if (measures == null || measures.length == 0) {
				throw new IllegalStateException("Object don't have values for spinner init");
			}

			measureView = new Spinner(CustomEntryNutritionFactsEditFragment.this.getActivity());
			ArrayAdapter<Measure> adapter = new ArrayAdapter<Measure>(
					CustomEntryNutritionFactsEditFragment.this.getActivity(), 
					android.R.layout.simple_spinner_item, 
					measures); 
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			measureView.setAdapter(adapter);
			measureView.setEnabled(measures.length > 1);
			
			return measureView;
		}
    	
    	@Override
		protected String validate(Context ctx, String rawValue) {
			if (!canConvert) {
				return null;
			}
    		if (isRequired && (rawValue == null || rawValue.trim().length() == 0)) {
    			return getHelper().getFormatedStringResource(R.string.custom_entry_required_field_msg, getTitle(ctx));
    		}
    		
    		if (rawValue != null && rawValue.trim().length() != 0) {
    			try {
    				double result = Double.parseDouble(rawValue);
    				if (result < minValue) {
    					return getHelper().getFormatedStringResource(R.string.custom_entry_min_value_msg, getTitle(ctx), minValue);
    				} else if (result > maxValue) {
    					return getHelper().getFormatedStringResource(R.string.custom_entry_max_value_msg, getTitle(ctx), maxValue);
    				}
    			} catch (Exception e) {
    				return getHelper().getFormatedStringResource(R.string.custom_entry_invalid_number_msg, getTitle(ctx));
    			}
    		}
    		
    		return null;
    	}
    	
    	InputFilter[] filters;
    	
    	/**
    	 * Built once per field and reused; DigitsKeyListener with sign and decimal enabled keeps
    	 * input to digits, a minus sign and a decimal point.
    	 */
    	private InputFilter[] getFilters() {
    		if (filters == null) {
    			filters = new InputFilter[] {DigitsKeyListener.getInstance(true, true)};
    		}
    		return filters;
    	}
    	
		@Override
		protected void initialize(EditText editable) {
			super.initialize(editable);
			editable.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editable.setFilters(getFilters());
			editable.setMaxLines(1);
			editable.setEllipsize(TruncateAt.END);
		}
    }   
    
    /**
     * Free-text row whose length must fall within minLength and maxLength.
     */
    private class CustomStringEntryField extends CustomEntryField {
    	int minLength = 0;
    	int maxLength = Integer.MAX_VALUE;
    	
    	public CustomStringEntryField(NutritionFact parameter, boolean isRequired, int minLength, int maxLength) {
    		super(parameter, isRequired);
    		this.minLength = minLength;
    		this.maxLength = maxLength;
		}
    	
		@Override
		protected String validate(Context ctx, String rawValue) {
    		if (isRequired && (rawValue == null || rawValue.trim().length() == 0)) {
    			return getHelper().getFormatedStringResource(R.string.custom_entry_required_field_msg, getTitle(ctx));
    		}
    		
    		if (rawValue.length() < minLength) {
    			return getHelper().getFormatedStringResource(R.string.custom_entry_min_char_msg, getTitle(ctx), minLength);
    		}
    		
    		if (rawValue.length() > maxLength) {
    			return getHelper().getFormatedStringResource(R.string.custom_entry_max_char_msg, getTitle(ctx), maxLength);
    		}
    		
    		return null;
    	}
    }
    
    /**
     * Rows in display order as produced by orderFields; initData, onSave and onSaveInstanceState
     * all iterate over it.
     */
    private CustomEntryField[] FIELDS;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.custom_entry, container, false);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Rows hold views tied to this activity, so the instance is recreated and refilled from
        // the saved bundle instead.
        setRetainInstance(false);
        
        // Runs before onActivityCreated so FIELDS exists when initData builds the rows.
        createFields(getActivity());
    }  
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// Saved state wins over arguments, so values typed before recreation replace the
    	// originally passed facts.
    	if (savedInstanceState != null) {
    		hasTriedToSave = savedInstanceState.getBoolean(KEY_TRIED_TO_SAVE);
    		_nutritionsInfo.setBundle(savedInstanceState.getBundle("NUTRITIONS"));
    	} else {
        	// When there is no saved state the arguments must be present, otherwise getArguments()
        	// is null here.
        	_nutritionsInfo.setBundle(getArguments().getBundle("NUTRITIONS"));
    	}
    	
    	initData(_nutritionsInfo.getBundle(), _nutritionsInfo.getServingType());
    	
    	super.onActivityCreated(savedInstanceState);
    	
    }
    
    @Override
    public boolean cancelInitProcess() {
    	return true;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	menu.add(0, SAVE_ID, 0, getHelper().getStringResource(R.string.shared_save)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
        menu.add(0, CANCEL_ID, 0, getHelper().getStringResource(R.string.shared_back)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case SAVE_ID:
            onSave();
            return true;
        case CANCEL_ID:
        	getActivityHelper().goBack();
            return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Every shown field is validated and written to the bundle even when another field fails, so
     * valid input is kept; any error stops the result from being sent.
     */
    private void onSave() {
    	if (FIELDS != null) {
    		hasTriedToSave = true;
			StringBuilder errors = new StringBuilder();
    		for (int i = 0; i < FIELDS.length; i++) {
    			String value = FIELDS[i].getValue();
    			if (value != null) {
    				String validation = FIELDS[i].validate(getActivity(), value);
    				if (validation != null) {
    					errors.append(validation);
    					errors.append("\n");
    					// Red marks the invalid row; clearHighlight resets it once the field loses
    					// focus while holding text.
    					FIELDS[i].getLabelView().setTextColor(Color.RED);
    				}
    				
    				putFieldValuesToBundle(_nutritionsInfo, FIELDS[i]);
    			}
    		}
    		
			if (errors.length() > 0) {
				Toast.makeText(getActivity(), errors.toString(), Toast.LENGTH_SHORT).show();
				return;
			}

			
			Bundle bundle = new Bundle();
			bundle.putBundle("NUTRITIONS", _nutritionsInfo.getBundle());
			sendResult(SAVE_ID, bundle);
        	getActivityHelper().goBack();
    	} else {
    		// Shown when the fields were never created, so there is nothing to save.
    		Toast.makeText(getActivity(), getHelper().getStringResource(R.string.custom_entry_edit_not_save), Toast.LENGTH_SHORT).show();
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (FIELDS != null) {
        	// Copies current input into the bundle first so the saved "NUTRITIONS" entry reflects
        	// what is on screen, not only what was last saved.
        	for (CustomEntryField field : FIELDS) {
	        	putFieldValuesToBundle(_nutritionsInfo, field);
        	}
	        
        	outState.putBoolean(KEY_TRIED_TO_SAVE, hasTriedToSave);
	        outState.putParcelable("NUTRITIONS", _nutritionsInfo.getBundle());
        }
    }

	/**
	 * An empty value removes the field's earlier value from the bundle. The unit is saved by
	 * ordinal under "measure_" plus the fact name.
	 */
	private void putFieldValuesToBundle(
			NutritionFactsBundle nutritionsInfo, CustomEntryField field) {
		// Values are stored already converted, and the unit ordinal lets initData pick the same
		// unit and convert back on restore; a null value means the row was not shown and leaves
		// the bundle untouched.
		String val = field.getValue();
		if (!TextUtils.isEmpty(val)) {
			nutritionsInfo.getBundle().putString(field.getParameterName(), val);
			if (field.hasMeasures()) {
				Measure measure = (Measure) ((CustomNumericEntryField) field).getMeasureSpinner().getSelectedItem();
				nutritionsInfo.getBundle().putInt("measure_" + field.getParameterName(), measure.ordinal());
			}
		} else if (val != null) {
			nutritionsInfo.getBundle().remove(field.getParameterName());
		}
	} 
    
    /**
     * Restores the theme's primary text colour only for the row owning this view and only when it
     * holds text; it is hooked up just for required fields, on focus loss.
     */
    private void clearHighlight(EditText v) {
    	if (FIELDS != null) {
	    	for (int i = 0; i < FIELDS.length; i++) {
	    		if (FIELDS[i].getEditView() == v && FIELDS[i].getEditView().getText().length() > 0) {
		    		FIELDS[i].getLabelView().setTextColor(
		    				getActivity().getResources().getColor(UIUtils.getResourceId(getActivity(), android.R.attr.textColorPrimary)));
		    		return;
	    		}
	    	}
    	}
    }

	@Override
    public void setupViews() {
    	super.setupViews();
    	
    	// The on-screen save button goes through the same onSave path as the menu item.
    	saveButton = (Button) getActivity().findViewById(R.id.custom_entry_save);
    	saveButton.setText(getHelper().getStringResource(R.string.shared_save));
    	saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
    }
    
    @Override
    protected void setupTitles() {
        getActivityHelper().setTitle(R.string.custom_entry_edit_regional_nutrition_title);
        getActivityHelper().setSubTitle(R.string.custom_entry_edit_title);
    }
    
    @Override
    protected void setupHeaderBar(){
    	getHelper().setHeaderBarValues(R.drawable.header_bar_brands, R.string.custom_entry_edit_title, R.string.custom_entry_edit_regional_nutrition_title);
    }
    
    /**
     * Clears both holders before adding rows, so calling it again rebuilds rows instead of
     * duplicating them; null slots in FIELDS are skipped.
     */
    private void initData(Bundle data, ServingType servingType) {
    	ViewGroup fieldsHolder = (ViewGroup) getActivity().findViewById(R.id.custom_entry_holder);
    	ViewGroup hiddenHolder = (ViewGroup) getActivity().findViewById(R.id.custom_entry_hidden_holder);
    	fieldsHolder.removeAllViews();
    	hiddenHolder.removeAllViews();
    	setupMoreButton();
    	for (int i = 0; i < FIELDS.length; i++) {
        	if (FIELDS[i] != null) {
                ViewGroup content = (ViewGroup) View.inflate(getActivity(), R.layout.custom_entry_row, null);

                boolean isFieldEnabled = true;
    	    	String fieldValue = data.getString(FIELDS[i].getParameterName());
    	    	
				// Per 100 g there is no serving description, and the metric serving is fixed at
				// 100 and locked.
				if (servingType == ServingType.per100g) {
					if (FIELDS[i].getParameter() == NutritionFact.servingSize) {
                        // For per100g we don't need to show servingSize field in UI
                        continue;
                    } else if (FIELDS[i].getParameter() == NutritionFact.metricServingSize) {
    	    			fieldValue = "100";
                        isFieldEnabled = false;
    	    		}
    	    	} 

                TextView title = ((TextView) content.findViewById(R.id.custom_entry_label));
                title.setText(FIELDS[i].getTitle(getActivity()));
                FIELDS[i].setLabelView(title);
                
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;

                ViewGroup editFieldsHolder = (ViewGroup) content.findViewById(R.id.custom_entry_edit_fields_holder);
                EditText edit = new EditText(getActivity());
				// Configured before setEditView, which is why initialize sets the hint on the
				// passed view directly.
				FIELDS[i].initialize(edit);
                editFieldsHolder.addView(edit, params);

                if (FIELDS[i].hasMeasures()) {
                    editFieldsHolder.addView(((CustomNumericEntryField) FIELDS[i]).getMeasureSpinner());
                }
                
    	    	// Assigned before setValue and spinner selection, both of which write through
    	    	// editView.
    	    	FIELDS[i].setEditView(edit);

            	if (FIELDS[i].isRequired) {
                	edit.setOnFocusChangeListener(new OnFocusChangeListener() {
                		@Override
                		public void onFocusChange(View v, boolean hasFocus) {
                			if (!hasFocus) {
                				clearHighlight((EditText) v);
                			}
                		}
                	});
                }
                edit.setEnabled(isFieldEnabled);
                edit.setFocusable(isFieldEnabled);
                
                if (FIELDS[i].hasMeasures()) {
                	// A saved ordinal restores the unit the value was entered in; -1 means none
                	// was saved, so the field's default unit is used.
                	int measrureOrdinal = data.getInt("measure_" + FIELDS[i].getParameterName(), -1);
					Measure measureToUse = measrureOrdinal != -1
                			? Measure.fromOrdinal(measrureOrdinal) 
                			: ((CustomNumericEntryField) FIELDS[i]).getDefaultMeasure();
                    ((CustomNumericEntryField) FIELDS[i]).setValue(fieldValue, measureToUse);
                } else {
                	FIELDS[i].setValue(fieldValue);
                }

				// Redraws the red marking for empty required fields after a failed save, e.g. when
				// the screen is recreated.
				if (data != null && (fieldValue == null || fieldValue.length() == 0) & hasTriedToSave && FIELDS[i].isRequired) {
			    	title.setTextColor(Color.RED);
			    }

                // Rows that orderFields marked hidden go to a separate holder that stays out of
                // view until the more button is pressed.
                if (FIELDS[i].isHidden) {
                	hiddenHolder.addView(content);
                } else {
                	fieldsHolder.addView(content);
                }
        	}
		}
    	
    	// Without data, a current barcode item prefills the form by fixed positions in FIELDS,
    	// which depend on the configured order.
    	if (data == null) {
            BarcodeItem barcodeItem = Utils.getCurrentBarcodeItem();
            if (barcodeItem != null) {
            	FIELDS[0].getEditView().setText(barcodeItem.getDescription());
            	// An extra such as "1 cup (240 ml)" is split: "1 cup " goes to one field and "240
            	// ml" to the next; without brackets the whole text goes to the first.
            	String metric = this.GetMetricPortion(barcodeItem.getAdditional());
            	
            	if (metric != null && metric.length() > 0) {
            		FIELDS[2].getEditView().setText(this.GetNonMetricPortion(barcodeItem.getAdditional()));
            		FIELDS[3].getEditView().setText(metric);
            	} else {
            		FIELDS[2].getEditView().setText(barcodeItem.getAdditional());
            	}
            	AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, (barcodeItem.getDescription() == null ? "no_desc" : barcodeItem.getDescription()) + "_barcode");
        	} else {
	            Bundle extras = getArguments();
	            if (extras != null) {
	            	// The "man" flag chooses whether the "exp" text goes into the second or the
	            	// first field.
	            	boolean isMan = extras.getBoolean("man");
	            	FIELDS[isMan ? 1 : 0].getEditView().setText(extras.getString("exp"));
	            }
	            AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, extras == null ? null : extras.getString("exp"));	            
	    	}
	    }
    }
    
    /**
     * Large screens show plain text; other screens style the view as a list row. The button is
     * shown and wired up only when at least one field is hidden.
     */
    private void setupMoreButton() {
    	if (UIUtils.isLargeScreen(getActivity())) {
    		getHelper().setTextView(R.id.custom_entry_more, R.string.quick_pick_more_manu);
    	} else {
    		getHelper().setListItemSimulation(getActivity().findViewById(R.id.custom_entry_more));
    		getHelper().setTextView(getActivity().findViewById(R.id.custom_entry_more), R.id.row_text, R.string.quick_pick_more_manu);
    	}
    	
    	int index = getFirsrHiddenFieldIndex();
    	if (index != -1) {
    		getHelper().setVisibility(R.id.custom_entry_more, true);
    		getHelper().attachOnClickListener(R.id.custom_entry_more, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onShowHiddenClick();
				}
			});
    	}
    } 
    
    /**
     * Reveals every hidden row at once and removes the button, since there is nothing more to
     * show.
     */
    public void onShowHiddenClick() {
    	getHelper().setVisibility(R.id.custom_entry_more, false);
    	getHelper().setVisibility(R.id.custom_entry_hidden_holder, true);
    }
    
    /**
     * Returns the first hidden field's index, or -1 when none is hidden; only the -1 check is
     * used.
     */
    private int getFirsrHiddenFieldIndex() {
    	for (int i = 0; i < FIELDS.length; i++) {
    		if (FIELDS[i].isHidden) {
    			return i;
    		}
    	}
    	return -1;
    }

    /**
     * Returns the text before the first '(', e.g. "1 cup " from "1 cup (240 ml)"; without '('
     * substring throws and the whole input is returned.
     */
    private String GetNonMetricPortion(String additional)
    {
        String non_metric = additional;

        try
        {
            int beginBracketIdx = additional.indexOf('(');

            non_metric = non_metric.substring(0, beginBracketIdx);
        }
        catch (Exception ex)
        {
        }

        return non_metric;
    }

    /**
     * Returns the text between the first '(' and the first ')', or "" when the input is empty,
     * starts with '(', lacks either bracket, or has ')' before '('.
     */
    private String GetMetricPortion(String additional)
    {
    	String metric = "";
        if (additional == null || additional.length() == 0) return metric;
        int beginBracketIdx = additional.indexOf('(');
        int endBracket = additional.indexOf(')');
        if(beginBracketIdx <= 0 || endBracket <= beginBracketIdx) return metric;
        try
        {
            metric = additional.substring(beginBracketIdx + 1, additional.indexOf(')'));
        }
        catch (Exception e)
        {
        }
        return metric;
    }
    
    private void createFields(Context ctx) {
    	// Must run before any field is built, since the spinners show Measure labels that are only
    	// set here.
    	Measure.initValues(ctx);
    	// Four facts are required: calories, total fat, carbohydrate and protein. The mineral
    	// fields offer mg or g and start in their configured default unit.
    	FIELDS = orderFields(new CustomEntryField[] {
    		new CustomStringEntryField(NutritionFact.servingSize, false, 0, 128),
    		new CustomNumericEntryField(NutritionFact.metricServingSize, false, 0.0, 128.0, new Measure[] {Measure.g, Measure.ml}, Measure.g, false),
    		new CustomEnergyEntryField(ctx, NutritionFact.calories, true, 0.0, 10000.0),
    		new CustomNumericEntryField(NutritionFact.totalFat, true, 0.0, 1000.0, new Measure[] {Measure.g}),
    		new CustomNumericEntryField(NutritionFact.saturatedFat, false, 0.0, 1000.0, new Measure[] {Measure.g}),
    		new CustomNumericEntryField(NutritionFact.polyunsaturatedFat, false, 0.0, 1000.0, new Measure[] {Measure.g}),   
    		new CustomNumericEntryField(NutritionFact.monounsaturatedFat, false, 0.0, 1000.0, new Measure[] {Measure.g}), 
    		new CustomNumericEntryField(NutritionFact.transFat, false, 0.0, 1000.0, new Measure[] {Measure.g}),
    		new CustomNumericEntryField(NutritionFact.cholesterol, false, 0.0, 10000.0, new Measure[] {Measure.mg, Measure.g}, NutritionFact.getDefaultCholesterolUnit(ctx)),
    		new CustomNumericEntryField(NutritionFact.sodium, false, 0.0, 10000.0, new Measure[] {Measure.mg, Measure.g}, NutritionFact.getDefaultSodiumUnit(ctx)),
    		new CustomNumericEntryField(NutritionFact.potassium, false, 0.0, 10000.0, new Measure[] {Measure.mg, Measure.g}, NutritionFact.getDefaultPotassiumUnit(ctx)),
    		new CustomNumericEntryField(NutritionFact.carbohydrate, true, 0.0, 10000.0, new Measure[] {Measure.g}),
    		new CustomNumericEntryField(NutritionFact.fiber, false, 0.0, 10000.0, new Measure[] {Measure.g}),
    		new CustomNumericEntryField(NutritionFact.sugar, false, 0.0, 10000.0, new Measure[] {Measure.g}),
    		new CustomNumericEntryField(NutritionFact.otherCarbohydrate, false, 0.0, 10000.0, new Measure[] {Measure.g}),
    		new CustomNumericEntryField(NutritionFact.protein, true, 0.0, 10000.0, new Measure[] {Measure.g}),
    		
    	});
    }

    /**
     * Places each field at its fact's index in the configured order; facts missing from that order
     * are appended after it in creation order, e.g. with 14 ordered facts the first extra field
     * goes to slot 14.
     */
    private CustomEntryField[] orderFields(CustomEntryField[] fields) {
    	if (fields == null) {
    		throw new IllegalArgumentException("Fields array can't be null");
    	}
		List<NutritionFact> order = Arrays.asList(NutritionFact.getNutritionFactsOrder(getActivity()));
		CustomEntryField[] resultFields = new CustomEntryField[fields.length];
		
		int hiddenFieldsCount = 0;
    	for (int i = 0; i < fields.length; i++) {
    		// Maps the field back to its NutritionFact through its name so it can be looked up in
    		// the order list.
    		int index = order.indexOf(NutritionFact.parse(fields[i].getParameterName()));
			if (index != -1 && index < order.size()) {
    			resultFields[index] = fields[i];
    		} else {
    			// fields missing from the configured order go after it and start out hidden
    			resultFields[order.size() + (hiddenFieldsCount++)] = fields[i];
    			resultFields[order.size() + hiddenFieldsCount - 1].setHidden(true);
    		}
    	}
    	
    	return resultFields;
    }
}
