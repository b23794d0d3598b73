/*
 * Builds a form for entering a custom food item, with one labelled row per field descriptor, then
 * validates the input and submits it on a background thread. createFields fills the descriptor
 * array in onCreate. Later, reload inflates a title row and an EditText for each descriptor, so
 * edits, titles and FIELDS share the same indices. onSave checks every field and turns failing
 * titles red. When all fields pass, it adds action and location rows to the parameters and starts
 * a thread running doSave. doSave keeps the reply in result and posts an outcome to
 * finishSavingHandler, which either opens the details screen for the new recipe id or shows
 * FailedDialog, which reads result back.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

public class CustomEntryEditFragment extends BaseFragment
{
	/**
	 * Describes one form field: the parameter name sent on save (also the saved-state key), the
	 * row title, the hint text, and whether a blank value is rejected. validate returns a
	 * user-facing message, or null when the value is acceptable.
	 */
	private abstract static class CustomEntryField
	{
		String parameterName;
		String title;
		String description;
		boolean isRequired;

		protected CustomEntryField(String parameterName, String title, String description, boolean isRequired)
		{
			this.parameterName = parameterName;
			this.title = title;
			this.description = description;
			this.isRequired = isRequired;
		}

		protected abstract String validate(String rawValue);

		/**
		 * Converts typed text into the value sent with the save request; both subclasses here pass
		 * it through unchanged.
		 */
		protected abstract String asParameterValue(String rawValue);

		/**
		 * Called once per field in reload, before the EditText is added to its row, to set the
		 * input type and filters.
		 */
		protected abstract void initialize(EditText editText);
	}

	/**
	 * Text field whose length limits are checked against the untrimmed text.
	 */
	private class CustomStringEntryField extends CustomEntryField
	{
		int minLength = 0;
		int maxLength = Integer.MAX_VALUE;

		public CustomStringEntryField(String parameterName, String title, String description, boolean isRequired, int minLength,
				int maxLength)
		{
			super(parameterName, title, description, isRequired);
			this.minLength = minLength;
			this.maxLength = maxLength;
		}

		@Override
		protected String asParameterValue(String rawValue)
		{
			return rawValue;
		}

		@Override
		protected String validate(String rawValue)
		{
			// Checks run in order: required but blank, then shorter than minLength, then longer
			// than maxLength, and the first hit wins. With maxLength 128, a 130-character value
			// gets the max message. A required "   " gets the required message, because only the
			// blank test trims.
			return this.isRequired && (rawValue == null || rawValue.trim().length() == 0) ? getHelper().getFormatedStringResource(
					R.string.custom_entry_required_field_msg, title) : rawValue.length() < minLength ? getHelper()
					.getFormatedStringResource(R.string.custom_entry_min_char_msg, title, minLength) : rawValue.length() > maxLength ? getHelper()
					.getFormatedStringResource(R.string.custom_entry_max_char_msg, title, maxLength) : null;
		}

		@Override
		protected void initialize(EditText editText)
		{
			// Plain single-line text keyboard.
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * Numeric field whose text is parsed as a double and checked against an inclusive range.
	 */
	private class CustomNumericEntryField extends CustomEntryField
	{
		double minValue = Double.MIN_VALUE;
		double maxValue = Double.MAX_VALUE;

		public CustomNumericEntryField(String parameterName, String title, String description, boolean isRequired, double minValue,
				double maxValue)
		{
			super(parameterName, title, description, isRequired);
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		protected String asParameterValue(String rawValue)
		{
			return rawValue;
		}

		@Override
		protected String validate(String rawValue)
		{
			String returnVal = null;

			// A blank optional value passes without being parsed.
			if (this.isRequired && (rawValue == null || rawValue.trim().length() == 0))
			{
				returnVal = getHelper().getFormatedStringResource(R.string.custom_entry_required_field_msg, title);
			}
			else if (rawValue != null && rawValue.trim().length() != 0)
			{

				try
				{
					// parseDouble throws on text such as "1.2.3" or a lone "-", and the catch
					// turns that into the invalid-number message. With minValue 0, "-3" parses but
					// gets the minimum message.
					double result = Double.parseDouble(rawValue);
					if (result < minValue)
					{
						returnVal = getHelper().getFormatedStringResource(R.string.custom_entry_min_value_msg, title, minValue);
					}
					else if (result > maxValue)
					{
						returnVal = getHelper().getFormatedStringResource(R.string.custom_entry_max_value_msg, title, maxValue);
					}
				}
				catch (Exception ex)
				{
					returnVal = getHelper().getFormatedStringResource(R.string.custom_entry_invalid_number_msg, title);
				}
			}

			return returnVal;
		}

		/**
		 * Filter array built lazily and reused for this field.
		 */
		InputFilter[] filters;

		private InputFilter[] getFilters()
		{
			if (filters == null)
			{
				// DigitsKeyListener.getInstance(true, true) allows digits, a sign and a decimal
				// point, so letters cannot be typed; malformed numbers are still caught in
				// validate.
				filters = new InputFilter[]
				{ DigitsKeyListener.getInstance(true, true) };
			}
			return filters;
		}

		@Override
		protected void initialize(EditText editText)
		{
			// Shows the decimal number keyboard.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText.setFilters(getFilters());
		}
	}

/**
 * Page name reported to analytics when the form is created.
 */
private final static String URL_PATH = "add_food";
	
	/**
	 * Bundle key that carries hasTriedToSave across recreation.
	 */
	private final static String KEY_TRIED_TO_SAVE = "tried";

	private static final String LOG_TAG = "CustomEntryEditFragment";

	/**
	 * Message codes that doSave posts to finishSavingHandler.
	 */
	private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_FAIL = 1;

	/**
	 * A reply from Recipe.create that starts with this prefix carries the new recipe id after it,
	 * so "SUCCESS:42" yields id 42.
	 */
	private static final String SUCCESS_PREFIX = "SUCCESS:";
	
	/**
	 * Options menu item ids handled in onOptionsItemSelected.
	 */
	private static final int SAVE_ID = 1;
	private static final int CANCEL_ID = 2;
	
	/**
	 * The only dialog id that showDialog accepts.
	 */
	private static final int DIALOG_FAILED = 1;

	/**
	 * Indexed like FIELDS; null until reload builds the rows.
	 */
	private EditText[] edits;
	private TextView[] titles;
	/**
	 * Descriptors in display order. reload and doSave rely on indices 0 to 3 being product, brand,
	 * serving size and metric serving size.
	 */
	private CustomEntryField[] FIELDS;
	
	// keep track of whether we have tried to save once, the purpose
	// of this is to highlight the required field that needs the property
	// entered that user may have forgotten
	boolean hasTriedToSave = false;
	/**
	 * Stops doSave from running twice at once. It is set under the fragment's monitor on the
	 * worker thread and cleared by the handler.
	 */
	private volatile boolean saving = false;
    
	/**
	 * Rows of {name, value} built by onSave and read by doSave on the worker thread.
	 */
	String[][] parameters;
	long recipeID;
	/**
	 * Raw reply from Recipe.create, or null when none arrived; FailedDialog shows it as the error
	 * text.
	 */
	String result = null;
	/**
	 * A Handler made with no arguments binds to the looper of the thread that creates the
	 * fragment, so handleMessage runs there rather than on the save thread.
	 */
	private Handler finishSavingHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// When the fragment can no longer update its UI, all work is skipped, including
			// resetting saving.
			if (CustomEntryEditFragment.this.canUpdateUI()){
			    saving = false;
			    //now clear all
			    Utils.clearCurrentData(false);
                if (msg.what == MESSAGE_OK)
                {
                	// On success, the details screen opens for the new recipe, replacing the top
                	// entry, with the product name from the first field as its title.
                	Bundle args = new Bundle();
                	args.putLong("id", recipeID);
                	args.putBoolean("replace_top", true);
                    args.putString("title", edits[0].getText().toString());
                    getActivityHelper().startFragment(R.id.fragment_food_details, args);
                }
                else
                {
                	// On failure, the save button is restored so the user can retry, then the
                	// error dialog is shown.
                	if (saveButton != null)
                	{
    	            	saveButton.setEnabled(true);
    	            	saveButton.setText(getHelper().getStringResource(R.string.shared_save));
                    }
                	showDialog(DIALOG_FAILED);
                }
            }
		}
	};

	/**
	 * Error dialog after a failed save. With no reply message, it shows a generic text and OK
	 * leaves the screen. With a reply message, it shows that text, and OK re-enables the save
	 * button and clears the message so editing can continue.
	 */
	public static class FailedDialog extends BaseDialogFragment
	{
	    
	    @Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
		    // Resolves the form fragment through the parent tag set in showDialog.
		    final CustomEntryEditFragment fragment = (CustomEntryEditFragment)getParentFragment();
            final String saveResultMsg = fragment.getSaveResultMsg();
			return new AlertDialog.Builder(getActivity()).setTitle(fragment.getHelper().getStringResource(R.string.shared_whoops)).setMessage(
					saveResultMsg == null ? fragment.getHelper().getStringResource(
							R.string.custom_entry_edit_not_save) : saveResultMsg).setPositiveButton(
					fragment.getHelper().getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						    
                            if (saveResultMsg == null){
                                fragment.getActivityHelper().goBack();
                            }else{
                                Button saveButton = fragment.getSaveButton();
                                if (saveButton != null){
                                    saveButton.setEnabled(true);
                                    saveButton.setText(fragment.getHelper().getStringResource(R.string.shared_save));
                                    fragment.setSaveResultMsg(null);
                                }
                            }
						}
					}).create();
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    // Only the container is inflated here; reload adds the field rows into
	    // custom_entry_holder.
	    return inflater.inflate(R.layout.custom_entry, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Not retained across configuration changes, so typed values travel through
		// onSaveInstanceState instead.
		setRetainInstance(false);
		// FIELDS must exist before onActivityCreated calls reload, which sizes every array from
		// it.
		createFields(getActivity());
		saving = false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// reload looks views up through the activity, so it runs once the activity has been
		// created.
		reload(savedInstanceState);
	}
	
	public boolean cancelInitProcess(){
	    return true;
	}
	
	private void requestFocus()
	{
		// Focuses the first row, the product name.
		if(edits != null && edits.length > 0) getHelper().requestFocus(edits[0]);
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// creates the options menu for adding item
		menu.add(0, SAVE_ID, 0, getHelper().getStringResource(R.string.shared_save))					
		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
		menu.add(0, CANCEL_ID, 0, getHelper().getStringResource(R.string.shared_back))
		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bReturn = true;

		switch (item.getItemId())
		{
		case SAVE_ID: // add new
			onSave();
			break;
		case CANCEL_ID: // cancel				
			getActivityHelper().goBack();
			break;
		default:
			// Other items go to the base class.
			bReturn = super.onOptionsItemSelected(item);
			break;
		}

		return bReturn;
	}
	
	private void onSave(){
	    // Clears the previous reply so a stale message cannot reach the dialog.
	    result = null;
        // The rows are not built yet, so there is nothing to save.
        if (edits == null || titles == null) {
            Toast.makeText(getActivity(), getHelper().getStringResource(R.string.custom_entry_edit_not_save), Toast.LENGTH_SHORT).show();
            return;
        }
        // Lets a restored form turn empty required titles red.
        hasTriedToSave = true;
        StringBuilder b = new StringBuilder();
        // Three slots follow the field rows, for action, geoLat and geoLon. With 23 fields the
        // array has 26 rows, and indices 23 to 25 are filled only when validation passes.
        parameters = new String[FIELDS.length+3][];
        for (int i = 0; i < edits.length; i++)
        {
            // Every field is checked, so all problems appear together in one toast instead of
            // stopping at the first.
            String val = FIELDS[i].validate(String.valueOf(edits[i].getText()));
            if (val != null)
            {
                b.append(val).append("\n");
                // Titles of valid fields are not reset here; clearHighlight does that on focus
                // loss.
                titles[i].setTextColor(Color.RED);
            }
            // The row is filled even for invalid fields, but the whole array is abandoned when any
            // message was collected.
            String[] param = { FIELDS[i].parameterName, FIELDS[i].asParameterValue(String.valueOf(edits[i].getText())) };
            parameters[i] = param;
        }
        if (b.length() > 0)
        {
            Toast.makeText(getActivity(), b.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            parameters[FIELDS.length] = new String[] {"action", "save"};
            Location loc = null;
            // A failed location lookup is tolerated and coordinates are sent as "0".
            try{
                loc = LaunchMapSupport.getLastLocation(getActivity());
            }catch(Exception ex){
                // location is optional, "0" is sent instead
            }
            parameters[FIELDS.length+1] = new String[] {"geoLat", loc == null ? "0" : String.valueOf(loc.getLatitude()) };
            parameters[FIELDS.length+2] = new String[] {"geoLon", loc == null ? "0" : String.valueOf(loc.getLongitude()) };
            // Disabled while saving; the handler or the dialog enables it again after a failure.
            if (saveButton != null){
                saveButton.setEnabled(false);
                saveButton.setText(getHelper().getStringResource(R.string.shared_saving));
            }
            // Recipe.create and the barcode writes run off the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    doSave();
                }
            }).start();
        }
	}
	
	private void doSave(){
	    // runs on a worker thread, the result is posted to finishSavingHandler
        synchronized (this) {
            // A second concurrent call returns at once without posting any message.
            if (saving) return;
            saving = true;
        }
	    int msg = MESSAGE_OK;
	    try
        {
            // A null reply throws on startsWith and lands in the catch with result still null, so
            // the dialog falls back to its generic text and OK leaves the screen.
            result = Recipe.create(getActivity(), parameters);
            if (result.startsWith(SUCCESS_PREFIX)){
                // A non-numeric id after the prefix throws here and is reported as a failure.
                recipeID = Long.parseLong(result.substring(SUCCESS_PREFIX.length()));                   
                // Links any pending scanned barcode to the new recipe.
                BarcodeItem barcode = Utils.getCurrentBarcodeItem();
                if (barcode != null){
                    //add an entry for the scanned barcode
                	if (barcode.getID() <= 0){
                	    // An unsaved barcode (id 0 or below) is stored under "brand product", with
                	    // the third field as serving size and the new recipe id.
                	    BarcodeItem.save(getActivity(), barcode.getCode(), edits[1].getText() + " " + edits[0].getText(), String.valueOf(edits[2].getText()), recipeID, barcode.getItemType());    
                	}else if(barcode.getBestMatchRecipeID() != recipeID){
                	    //update
                	    BarcodeItem.update(getActivity(), barcode.getID(), recipeID);
                	}
                    // Cleared so the next form does not prefill from the same barcode.
                    Utils.clearCurrentBarcodeItem();
                }
            }else{
                msg = MESSAGE_FAIL;
            }                   
        }
        catch (Exception ex)
        {
            Logger.e(LOG_TAG, ex);
            msg = MESSAGE_FAIL;
        }
        // Always posts exactly one outcome, unless the early return above was taken.
        finishSavingHandler.sendEmptyMessage(msg);
	}
	
    /**
     * Read by FailedDialog to decide between the generic text and the reply.
     */
    private String getSaveResultMsg() {
        return result;
    }
    
    /**
     * FailedDialog clears the message once the user acknowledges it.
     */
    final void setSaveResultMsg(String resultMsg) {
        result = resultMsg;
    }

	
	/**
	 * Null until reload has run.
	 */
	final Button getSaveButton(){
	    return saveButton;
	}
	
    /**
     * Only DIALOG_FAILED is supported; any other id throws IllegalArgumentException.
     */
    protected void showDialog(int id)
    {
        switch (id)
        {
        case DIALOG_FAILED:
            BaseDialogFragment failedDialog = new FailedDialog();
            // Lets FailedDialog find this fragment through getParentFragment.
            failedDialog.setParentFragmentTag(getTag());
            failedDialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
            return;
        default:
            throw new IllegalArgumentException("Dialog id is not supported");
        }
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (edits == null) return;
		for (int i = 0; i < edits.length; i++)
        {
			String val = String.valueOf(edits[i].getText());
     		// Keyed by parameterName so reload can put each value back into its row.
     		if (val != null) outState.putString(FIELDS[i].parameterName, val);
		}
		outState.putBoolean(KEY_TRIED_TO_SAVE, hasTriedToSave);
	}

	/**
	 * Restores the default title colour for the row whose EditText is v, but only when that field
	 * now holds text; an empty field keeps its red title.
	 */
	private void clearHighlight(EditText v)
	{
		// reset titles
		if (edits == null || titles == null) return;
		for (int i = 0; i < edits.length; i++)
		{
			if (edits[i] != v)
				continue;
			if (edits[i].getText().length() > 0)				
				titles[i].setTextColor(UIUtils.getColor(getActivity(), android.R.attr.textColorPrimary));
			return;
		}
	}

	private void reload(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			hasTriedToSave = savedInstanceState.getBoolean(KEY_TRIED_TO_SAVE);
		}

		// Rows are appended to a holder in the activity layout, on every recreation.
		ViewGroup grp = (ViewGroup) getActivity().findViewById(R.id.custom_entry_holder);

		edits = new EditText[FIELDS.length];
		titles = new TextView[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++)
		{
			// One inflated row per field, holding the title, a required marker and a slot for the
			// EditText.
			ViewGroup content = (ViewGroup) View.inflate(getActivity(), R.layout.custom_entry_row, null);
			grp.addView(content, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			TextView title = (TextView) content.findViewById(R.id.custom_entry_label);
			title.setText(FIELDS[i].title);
			if (FIELDS[i].isRequired)
				getHelper().setTextView(content, R.id.custom_entry_required_label, "*");
			titles[i] = title;
			
			EditText edit = new EditText(getActivity());
			FIELDS[i].initialize(edit);
			edit.setHint(FIELDS[i].description);
			//add into the row's edit holder
			ViewGroup editFieldsHolder = (ViewGroup)content.findViewById(R.id.custom_entry_edit_fields_holder);
			editFieldsHolder.addView(edit, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Only required rows get the listener that clears the red title on focus loss.
			if (FIELDS[i].isRequired)
			{
				edit.setOnFocusChangeListener(new OnFocusChangeListener()
				{
					public void onFocusChange(View v, boolean hasFocus)
					{
						if (hasFocus)
							return;
						clearHighlight((EditText)v);
					}
				});
			}			
			// Restores the typed value saved under the field's parameter name.
			if (savedInstanceState != null)
			{
				String fieldValue = savedInstanceState.getString(FIELDS[i].parameterName); 
				if (!TextUtils.isEmpty(fieldValue))
				{
					edit.setText(fieldValue);
				} else if (hasTriedToSave && FIELDS[i].isRequired){
					titles[i].setTextColor(Color.RED);				
				}
			}
			edits[i] = edit;
		}
		// On a fresh start, the form is prefilled from a pending barcode or from the arguments.
		if (savedInstanceState == null)
		{
			BarcodeItem bc = Utils.getCurrentBarcodeItem();
			if (bc != null)
			{
				edits[0].setText(bc.getDescription());
				// For an additional text of "1 cup (240 g)", serving size becomes "1 cup " and
				// metric becomes "240 g". Without a usable bracket pair, the whole text goes to
				// serving size.
				String metric = GetMetricPortion(bc.getAdditional());
				if (metric == null || metric.length() <= 0)
				{
					edits[2].setText(bc.getAdditional());
				}
				else
				{
					edits[2].setText(GetNonMetricPortion(bc.getAdditional()));
					edits[3].setText(metric);
				}
                AnalyticsUtils.getInstance(getActivity())
                .trackPageCreate(URL_PATH, (bc.getDescription() == null ? "no_desc" : bc.getDescription()) + "_barcode");
			}
			else
			{
				Bundle extras = getArguments();
				if(extras != null){
					// The "man" flag puts the "exp" text in the brand row (index 1) instead of the
					// product row (index 0).
					boolean isMan = extras.getBoolean("man");
					edits[isMan ? 1 : 0].setText(extras.getString("exp"));
				}
                AnalyticsUtils.getInstance(getActivity())
                .trackPageCreate(URL_PATH, extras == null ? null : extras.getString("exp"));
			}
		}
		// The save button comes from the activity layout, and its listener is attached again on
		// each reload.
		saveButton = (Button) getActivity().findViewById(R.id.custom_entry_save);
		saveButton.setText(getHelper().getStringResource(R.string.shared_save));
		saveButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				onSave();
			}
		});
	}

    Button saveButton;
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
	
	@Override
	public void setupViews()
	{
		super.setupViews();	    
		// Focus is requested after the base class has set up its views.
		requestFocus();
	}
	
	@Override
	protected void setupTitles()
	{
		getActivityHelper().setTitle(R.string.custom_entry_edit_title);
		getActivityHelper().setSubTitle(R.string.root_food_diary);
	}

	@Override
	protected void setupHeaderBar()
	{
	    getHelper().setHeaderBarValues(R.drawable.header_bar_brands,
				R.string.root_food_diary,
				R.string.custom_entry_edit_title);
	}
	
	/**
	 * Returns the text before the first '(' or the whole text when there is none, trailing space
	 * kept: "1 cup (240 g)" gives "1 cup ". A null input makes indexOf throw, and the catch
	 * returns null.
	 */
	private String GetNonMetricPortion(String additionalServingSize)
	{
		String ret = additionalServingSize;
	    try
	    {
	    	int beginBracketIdx = additionalServingSize.indexOf('(');
	    	if (beginBracketIdx < 0)
	    		ret = additionalServingSize;
	    	else
	    	{
	    		//first chunk
	    		ret = additionalServingSize.substring(0, beginBracketIdx);
	    	}
	    }
	    catch(Exception ex)
	    {
	    	ret = additionalServingSize;
	    }
	    return ret;
	}
	
	/**
	 * Returns the text between the first '(' and the first ')', or "" when there is none. "1 cup
	 * (240 g)" gives "240 g". "(240 g)" gives "" because the '(' sits at index 0. "a) (b" gives ""
	 * because ')' comes before '('.
	 */
	private String GetMetricPortion(String additionalServingSize)
	{
		String ret = "";
	    try
	    {
	    	if (additionalServingSize == null || additionalServingSize.length() == 0) return "";
	    	int beginBracketIdx = additionalServingSize.indexOf('(');
	    	if (beginBracketIdx <= 0)
	    		ret = "";
	    	else
	    	{
	    		int endBracketIdx = additionalServingSize.indexOf(')');
	    		if (endBracketIdx <= beginBracketIdx)
	    			ret = "";
	    		else
	    		{
	    			//second chunk
	    			ret = additionalServingSize.substring(beginBracketIdx + 1, endBracketIdx);
	    		}
	    	}
	    }
	    catch(Exception ex)
	    {
	    	ret = "";
	    }
	    return ret;
	    
	}
	
	private void createFields(Context ctx)
	{
		SettingsManager.isKilojoules(ctx);

		// This order fixes row order and the indices used elsewhere. Product and brand allow up to
		// 265 characters and serving sizes 128. Numeric fields accept 0 to 10000, or 0 to 1000 for
		// the fat kinds and vitamins and minerals.
		FIELDS = new CustomEntryField[]
		{ new CustomStringEntryField("productName",
				getHelper().getStringResource(R.string.custom_entry_edit_product_label),
				getHelper().getStringResource(R.string.custom_entry_edit_product_placeholder), true, 0, 265),
				new CustomStringEntryField("manufacturerName",
						getHelper().getStringResource(R.string.custom_entry_edit_brand_label),
						getHelper().getStringResource(R.string.custom_entry_edit_brand_placeholder), true, 0, 265), new CustomStringEntryField(
						"servingSize",
						getHelper().getStringResource(R.string.custom_entry_edit_serving_size_label),
						getHelper().getStringResource(R.string.custom_entry_edit_serving_size_placeholder), true, 0, 128),

				new CustomStringEntryField("metricServingSize", getHelper().getStringResource(
						R.string.custom_entry_edit_metric_serving_size_label), getHelper().getStringResource(
						R.string.custom_entry_edit_metric_serving_size_placeholder), false, 0, 128),

				new CustomNumericEntryField("calories",
						getHelper().getStringResource(R.string.custom_entry_edit_calories_label),
						getHelper().getStringResource(R.string.custom_entry_edit_calories_placeholder), true, 0, 10000),

				new CustomNumericEntryField("caloriesFromFat",
						getHelper().getStringResource(R.string.custom_entry_edit_calories_from_fat_label),
						getHelper().getStringResource(R.string.custom_entry_edit_calories_from_fat_placeholder), false, 0, 10000),

				new CustomNumericEntryField("totalFat",
						getHelper().getStringResource(R.string.custom_entry_edit_fat_label),
						getHelper().getStringResource(R.string.custom_entry_edit_fat_placeholder), true, 0, 1000),

				new CustomNumericEntryField("saturatedFat",
						getHelper().getStringResource(R.string.custom_entry_edit_saturated_fat_label),
						getHelper().getStringResource(R.string.custom_entry_edit_saturated_fat_placeholder), false, 0, 1000),

				new CustomNumericEntryField("polyunsaturatedFat", getHelper().getStringResource(
						R.string.custom_entry_edit_polyunsaturated_fat_label), getHelper().getStringResource(
						R.string.custom_entry_edit_polyunsaturated_fat_placeholder), false, 0, 1000),

				new CustomNumericEntryField("monounsaturatedFat", getHelper().getStringResource(
						R.string.custom_entry_edit_monounsaturated_fat_label), getHelper().getStringResource(
						R.string.custom_entry_edit_monounsaturated_fat_placeholder), false, 0, 1000),

				new CustomNumericEntryField("transFat",
						getHelper().getStringResource(R.string.custom_entry_edit_trans_fat_label),
						getHelper().getStringResource(R.string.custom_entry_edit_trans_fat_placeholder), false, 0, 1000),

				new CustomNumericEntryField("cholesterol",
						getHelper().getStringResource(R.string.custom_entry_edit_cholesterol_label),
						getHelper().getStringResource(R.string.custom_entry_edit_cholesterol_placeholder), false, 0, 10000),

				new CustomNumericEntryField("sodium",
						getHelper().getStringResource(R.string.custom_entry_edit_sodium_label),
						getHelper().getStringResource(R.string.custom_entry_edit_sodium_placeholder), false, 0, 10000),

				new CustomNumericEntryField("potassium",
						getHelper().getStringResource(R.string.custom_entry_edit_potassium_label),
						getHelper().getStringResource(R.string.custom_entry_edit_potassium_placeholder), false, 0, 10000),

				new CustomNumericEntryField("carbohydrate",
						getHelper().getStringResource(R.string.custom_entry_edit_carbohydrate_label),
						getHelper().getStringResource(R.string.custom_entry_edit_carbohydrate_placeholder), true, 0, 10000),

				new CustomNumericEntryField("fiber",
						getHelper().getStringResource(R.string.custom_entry_edit_fiber_label),
						getHelper().getStringResource(R.string.custom_entry_edit_fiber_placeholder), false, 0, 10000),

				new CustomNumericEntryField("sugar",
						getHelper().getStringResource(R.string.custom_entry_edit_sugar_label),
						getHelper().getStringResource(R.string.custom_entry_edit_sugar_placeholder), false, 0, 10000),

				new CustomNumericEntryField("otherCarbohydrate", getHelper().getStringResource(
						R.string.custom_entry_edit_other_carbohydrate_label), getHelper().getStringResource(
						R.string.custom_entry_edit_other_carbohydrate_placeholder), false, 0, 10000),

				new CustomNumericEntryField("protein",
						getHelper().getStringResource(R.string.custom_entry_edit_protein_label),
						getHelper().getStringResource(R.string.custom_entry_edit_protein_placeholder), true, 0, 10000),

				new CustomNumericEntryField("vitaminA",
						getHelper().getStringResource(R.string.custom_entry_edit_vitamin_a_label),
						getHelper().getStringResource(R.string.custom_entry_edit_vitamin_a_placeholder), false, 0, 1000),

				new CustomNumericEntryField("vitaminC",
						getHelper().getStringResource(R.string.custom_entry_edit_vitamin_c_label),
						getHelper().getStringResource(R.string.custom_entry_edit_vitamin_c_placeholder), false, 0, 1000),

				new CustomNumericEntryField("calcium",
						getHelper().getStringResource(R.string.custom_entry_edit_calcium_label),
						getHelper().getStringResource(R.string.custom_entry_edit_calcium_placeholder), false, 0, 1000),

				new CustomNumericEntryField("iron",
						getHelper().getStringResource(R.string.custom_entry_edit_iron_label),
						getHelper().getStringResource(R.string.custom_entry_edit_iron_placeholder), false, 0, 1000)

		};
	}
}
