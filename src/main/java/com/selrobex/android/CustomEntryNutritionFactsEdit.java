/*
 * Lets the user edit the nutrition facts of a custom food entry and returns them to the caller as
 * a Bundle under the "NUTRITIONS" key. onCreate builds the field list with createFields, which
 * sets up the Measure labels and reorders the fields. It then takes the Bundle from saved state or
 * the launching Intent and has initData create a label, an edit box and, for numeric fields, a
 * unit spinner for each field. Numeric fields convert between the unit chosen in their spinner and
 * the stored unit, so the Bundle holds stored-unit strings plus each chosen unit's ordinal under a
 * "measure_" key. onSave validates the fields, copies their values into the Bundle and finishes
 * with SAVE_ID as the result code; onSaveInstanceState copies them too, so a recreated screen
 * keeps its edits.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.bundle.NutritionFactsBundle;
import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.NutritionFact;
import com.selrobex.android.data.NutritionFact.ServingType;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.DrawUtils;
import com.selrobex.android.util.Utils;

import java.util.Arrays;
import java.util.List;

public class CustomEntryNutritionFactsEdit extends CounterActivity {
	
	private Button saveButton;
	
	/**
	 * Saved-state key for hasTriedToSave, read back in onCreate.
	 */
	private static final String KEY_TRIED_TO_SAVE = "tried";
	/**
	 * Used both as the menu item id and as the result code passed to setResult on a successful
	 * save.
	 */
	private static final int SAVE_ID = Menu.FIRST;
	private static final int CANCEL_ID = Menu.FIRST + 1;
	
    private static final int DIALOG_FAILED = 1;
    
	/**
	 * Page name passed to the analytics tracker when a new entry screen opens.
	 */
	private static final String URL_PATH = "add_food";
	
	/**
	 * Set by the first save attempt; initData then paints the labels of empty required fields red,
	 * including after the screen is recreated.
	 */
	boolean hasTriedToSave;
	/**
	 * Wraps the Bundle that is both read to fill the fields and written back on save or state
	 * saving.
	 */
	private NutritionFactsBundle _nutritionsInfo = new NutritionFactsBundle();
    String result = null;	

    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        
        setProgressBarIndeterminateVisibility(false);

        setContentView(R.layout.custom_entry);

        setTitle(getStringResource(R.string.custom_entry_edit_regional_nutrition_title));
        setSubTitle(getStringResource(R.string.custom_entry_edit_title));
        // Must run before initData, which iterates FIELDS and reads the Measure labels that
        // createFields initializes.
        createFields(this);
        
    	saveButton = (Button)findViewById(R.id.custom_entry_save);
    	saveButton.setText(getStringResource(R.string.shared_save));
    	saveButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			onSave();
    		}
    	});
    	
        
        // Saved state takes priority over the Intent extra, so edits made before a recreation are
        // not replaced by the caller's original values.
        if (icicle != null ){
        	this.hasTriedToSave = icicle.getBoolean(KEY_TRIED_TO_SAVE);
        	_nutritionsInfo.setBundle(icicle.getBundle("NUTRITIONS"));
        } else {
        	_nutritionsInfo.setBundle(getIntent().getBundleExtra("NUTRITIONS")); 
        }
        
        initData(_nutritionsInfo.getBundle(), _nutritionsInfo.getServingType());        
    }
    
    

	@Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        
        menu.add(0, SAVE_ID, 0, getStringResource(R.string.shared_save))
    		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
        menu.add(0, CANCEL_ID, 0, getStringResource(R.string.shared_back))
        	.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
        
        return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = false;
        switch (item.getItemId()) {
            case SAVE_ID:
    			onSave();
                result = true;
                break;
            case CANCEL_ID:
    			finish();
            	result = true;
            	break;
        }

        // Because of the short-circuit, the superclass only sees items this method did not handle.
        result = result || super.onOptionsItemSelected(item);
        return result;
    }
    
    /**
     * Does nothing with the Bundle when FIELDS is null, and shows the not-saved toast instead.
     */
    private void onSave(){
    	if (FIELDS!=null){
			this.hasTriedToSave = true;
			
    		StringBuilder validationMsg = new StringBuilder();
    		for(int i=0; i < FIELDS.length; i++){
    			
    			String val = FIELDS[i].getValue();
    			// A null value means the field has no edit view (the per-100g serving size skipped
    			// by initData), so it is neither validated nor written.
    			if (val != null) {
    				String msg = FIELDS[i].validate(CustomEntryNutritionFactsEdit.this, val);
	    			
	    			if (msg != null) {
	    				validationMsg.append(msg);
	    				validationMsg.append("\n");
	    				
	    				//set bright red color for failed value!
	    				FIELDS[i].getLabelView().setTextColor(Color.RED);
	    			}
	    			// Copies the value whether or not it passed, so the Bundle matches what is on
	    			// screen even when saving is refused below.
	    			putFieldValuesToBundle(_nutritionsInfo, FIELDS[i]);
    			}
    		}
    		
    		// All failure messages are joined with newlines into one toast, and any single failure
    		// blocks the result.
    		if (validationMsg.length()>0){
    			Toast.makeText(this, validationMsg.toString(), Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
			Intent intent = new Intent();
			
			intent.putExtra("NUTRITIONS", _nutritionsInfo.getBundle());
									
			setResult(SAVE_ID, intent);
			finish();
    	} else {
			Toast.makeText(this, getStringResource(R.string.custom_entry_edit_not_save), Toast.LENGTH_SHORT).show();
    	}
    	
    }
    
    /**
     * The only dialog built here is the failure alert, whose OK button closes the activity without
     * setting a result.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case DIALOG_FAILED:
            dialog = new AlertDialog.Builder(this)
                .setTitle(getStringResource(R.string.shared_whoops))
                .setMessage(getStringResource(R.string.custom_entry_edit_not_save))

                .setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Click OK so cancel and just finish this Activity.
                    	CustomEntryNutritionFactsEdit.this.finish();
                    }
                })
                .create();
            break;
        default:
            dialog = null;
        }
        
        return dialog;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Without fields there are no values to copy, so nothing is added to outState.
    	if (FIELDS != null) {
	    	for(CustomEntryField f : FIELDS){
	    		putFieldValuesToBundle(_nutritionsInfo, f);
	    	}
	    	outState.putBoolean(KEY_TRIED_TO_SAVE, hasTriedToSave);
	    	// Stored as a Parcelable and read back in onCreate with getBundle under the same key.
	    	outState.putParcelable("NUTRITIONS", _nutritionsInfo.getBundle());
	    	
    	}
    }
    
	private void putFieldValuesToBundle(NutritionFactsBundle nutritionsInfo, CustomEntryField f) {
		String val = f.getValue();
		// An empty field removes its value from the bundle; a field without a view writes nothing.
		if (!TextUtils.isEmpty(val)) {
			nutritionsInfo.getBundle().putString(f.getParameterName(), val);
			// The unit's ordinal goes under "measure_" plus the parameter name, where initData
			// looks for it; changing the order of Measure constants would change what saved
			// ordinals mean.
			if (f.hasMeasures()) {
				Measure measureValue = (Measure) ((CustomNumericEntryField)f).getMeasureSpinner().getSelectedItem();
				nutritionsInfo.getBundle().putInt("measure_" + f.getParameterName(), measureValue.ordinal());
			}
		} else if (val != null) {
			nutritionsInfo.getBundle().remove(f.getParameterName());
		}
	}
    
    /**
     * Called when a required field loses focus; the label colour is restored only if text was
     * entered, so an empty required field stays red.
     */
    private void clearHighlight(EditText edit){
    	if (FIELDS != null) {
	    	for(int i=0; i < FIELDS.length;i++){
	    		if (FIELDS[i].getEditView() == edit){
	    			
	    			if (FIELDS[i].getEditView().getText().length()>0) {
	    				// Resolves the theme's primary text colour attribute to a colour resource
	    				// before reading it.
	    				FIELDS[i].getLabelView().setTextColor(getResources().getColor(DrawUtils.getResourceId(CustomEntryNutritionFactsEdit.this, android.R.attr.textColorPrimary)));
	    			}
	    			break;
	    		}
	    	}
    	}
    }
    
    /**
     * Rebuilds every field view from the given values; clearing both holders first keeps repeated
     * calls from adding duplicate rows.
     */
    private void initData(Bundle settings, ServingType servingType) {
		ViewGroup holder = (ViewGroup)findViewById(R.id.custom_entry_holder);
		ViewGroup hiddenHolder = (ViewGroup)findViewById(R.id.custom_entry_hidden_holder);
		holder.removeAllViews();
		hiddenHolder.removeAllViews();
		
		// preparing "show more" button
		getHelper().setListItemSimulation(findViewById(R.id.custom_entry_more));
		getHelper().setTextView(findViewById(R.id.custom_entry_more), R.id.row_text, R.string.quick_pick_more_manu);
		
    	// The "show more" row is made visible only when at least one field was marked hidden by
    	// orderFields.
    	if (getFirsrHiddenFieldIndex() != -1 ) {
    		getHelper().setVisibility(R.id.custom_entry_more, true);
    	}
    	
    	for(int i=0; i < FIELDS.length; i++){
    		if (FIELDS[i] != null){

    			boolean editable = true;
    			
    			String value = settings.getString((FIELDS[i].getParameterName()));
    			// For per-100g entries the serving-size field gets no views at all, so its
    			// getValue returns null and onSave skips it.
    			if (servingType == ServingType.per100g) {
    				if (FIELDS[i].getParameter() == NutritionFact.servingSize) {
    					continue;
    				}
    				
    				if (FIELDS[i].getParameter() == NutritionFact.metricServingSize) {
    					// metric serving size is fixed to 100 for per-100g entries
    					editable = false;
    					value = "100";
    				}
    			}
    			
 
    			// creating label
				TextView label = new TextView(this);
				label.setSingleLine();
				label.setEllipsize(TruncateAt.END);
				label.setTextSize(14);
				label.setText(FIELDS[i].getTitle(this));
                label.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                FIELDS[i].setLabelView(label);

                // creating edit field
                EditText edit = new EditText(this);
            	edit.setSingleLine();
                
				// Runs before setEditView; the base version sets the description as a hint, while
				// numeric fields set number-only input instead.
				FIELDS[i].initialize(edit);
				
            	FIELDS[i].setEditView(edit);
            	            	
            	// Only required fields get the focus listener, since only they are painted red for
            	// being empty.
            	if (FIELDS[i].isRequired) {
            		edit.setOnFocusChangeListener(new OnFocusChangeListener(){
                        public void onFocusChange(View v, boolean hasFocus){
                            if (!hasFocus){
                            	clearHighlight((EditText) v);
                            }
                        }
                    });
            	}
            	
            	edit.setEnabled(editable);
            	edit.setFocusable(editable);
            	
        		if (FIELDS[i].hasMeasures()) {
        			// A stored unit ordinal wins; -1 means none was saved, and the field's default
        			// unit is used.
        			int mesureOrdinal = settings.getInt("measure_" + FIELDS[i].getParameterName(), -1);
        			Measure m = null;
        			if (mesureOrdinal != -1) {
        				m = Measure.fromOrdinal(mesureOrdinal);
        			} else {
        				m = ((CustomNumericEntryField)FIELDS[i]).getDefaultMeasure();
        			}
        			((CustomNumericEntryField)FIELDS[i]).setValue(value, m);
        		} else {
                	FIELDS[i].setValue(value);
        		}
            	
                if ((value == null || value.length()==0) & hasTriedToSave && FIELDS[i].isRequired){
                    label.setTextColor(Color.RED);
                }

                
                LinearLayout lm = createInputFieldLayout(FIELDS[i]);
                
    			// Hidden fields go into the separate holder that onShowHiddenClick reveals.
    			if (FIELDS[i].isHidden) {
    				hiddenHolder.addView(lm);
    			} else {
    				holder.addView(lm);
    			}
    		}
    	}
    	
    	// The branch for a new entry: it pre-fills fields from the current barcode item or from
    	// Intent extras and records the page with analytics.
    	if (settings == null) { //only WHEN new entry screen
    	    BarcodeItem barcodeItem = Utils.getCurrentBarcodeItem();
    	    if (barcodeItem != null) {
				// These are positions in the ordered FIELDS array, so they depend on the order
				// returned by NutritionFact.getNutriotionFactsOrder.
				FIELDS[0].getEditView().setText(barcodeItem.getDescription());
				
				// The text in brackets goes to FIELDS[3] and the text before it to FIELDS[2];
				// without brackets the whole text goes to FIELDS[2].
				String metricPortion = GetMetricPortion(barcodeItem.getAdditional());
				if (metricPortion!=null && metricPortion.length()>0) {

					FIELDS[2].getEditView().setText(GetNonMetricPortion(barcodeItem.getAdditional()));
					FIELDS[3].getEditView().setText(metricPortion);
					
				} else {
					FIELDS[2].getEditView().setText(barcodeItem.getAdditional());
				}
				
				AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH,
						(barcodeItem.getDescription()==null?"no_desc":barcodeItem.getDescription())+"_barcode");

    	    } else {
	    		Bundle extras = getIntent().getExtras();
	    		if (extras != null) {
	    			// The "man" flag picks whether the "exp" text fills FIELDS[1] or FIELDS[0].
	    			boolean isMan = extras.getBoolean("man");
	    			FIELDS[isMan?1:0].getEditView().setText(extras.getString("exp"));
	    		}
	    		
				AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, 
						extras==null?null:extras.getString("exp"));
    	    }
    	}
    }
    
	/**
	 * Stacks the label, a horizontal row holding the edit box (given weight 1 so it takes the
	 * spare width) and the unit spinner if any, and a one-pixel divider.
	 */
	private LinearLayout createInputFieldLayout(CustomEntryField field) {
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setPadding(10, 0, 10, 0);
		topLayout.addView(field.getLabelView());

		LinearLayout fieldLayout = new LinearLayout(this);
		LayoutParams editParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		editParams.weight = 1f;
		fieldLayout.setLayoutParams(editParams);
		fieldLayout.setOrientation(LinearLayout.HORIZONTAL);

		fieldLayout.addView(field.getEditView(), editParams);

		if (field.hasMeasures()) {
			LayoutParams spinParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			Spinner spinner = ((CustomNumericEntryField) field).getMeasureSpinner();
			fieldLayout.addView(spinner, spinParams);
		}

		topLayout.addView(fieldLayout);

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(android.R.drawable.divider_horizontal_dark);
		imageView.setMinimumHeight(1);
		topLayout.addView(imageView);
		
		return topLayout;
	}
    
    /**
     * Swaps the "show more" row for the holder of hidden fields; there is no way back to the
     * collapsed state.
     */
    public void onShowHiddenClick(View view) {
		getHelper().setVisibility(R.id.custom_entry_more, false);
		getHelper().setVisibility(R.id.custom_entry_hidden_holder, true);
	}
    
    /**
     * Returns -1 when no field is hidden; orderFields places hidden fields after all ordered ones.
     */
    private int getFirsrHiddenFieldIndex() {
    	for(int i = 0; i < FIELDS.length; i++) {
    		if (FIELDS[i].isHidden) {
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * Returns the part of the serving size before the opening bracket.
     * @param additional
     * @return non-metric portion, or the whole string if there is no bracket
     */
    private String GetNonMetricPortion( String additional )
	{
		String retString = "";
		try {
			// Logical: get the string before the open bracket... if fails,
			// just return the passed string
			int bracketPos = additional.indexOf('(');
			// For "1 cup (240 ml)" this gives "1 cup " with the trailing space kept; without a
			// bracket indexOf gives -1, substring throws and the catch returns the whole input,
			// and a null input also reaches the catch and comes back as null.
			String substring = additional.substring(0, bracketPos);			
			retString = substring;
		}
		catch(Exception e) {
			return additional; // Couldn't find brackets, therefore all is not metric, therefore just return the whole string
		}
		return retString;
	}
	/**
	 * Returns the part of the serving size between the first brackets.
	 * @param additional
	 * @return metric portion, or an empty string if there is none
	 */
	private String GetMetricPortion( String additional )
	{
		String retVal = "";

		if(additional == null || additional.length() == 0) { // if incoming is empty, outgoing is empty.
			return retVal;
		}

		// For "1 cup (240 ml)" this returns "240 ml"; a bracket at position 0, or a first ")" that
		// comes before the "(", gives an empty string.
		int openBracePos = additional.indexOf( "(");
		if(openBracePos>0 && additional.indexOf( ")") > openBracePos ) { // take the part between the first opening and closing brackets
			try {
				retVal = additional.substring( openBracePos + 1, additional.indexOf(")"));
			}
			catch(Exception e) {
				retVal = "";
			}
		}
		return retVal;
	}
    
    /**
     * Decides whether the energy field starts in kj or kcal.
     */
    private static boolean isKj(Context ctx){
    	return SettingsManager.isKilojoules(ctx);
    }
    
	/**
	 * Measure labels must be set before any field is built, because each numeric field creates its
	 * spinner in its constructor and the spinner shows Measure.toString, which is the label.
	 */
	private void createFields(Context ctx) {
		Measure.initValues(ctx);
		
		FIELDS = orderFields(new CustomEntryField[]{
			new CustomStringEntryField(NutritionFact.servingSize, false, 0, 128),
			new CustomNumericEntryField(NutritionFact.metricServingSize, false, 0, 128, new Measure[]{Measure.g, Measure.ml}, Measure.g, false),
			new CustomEnergyEntryField(ctx, NutritionFact.calories, true, 0d, 10000d),
			new CustomNumericEntryField(NutritionFact.totalFat, true, 0d, 1000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.saturatedFat, false, 0d, 1000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.polyunsaturatedFat, false, 0d, 1000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.monounsaturatedFat, false, 0d, 1000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.transFat, false, 0d, 1000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.cholesterol, false, 0d, 10000d, new Measure[]{Measure.mg, Measure.g}, NutritionFact.getDefaultSodiumUnit()),
			new CustomNumericEntryField(NutritionFact.sodium, false, 0d, 10000d, new Measure[]{Measure.mg, Measure.g}, NutritionFact.getDefaultSodiumUnit()),
			new CustomNumericEntryField(NutritionFact.potassium, false, 0d, 10000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.carbohydrate, true, 0d, 10000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.fiber, false, 0d, 10000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.sugar, false, 0d, 10000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.otherCarbohydrate, false, 0d, 10000d, new Measure[]{Measure.g}),
			new CustomNumericEntryField(NutritionFact.protein, true, 0d, 10000d, new Measure[]{Measure.g})
			
		});
	}
	
	/**
	 * Method orders fields according to list from {@link NutritionFact#getNutriotionFactsOrder()}.
	 * Fields not found in that list are appended at the end and marked hidden.
	 * @param unOrderedFields
	 * @return ordered fields
	 */
	private CustomEntryField[] orderFields(CustomEntryField[] unOrderedFields){
		if (unOrderedFields == null)
			throw new IllegalArgumentException("Fields array can't be null");
		
		// Each field's position in this list decides its index in the result.
		List<NutritionFact> parameterOrder = Arrays.asList(NutritionFact.getNutriotionFactsOrder());
		// The result is the same length as the input, so slots of listed facts with no field stay
		// null, which initData tolerates.
		CustomEntryField[] results = new CustomEntryField[unOrderedFields.length];
		int unfoundOrderIndex = 0;
		for (int oldIdx=0; oldIdx < unOrderedFields.length; oldIdx++) {
			int newIdx = parameterOrder.indexOf(NutritionFact.parse(unOrderedFields[oldIdx].getParameterName()));
			// The second test always holds once indexOf found a match; two fields for the same
			// fact would leave only the later one.
			if (newIdx != -1 && newIdx < parameterOrder.size()) {
				results[newIdx] = unOrderedFields[oldIdx];
			} else {
				//add at the end
				int targetIdx = parameterOrder.size() + unfoundOrderIndex++;
				results[targetIdx] = unOrderedFields[oldIdx];
				results[targetIdx].setHidden(true);
			}
		}
		
		return results;
	}
	
	/**
	 * Set once by createFields; entries may be null, and initData, onSave and the barcode pre-fill
	 * all index into it.
	 */
	private CustomEntryField[] FIELDS;
	
	/**
	 * Energy field whose label and hint follow the chosen unit, kj or kcal.
	 */
	private class CustomEnergyEntryField extends CustomNumericEntryField{
		
		public CustomEnergyEntryField(Context ctx, NutritionFact parameter, boolean isRequired, double minValue, double maxValue){
			super(parameter, isRequired, minValue, maxValue,
				new Measure[]{Measure.kj, Measure.kcal}, isKj(ctx)?Measure.kj:Measure.kcal);
			
			// The superclass constructor already set a hint-only listener through its own private
			// method; this call replaces it with one that also renames the label.
			initSpinnerListener();
		}
		
		private void initSpinnerListener() {
			Spinner spinner =getMeasureSpinner();
			
			spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			
	            public void onItemSelected(AdapterView<?> parent,View v, int position, long id) {
	            	Context ctx = v.getContext();
	            	Measure m = (Measure)spinner.getItemAtPosition(position);
	            	// The boolean selects the kilojoule form of the title when kj is chosen.
	            	String s = parameter.toString(ctx, m==Measure.kj);
	            	
	            	getLabelView().setText(s);
	            	setHint(s);
	            }
	
	            public void onNothingSelected(AdapterView<?> parent) {
	            	//no nothing
	            }
	        });
		}
	}
	
    /**
     * Units offered in the spinners; each has a localized label and a multiplier set by
     * initValues.
     */
    public enum Measure {
    	g,
		ml,
		kj,
		kcal,
		mg,
		percent;
    
    	public static Measure parse(String val) {
    		// Matches the constant name, not the label, and throws IllegalArgumentException for an
    		// unknown name.
    		return Enum.valueOf(Measure.class, val);
    	}
    	
    	/**
    	 * Returns null for an ordinal outside the constants, for example one saved when the
    	 * constant list was different.
    	 */
    	public static Measure fromOrdinal(int ordinal) {
    		for(Measure m : Measure.values()) {
    			if (m.ordinal() == ordinal) {
    				return m;
    			}
    		}
    		return null;
    	}
    	
    	/**
    	 * Both stay unset until initValues runs, so toString returns null before that.
    	 */
    	private String label;
    	private double conversionMultiplier;
    	
    	/**
    	 * Gives the constant name, which getConvertedValue appends to unconverted values, while
    	 * toString gives the display label.
    	 */
    	public String getName(){
    		return super.toString();
    	}
    	
    	public String toString(){
    		return label;
    	}
    	
    	/**
    	 * With _back true the inverse is returned, so a value stored in the base unit can be shown
    	 * in this unit.
    	 */
    	public double getConversionMultiplier(boolean _back) {
    		return _back?(1/conversionMultiplier):conversionMultiplier;
    	}
    	
    	private static void initValues(Context ctx) {
    		g.init(ctx.getString(R.string.shared_gram), 1);
    		ml.init(ctx.getString(R.string.shared_ml), 1);
    		// With this multiplier, 418.4 entered in kj is stored as about 100.
    		kj.init(ctx.getString(R.string.KilojouleShort), 0.239005736);
    		kcal.init(ctx.getString(R.string.shared_kcal), 1);
    		// The three fields that offer mg use their own mg/g rule in CustomNumericEntryField,
    		// not this multiplier.
    		mg.init(ctx.getString(R.string.shared_mg), 0.001);
    		percent.init("%", 1);
    	}
    	
    	private void init(String label, double conversionMultiplier) {
    		this.label = label;
    		this.conversionMultiplier = conversionMultiplier;
    	}
    }
	
	/**
	 * One editable nutrition value: its fact, whether it is required or hidden, and the label and
	 * edit views that initData attaches later.
	 */
	private abstract static class CustomEntryField {
	    NutritionFact parameter;
	    boolean isRequired;
	    boolean isHidden = false;
		protected TextView labelView;
		protected EditText editView;
		protected CustomEntryField(NutritionFact parameter, boolean isRequired){
			this.parameter = parameter;
			this.isRequired = isRequired;
		}
		
		protected void setHint(String str){
			this.editView.setHint(str);
		}
		
		public String getParameterName(){
			return parameter.name();
		}
		
		public NutritionFact getParameter() {
			return parameter;
		}
		
		public String getTitle(Context ctx){
			return parameter.toString(ctx);
		}
		
		public String getDescription(Context ctx){
			return parameter.description(ctx);
		}
		
		public String getValue(){
			// Null until initData attaches an edit view, which callers use to tell fields without
			// views apart.
			return editView!=null ?editView.getText().toString():null;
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

		public void setLabelView(TextView labelView) {
			this.labelView = labelView;
		}
		

		public boolean hasMeasures() {
			return false;
		}
		/**
		 * Expects the edit view to be set already.
		 */
		public void setValue(String val) {
			editView.setText(val);
		}
		
		/**
		 * Method called by {@code initData} to allow edit field initialization
		 * @param editable
		 */
		protected void initialize(EditText editable){
			editable.setHint(getDescription(editable.getContext()));
		}
		
		/**
		 * Returns a message to show the user when the value is not acceptable, or null when it is.
		 */
		protected abstract String validate(Context ctx, String value);
	}
	
	/**
	 * Numeric field with a unit spinner; values shown are in the chosen unit and values returned
	 * are in the stored unit.
	 */
	private class CustomNumericEntryField extends CustomEntryField{
		double minValue = Double.MIN_VALUE;
		double maxValue = Double.MAX_VALUE;
		Measure[] measures;
		/**
		 * Flag to determine that nutrition value could be converted.
		 */
		boolean canConvert;
		Measure defaultMeasure;
		InputFilter[] filters;
		Spinner measureView;
		
		public CustomNumericEntryField(NutritionFact parameter, boolean isRequired, double minValue, double maxValue,
				Measure[] measureValues, Measure defaultMeasure, boolean canConvert){
			super(parameter, isRequired);
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.measures = measureValues;
			this.canConvert = canConvert;
			this.defaultMeasure = defaultMeasure;
			// Builds the spinner immediately through getMeasureSpinner, so measures must be
			// non-empty here or construction throws.
			initSpinnerListener();
		}
		
		public CustomNumericEntryField(NutritionFact parameter, boolean isRequired, double minValue, double maxValue,
				Measure[] measureValues, Measure defaultMeasure){
			this(parameter,isRequired,minValue,maxValue,measureValues,defaultMeasure, true);
		}
		
		public CustomNumericEntryField(NutritionFact parameter, boolean isRequired, double minValue, double maxValue,
				Measure[] measureValues){
			// A null default makes getDefaultMeasure fall back to the first listed unit.
			this(parameter, isRequired, minValue, maxValue, measureValues, null, true);
		}
		
		public Measure getDefaultMeasure(){
			return defaultMeasure==null?this.measures[0]:defaultMeasure;
		}
		
		public String getValue(){
			super.getValue();
			
			String val = editView.getText().toString();
			// The selected unit decides the conversion into the stored value.
			Measure m = (Measure)measureView.getSelectedItem();

			return getConvertedValue(val, m, false);
		}
		
		/**
		 * The spinner is set first so the shown unit matches the conversion applied to the text.
		 */
		public void setValue(String value, Measure measure) {
			Spinner spinner = getMeasureSpinner();
			ArrayAdapter<Measure> adapter = (ArrayAdapter<Measure>) spinner.getAdapter();
			int position = adapter.getPosition(measure);
			spinner.setSelection(position);
			this.editView.setText(getConvertedValue(value, measure, true));
		}
		
		/**
		 * Returns conversion multiplier for nutrition entity.
		 * Sodium, cholesterol and potassium are converted between mg and g; other values use the measure's multiplier.
		 * @param measure measure
		 * @param _back - true for the inverse conversion
		 * @return multiplier
		 */
		private double getConversionMultiplier(Measure measure, boolean _back) {
			// For sodium, cholesterol and potassium the stored unit is mg: g gives 1000, so 0.5 g
			// is stored as 500, and with _back true 500 shown in g becomes 500 times 1/1000, which
			// is 0.5.
			if (parameter == NutritionFact.sodium || parameter == NutritionFact.cholesterol || parameter == NutritionFact.potassium) {
				double value = (measure == Measure.mg)?1:1000;
				return _back?(1/value):value;
			} else {
				return measure.getConversionMultiplier(_back);
			}
		}
		
		/**
		 * Converts between the shown unit and the stored unit: with _back false the text is in the
		 * selected measure and becomes the stored value, and with _back true it goes the other
		 * way. A non-empty val that does not parse as a double is returned as is. Without conversion
		 * the measure name is appended, so "150" in g becomes "150g".
		 */
		private String getConvertedValue(String val, Measure measure, boolean _back) {
			StringBuilder res = new StringBuilder();
			if (!TextUtils.isEmpty(val)) {
				// When conversion is off the text is kept and the constant name is appended
				// instead.
				if (canConvert) {
					double d;
					try {
						d = Double.parseDouble(val);
					} catch (NumberFormatException e) {
						return val;
					}
					// The product is formatted by Utils.printDouble with 2 as its second argument.
					double converted = d * getConversionMultiplier(measure, _back);
					res.append(Utils.printDouble(converted, 2));
				} else {
					res.append(val);
					res.append(measure.getName());
				} 
			}
			return res.toString();
		}
		
		/**
		 * Appends the selected unit's label, so the hint reads like the description followed by "
		 * (g)".
		 */
		protected void setHint(String str){
			Measure measure = (Measure)getMeasureSpinner().getSelectedItem();
			String measureSymbol = " (" + measure + ")";
			super.setHint(str + measureSymbol);
		}

		/**
		 * Whenever the unit changes, the hint is rebuilt with the new unit.
		 */
		private void initSpinnerListener() {
			Spinner spinner = getMeasureSpinner();
			spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
	            public void onItemSelected(AdapterView<?> parent,View v, int position, long id) {
	            	setHint(getDescription(v.getContext()));
	            }
	
	            public void onNothingSelected(AdapterView<?> parent) {
	            	//no nothing
	            }
	        });
		}

		@Override
		public boolean hasMeasures() {
			return measures!=null && measures.length > 0;
		}
		
		public Spinner getMeasureSpinner(){
			// Cached, so the same spinner is used for layout, for reading the unit and for
			// setValue.
			if (this.measureView!= null) return this.measureView;
			
			if (measures==null || measures.length == 0) {
				throw new IllegalStateException("Object don't have values for spinner init");
			}
			
			this.measureView = new Spinner(CustomEntryNutritionFactsEdit.this);
			ArrayAdapter<Measure> spinnerAdapter = new ArrayAdapter<Measure>(CustomEntryNutritionFactsEdit.this, android.R.layout.simple_spinner_item,  measures);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			measureView.setAdapter(spinnerAdapter);
			// A field with one unit still shows it but cannot change it.
			measureView.setEnabled(measures.length > 1);
			
			return this.measureView;			
		}
		
		

		@Override
		protected String validate(Context ctx, String value) {
			// Fields without conversion, such as the metric serving size, are never rejected.
			if (!canConvert) return null;
			
			String msg = null;
			// The value checked is the stored one, so sodium entered as 20 g is checked as 20000
			// mg and fails the 10000 maximum.
			if (isRequired && (value==null || value.trim().length()==0)){
				msg = getFormatedStringResource(R.string.custom_entry_required_field_msg, getTitle(ctx));
			} else if (value != null && value.trim().length()!=0) {
				try {
					double d = Double.parseDouble(value);
					if(d < minValue){
						msg = getFormatedStringResource(R.string.custom_entry_min_value_msg, getTitle(ctx), minValue);
					} else if (d > maxValue){
						msg = getFormatedStringResource(R.string.custom_entry_max_value_msg, getTitle(ctx), maxValue);
					}
				}catch (Exception e){
					// Any parse failure reports the value as an invalid number.
					msg = getFormatedStringResource(R.string.custom_entry_invalid_number_msg, getTitle(ctx));
				}
			}
			
			return msg;
		}
		
		private InputFilter[] getFilters(){
			if (filters == null){
				// Built once per field; allows digits with a sign and a decimal point.
				filters = new InputFilter[] {DigitsKeyListener.getInstance(true, true)};
			}
			return filters;
		}
		
		@Override
		protected void initialize(EditText editable) {
			//input filters
			editable.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editable.setFilters(getFilters());
			editable.setMaxLines(1);
			editable.setEllipsize(TruncateAt.END);
		}
	}
	
	/**
	 * Free-text field checked only for required content and length.
	 */
	private class CustomStringEntryField extends CustomEntryField{
		int minLength = 0;
		int maxLength = Integer.MAX_VALUE;
		
		public CustomStringEntryField(NutritionFact parameter, boolean isRequired, int minLength, int maxLength){
			super(parameter, isRequired);
			this.minLength = minLength;
			this.maxLength = maxLength;
		}
		
		@Override
		protected String validate(Context ctx, String value) {
			String msg = null;
			// The later length checks use value directly, so it must not be null; onSave passes
			// only non-null values.
			if (isRequired && (value==null || value.trim().length()==0)){
				msg = getFormatedStringResource(R.string.custom_entry_required_field_msg, getTitle(ctx));
			}else if (value.length() < minLength){
				// Lengths count the untrimmed text, while the required check trims it.
				msg = getFormatedStringResource(R.string.custom_entry_min_char_msg, getTitle(ctx), minLength);
			}else if (value.length() > maxLength){
				msg = getFormatedStringResource(R.string.custom_entry_max_char_msg, getTitle(ctx), maxLength);
			}
			
			return msg;
		}
		
	}

}
