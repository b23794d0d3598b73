/*
 * Activity screen where the user enters a custom food with its nutrition values and sends it to
 * the server on a background thread. createFields builds the ordered FIELDS descriptors, and
 * reload builds one titled entry box per descriptor into edits and titles at matching indices.
 * onSave validates each box and builds name/value pairs plus action and location values, then
 * starts doSave. doSave calls Recipe.create, links any pending barcode to the returned recipe ID
 * and reports to finishSavingHandler, which opens the food details or shows the failure dialog.
 * Entered text and the tried-to-save flag are kept across recreation in the saved-instance Bundle,
 * keyed by each field's parameter name.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

public class CustomEntryEdit extends CounterActivity 
{
	/**
	 * Handler message codes that doSave sends from the worker thread to finishSavingHandler;
	 * MESSAGE_FAIL covers both a non-success server reply and any exception.
	 */
	private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_FAIL = 1;

	/**
	 * Dialog ID passed to showDialog and removeDialog; onCreateDialog builds the failure alert for
	 * it.
	 */
	private static final int DIALOG_FAILED = 1;

	/** Menu ID for the command to save. */
	private static final int SAVE_ID = Menu.FIRST;
	/**	Internal ID of the Cancel command. */
	private static final int CANCEL_ID = SAVE_ID + 1;

	/**
	 * Bundle key for hasTriedToSave. Field values are stored in the same Bundle under their
	 * parameterName, so this key must not match any of those names.
	 */
	private static final String KEY_TRIED_TO_SAVE = "tried";
	
	/**
	 * A successful server reply starts with this prefix followed by the new recipe ID, for example
	 * "SUCCESS:4521" gives recipeID 4521.
	 */
	private static final String SUCCESS_PREFIX = "SUCCESS:";
	
	/**
	 * Page name reported to AnalyticsUtils when the screen is created.
	 */
	private static final String URL_PATH = "add_food";
	
    /** <code>CustomEntryField</code> array defines the fields for custom entry. */
	private CustomEntryField[] FIELDS;
	
	/** Marks that we saved the data, but waiting the server to complete. */
	private volatile boolean saving = false;
	
	/** The message from the server. */
	String result = null;

	/** These are the EditText fields the user enters them, must be in the same order as the FIELDS above. */
	private EditText[] edits;
	
	/** The titles for the fields, need to find a better way for hilite them. */
	private TextView[] titles;
	
	/**
	 * Set on the first save attempt and kept in the saved state, so a recreated screen can mark
	 * empty required titles red again.
	 */
	boolean hasTriedToSave;
	
	/** The save button. */
	Button saveButton;
	
	/** The parameter values for the save request. */
	String[][] parameters;
	
	/** After the save operation is successful, we keep the original recipe ID for the barcode. */
	long recipeID;

	/**
     * Called when the activity is first created. 
     */
    @Override
	protected void onCreate( Bundle savedInstanceState ) 
    {
        // requestWindowFeature must run before setContentView, or the framework rejects the
        // feature request; the spinner starts hidden.
        super.onCreate( savedInstanceState );
        
        requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
		setProgressBarIndeterminateVisibility(false);
		
		setContentView(R.layout.custom_entry);
		setTitle(getStringResource(R.string.custom_entry_edit_title));
		
		// FIELDS must exist before reload, which sizes edits and titles from it and builds one
		// entry box per descriptor.
		createFields( this );
		
		saveButton = (Button)findViewById(R.id.custom_entry_save);
		saveButton.setText(this.getStringResource(R.string.shared_save));
		
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSave();
			}
			
		});
				
		// Clears the in-flight flag so that the first doSave on this instance is not skipped.
		saving = false;
		// Builds the entry boxes and restores saved values, or on a fresh start prefills them from
		// a barcode or the launching intent.
		reload( savedInstanceState );
		
		this.requestFocus();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
    private void requestFocus()
    {
    	if ( edits != null || edits.length > 0 )
    	{
    		this.getHelper().requestFocus(edits[0] );
    	}
    }
    
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// The Save item runs the same path as the Save button; Back closes the screen without
		// saving.
		boolean result = super.onCreateOptionsMenu( menu );
		
		menu.add( 0, SAVE_ID, 0, getStringResource( R.string.shared_save ) ).setIcon( getResources().getDrawable( android.R.drawable.ic_menu_save ) );
		menu.add( 0, CANCEL_ID, 0, getStringResource( R.string.shared_back ) ).setIcon( getResources().getDrawable( android.R.drawable.ic_menu_revert ) );
		
		return result;
	}
	

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean result = true;
		
		switch ( item.getItemId() )
		{
			case SAVE_ID:
				onSave();
				break;
			case CANCEL_ID:
				finish();
				break;
				
			default:
				// IDs other than Save and Back go to the superclass, and its result is returned.
				result = super.onOptionsItemSelected( item );
				break;
		}
		
		return result;		
	}
    
    private void onSave()
    {
    	// Removing the cached dialog makes onCreateDialog build it again, so the next failure
    	// shows the new server message and not the old one.
    	removeDialog( DIALOG_FAILED );
    	result = null;
		// edits and titles are created in reload; without them nothing can be validated or saved.
		if ( edits == null || titles == null )
		{
			Toast.makeText( this, getStringResource( R.string.custom_entry_edit_not_save ), Toast.LENGTH_SHORT).show();
			return;
		}

		hasTriedToSave = true;
		
		StringBuilder b = new StringBuilder();
		// One pair per field, then three more for action, geoLat and geoLon: with 23 fields the
		// array holds 26 pairs and the extras sit at indices 23, 24 and 25.
		parameters = new String[ FIELDS.length + 3][];
		
		// Relies on edits[i] and titles[i] matching FIELDS[i], as reload builds them. Pairs are
		// filled even for invalid fields, but they are only sent when every field is valid.
		for ( int i = 0; i < edits.length; i++ )
		{
			// validate
			String val = FIELDS[i].validate( String.valueOf( edits[i].getText() ) );
			if ( val != null )
			{
				// Messages from all invalid fields are joined, one per line, into a single toast,
				// and each invalid field's title turns red.
				b.append( val ).append( "\n" );
				
				titles[i].setTextColor( Color.RED );
			}
			
			// converts the value as the server expects it
			String[] param = new String[2];
			param[0] = FIELDS[i].parameterName;
			param[1] = FIELDS[i].asParameterValue( String.valueOf( edits[i].getText() ) );
			
			parameters[i] = param;
		}

		if ( b.length() > 0 )
		{
			Toast.makeText( this, b.toString(), Toast.LENGTH_SHORT ).show();
			
		}
		else
		{
			parameters[ FIELDS.length ] = new String[] { "action", "save" };
			Location loc = null;
			// Any failure to read the last location is ignored, and both coordinates are then sent
			// as "0".
			try {
				loc = LaunchMapSupport.getLastLocation(this);
			}
			catch( Exception e )
			{
			}
			parameters[ FIELDS.length + 1 ] = new String[] { "geoLat", loc == null ? "0" : String.valueOf( loc.getLatitude() )};
			parameters[ FIELDS.length + 2 ] = new String[] { "geoLon", loc == null ? "0" : String.valueOf( loc.getLongitude() )};
			
			// The button is disabled and relabelled until finishSavingHandler runs, which keeps
			// the user from starting another save.
			setProgressBarIndeterminateVisibility( true );
			if ( saveButton != null )
			{
				saveButton.setEnabled( false );
				saveButton.setText( getStringResource( R.string.shared_saving ) );
			}
			// The network call runs off the main thread; its result comes back through
			// finishSavingHandler.
			new Thread( new Runnable() 
			{
				public void run()
				{
					doSave();
				}
			} 
			).start();
		}
    }
    
    private void doSave()
    {
    	boolean wasSaving;
    	// Reads and sets the flag in one synchronized step, so only one of two overlapping calls
    	// does the save; the flag is cleared again in finishSavingHandler.
    	synchronized ( this ) { wasSaving = saving; saving = true; }
    	if ( !wasSaving )
    	{
    		int msg = MESSAGE_OK;
    		
   			// get the responds from the servers
    		try
    		{	
    			// The raw reply is kept in result so the failure dialog can show it. If create
    			// throws, result stays null from onSave, and the dialog then shows the generic
    			// message and closes the screen.
    			result = Recipe.create( this, parameters );

    			if ( result.startsWith( SUCCESS_PREFIX ) )
    			{
    				// Everything after the prefix must parse as a long; if it does not, the
    				// exception path reports MESSAGE_FAIL.
    				recipeID = Long.parseLong( result.substring( SUCCESS_PREFIX.length() ) );
        			
        			// save the barcode item
    	            BarcodeItem barcode = Utils.getCurrentBarcodeItem();
    	            // A barcode scanned before this screen opened is linked to the new recipe.
    	            if ( barcode != null )
    	            {
    	            	// the barcode is not stored yet
    	            	if ( barcode.getID() <= 0 )
    	            	{
    	            		// A new barcode entry uses the brand and product (edits[1] and
    	            		// edits[0]) as its description and the serving size (edits[2]) as
    	            		// additional data, which depends on the FIELDS order.
    	            		BarcodeItem.save(this, barcode.getCode(), edits[1].getText() + " " + edits[0].getText(), edits[2].getText() + "", recipeID, barcode.getItemType() );
    	            	}
    	            	else
    	            	{
    	            		// An already stored barcode is updated only when it points at a
    	            		// different recipe.
    	            		if ( barcode.getBestMatchRecipeID() != recipeID )
    	            			BarcodeItem.update(this, barcode.getID(), recipeID );
    	            	}
    	            	
    	            	// Clears the pending barcode so it is not linked again by a later entry.
    	            	Utils.clearCurrentBarcodeItem();
    	            }
    	        }
    			else
    			{
    				msg = MESSAGE_FAIL;
    			}
	        }
	        catch (Exception ex)
	        {
	        	// Errors are passed to pushSilentException instead of being shown; the user sees
	        	// the failure dialog.
	        	CounterActivitySupport.pushSilentException(this, ex);
	        	msg = MESSAGE_FAIL;
	        }

    		finishSavingHandler.sendEmptyMessage( msg );
    	}
    }
    
	/**
	 * Created with the activity, so it is tied to the main thread's Looper and handleMessage runs
	 * where views and dialogs may be touched.
	 */
	private Handler finishSavingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) 
		{
			// Clearing the flag here, after the result has been handled, lets a later onSave run
			// doSave again.
			saving = false;
			dismissSavingDialog();
			
			Utils.clearCurrentData(false);
			
			if ( msg.what == MESSAGE_OK )
			{
				// On success, opens FoodDetails for the new recipe through the "id" extra and
				// closes this screen.
				Intent i = new Intent( CustomEntryEdit.this, FoodDetails.class );
				i.putExtra( "id", CustomEntryEdit.this.recipeID );
				
				startActivity( i );
				finish();
				
			}
			else
			{
				// put the save button in its default state
				if ( saveButton != null )
				{
					// On failure, the button gets back its Save label and state so the user can
					// retry after reading the dialog.
					saveButton.setEnabled( true );
					saveButton.setText( getStringResource( R.string.shared_save ) );
				}
				
				showDialog(DIALOG_FAILED);
			}
		}
	};
	
	/**
	 * Only hides the title-bar progress spinner; any exception from that is ignored.
	 */
	private void dismissSavingDialog()
	{
		try
		{
			setProgressBarIndeterminateVisibility( false );
		}
		catch ( Exception ex )
		{
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch ( id )
		{
			
			case DIALOG_FAILED:
				builder.setTitle( getStringResource( R.string.shared_whoops ) );
				// Shows the server reply when there is one, and the generic not-saved text when
				// the save failed with an exception.
				builder.setMessage( result == null ? getStringResource( R.string.custom_entry_edit_not_save ) : result );
				builder.setPositiveButton( getStringResource( R.string.shared_ok ), new DialogInterface.OnClickListener() {
		    		public void onClick( DialogInterface dialog, int whichButton)
		    		{
		    			// With no server message the screen closes on OK. With a message, the user
		    			// stays on the form, and result is cleared only when the save button
		    			// exists.
		    			if ( result == null )
		    			{
		    				finish();
		    			}
		    			else
		    			{
							if ( saveButton != null )
							{
								saveButton.setEnabled( true );
								saveButton.setText( getStringResource( R.string.shared_save ) );
								
								result = null;
							}
		    			}
		    		}
				});
				
				dialog = builder.create();
				
				break;
		}
		
		return dialog;
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        // Each box's text is stored under its field's parameterName; reload reads it back under
        // the same key.
        super.onSaveInstanceState( outState );
        
		// save the entered data
		if ( edits != null )
		{
			for ( int i = 0; i < edits.length; i++ )
			{
				// String.valueOf always gives a non-null string here, so every field is stored,
				// empty text included.
				String val = String.valueOf( edits[i].getText() );
				if ( val != null )
					outState.putString( FIELDS[ i ].parameterName, val );
			}

			outState.putBoolean( KEY_TRIED_TO_SAVE, hasTriedToSave );
		}
    }
	
	private void clearHighlight( EditText v )
	{
		if ( edits != null && titles != null )
		{
			for ( int i = 0; i < edits.length; i++ )
			{
				if ( edits[i] == v && edits[i].getText().length() > 0 )
				{
					break;
				}
			}
		}
	}
    
	/**
	 * Field values and highlighting come from savedInstanceState; barcode or intent prefill
	 * happens only when there is no saved state, so it never overwrites restored input.
	 */
	private void reload( Bundle savedInstanceState )
	{
		if ( savedInstanceState != null )
		{
			hasTriedToSave = savedInstanceState.getBoolean( KEY_TRIED_TO_SAVE );
		}
		
		ViewGroup grp = (ViewGroup) findViewById( R.id.custom_entry_holder );
		// Clears the holder so that rebuilding never leaves a second set of rows.
		grp.removeAllViews();
		
		LinearLayout.LayoutParams full = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		
		edits = new EditText[FIELDS.length];
		titles = new TextView[FIELDS.length];

		// Each row is a vertical container holding a padded block (label row, then entry box) and
		// a 1-pixel divider below it.
		for( int i = 0; i < FIELDS.length; i++)
		{
			LinearLayout top = new LinearLayout( this );
			top.setOrientation( LinearLayout.VERTICAL );
			grp.addView( top, full );
			
			LinearLayout content = new LinearLayout( this );
			content.setOrientation( LinearLayout.VERTICAL );
			content.setPadding(10, 0, 10, 0);
			
			top.addView( content, full );
			
			LinearLayout labels = new LinearLayout( this );
			labels.setOrientation( LinearLayout.HORIZONTAL );
			
			content.addView(labels, full );
			
			// add the require star
			if ( FIELDS[i].isRequired )
			{
				TextView req = new TextView(this);
				req.setText("*");
				req.setTextSize( 14 );
				req.setTextColor( Color.RED );
				req.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

				labels.addView(req, wrap );
			}

			// add the title
			TextView title = new TextView( this );
			title.setSingleLine( true );
			title.setEllipsize( TextUtils.TruncateAt.END );

			title.setTextSize( 14 );
			labels.addView( title, wrap );
			title.setText( FIELDS[i].title );

			title.setTypeface( Typeface.DEFAULT, Typeface.BOLD );
			// Stored at the same index as FIELDS, so onSave can mark the matching title red.
			titles[i] = title;
			
			EditText edit = new EditText(this);
			edit.setSingleLine( true );
			content.addView( edit );
			
			// Lets the descriptor set up the box; numeric fields set their input type and
			// character filter here.
			FIELDS[i].initialize( edit );
			
			// the description is shown for a field that is empty
			edit.setHint( FIELDS[i].description );
			if ( savedInstanceState != null )
			{
				String fieldValue = savedInstanceState.getString( FIELDS[i].parameterName );
				// A non-empty saved value is put back. If the value is empty, the title is red
				// only when a save was tried before and the field is required.
				if ( fieldValue != null && fieldValue.length() > 0 )
				{
					edit.setText( fieldValue );
				}
				else if ( hasTriedToSave && FIELDS[i].isRequired )
				{
					title.setTextColor( Color.RED );
				}
			}
			
			edits[i] = edit;
			if ( FIELDS[i].isRequired )
			{
				// The focus listener is attached only to required fields.
				edit.setOnFocusChangeListener( new View.OnFocusChangeListener() {
					
					public void onFocusChange(View v, boolean hasFocus) {
						if ( !hasFocus )
							clearHighlight( (EditText)v );
					}
				});
			}

			ImageView sep = new ImageView( this );
			sep.setBackgroundResource( android.R.drawable.divider_horizontal_dark );
			sep.setMinimumHeight(1);
			top.addView( sep );
		}

		//	check if we are being called from a barcode
		if ( savedInstanceState == null )
		{
			
            // A pending barcode takes priority over the intent's search text.
            BarcodeItem bc = Utils.getCurrentBarcodeItem();
            if ( bc != null ) 
            {
            	// the additional data holds the serving size with the metric serving size
            	// in parentheses, so split the two
        		edits[0].setText( bc.getDescription() );

        		// Serving sizes like "1 cup (240 ml)" are split: "240 ml" goes to metric serving
        		// size (edits[3]) and "1 cup " to serving size (edits[2]).
        		String metric = GetMetricPortion( bc.getAdditional() );
        		// try to split
        		if ( metric != null && metric.length() > 0 )
        		{
        			// The indices assume FIELDS order: 0 product, 1 brand, 2 serving size, 3
        			// metric serving size.
        			edits[2].setText( GetNonMetricPortion( bc.getAdditional() ) );
            		edits[3].setText(metric);
        		}
        		else
        		{
        			// just copy from the combined value
        			edits[2].setText( bc.getAdditional() );
        		}
        		
        		AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, ( bc.getDescription() == null ? "no_desc" : bc.getDescription() ) +
        				"_barcode" );
            }
            else
            {
	    		final Bundle extras = getIntent().getExtras();
	    		if ( extras != null )
	    		{
	    			// The "man" extra sends the "exp" text to the brand box (index 1) instead of
	    			// the product box (index 0).
	    			boolean isMan = extras.getBoolean( "man" );
	    			
	    			// the search expression goes to the brand or the product field
	    			edits[isMan ? 1 : 0].setText( extras.getString( "exp" ) );
	    		}
	    		
	    		// Reports the search expression, or null when the intent has no extras.
	    		AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, extras == null ? null : extras.getString( "exp" ) );
            }
		}
	}
	
	/**
	 * Returns the text before the first "(". With no "(", indexOf gives -1, substring throws, and
	 * the whole input is returned; a null input is returned as null.
	 */
	private String GetNonMetricPortion( String additionalServingSize )
	{
		String result = additionalServingSize;
		try
		{
			int beginBracketIdx = additionalServingSize.indexOf('(');
			result = additionalServingSize.substring(0, beginBracketIdx);
		}
		catch(Exception ex)
		{
			//okay, skip it
		}
		return result;
	}
	
	/**
	 * Returns the text between the first "(" and the first ")", or "" when the input is empty, "("
	 * is missing or at index 0, or ")" is missing or comes before "(". For example, "2 oz (57 g)"
	 * gives "57 g".
	 */
	private String GetMetricPortion( String additionalServingSize )
	{
		String result = "";
		if ( additionalServingSize == null || additionalServingSize.length() == 0 )
			return result; 
		
		int beginBracketIdx = additionalServingSize.indexOf('(');
		
		if ( beginBracketIdx <= 0 )
			return result;
		
		int endBracketIdx = additionalServingSize.indexOf(')');
		
		if ( endBracketIdx <= beginBracketIdx )
			return result;
		
		try
		{
			result = additionalServingSize.substring( beginBracketIdx + 1, additionalServingSize.indexOf(')'));
		}
		catch(Exception ex)
		{
			//okay, skip it
		}
		
		return result;
	}
	
	private void createFields( Context ctx )
	{
		SettingsManager.isKilojoules( ctx );
		
		// The order is fixed: the position of each descriptor is its index in edits and titles,
		// and reload and doSave reach fields 0 to 3 by position. Text fields take a minimum and
		// maximum length; numeric fields take a minimum and maximum value.
		FIELDS = new CustomEntryField[] {
				new CustomStringEntryField( "productName", getStringResource( R.string.custom_entry_edit_product_label ), getStringResource( R.string.custom_entry_edit_product_placeholder ), true, 0, 265 ),
				new CustomStringEntryField( "manufacturerName", getStringResource( R.string.custom_entry_edit_brand_label ), getStringResource( R.string.custom_entry_edit_brand_placeholder ), true, 0, 265 ),
				new CustomStringEntryField( "servingSize", getStringResource( R.string.custom_entry_edit_serving_size_label ), getStringResource( R.string.custom_entry_edit_serving_size_placeholder ), true, 0, 128 ),
				new CustomStringEntryField( "metricServingSize", getStringResource( R.string.custom_entry_edit_metric_serving_size_label ), getStringResource( R.string.custom_entry_edit_metric_serving_size_placeholder ), false, 0, 128 ),
				new CustomNumericEntryField( "calories", getStringResource( R.string.custom_entry_edit_calories_label ), getStringResource( R.string.custom_entry_edit_calories_placeholder ), true, 0.0, 10000.0 ),
				new CustomNumericEntryField( "caloriesFromFat", getStringResource( R.string.custom_entry_edit_calories_from_fat_label ), getStringResource( R.string.custom_entry_edit_calories_from_fat_placeholder ), false, 0.0, 10000.0 ),
				new CustomNumericEntryField( "totalFat", getStringResource( R.string.custom_entry_edit_fat_label ), getStringResource( R.string.custom_entry_edit_fat_placeholder ), true, 0.0, 1000.0 ),
				new CustomNumericEntryField( "saturatedFat", getStringResource( R.string.custom_entry_edit_saturated_fat_label ), getStringResource( R.string.custom_entry_edit_saturated_fat_placeholder ), false, 0.0, 1000.0 ),
				new CustomNumericEntryField( "polyunsaturatedFat", getStringResource( R.string.custom_entry_edit_polyunsaturated_fat_label ), getStringResource( R.string.custom_entry_edit_polyunsaturated_fat_placeholder ), false, 0.0, 1000.0 ),
				new CustomNumericEntryField( "monounsaturatedFat", getStringResource( R.string.custom_entry_edit_monounsaturated_fat_label ), getStringResource( R.string.custom_entry_edit_monounsaturated_fat_placeholder ), false, 0.0, 1000.0 ),
				new CustomNumericEntryField( "transFat", getStringResource( R.string.custom_entry_edit_trans_fat_label ), getStringResource( R.string.custom_entry_edit_trans_fat_placeholder ), false, 0.0, 1000.0 ),
				new CustomNumericEntryField( "cholesterol", getStringResource( R.string.custom_entry_edit_cholesterol_label ), getStringResource( R.string.custom_entry_edit_cholesterol_placeholder ), false, 0.0, 10000.0 ),
				new CustomNumericEntryField( "sodium", getStringResource( R.string.custom_entry_edit_sodium_label ), getStringResource( R.string.custom_entry_edit_sodium_placeholder ), false, 0.0, 10000.0 ),
				new CustomNumericEntryField( "potassium", getStringResource( R.string.custom_entry_edit_potassium_label ), getStringResource( R.string.custom_entry_edit_potassium_placeholder ), false, 0.0, 10000.0 ),
				new CustomNumericEntryField( "carbohydrate", getStringResource( R.string.custom_entry_edit_carbohydrate_label ), getStringResource( R.string.custom_entry_edit_carbohydrate_placeholder ), true, 0.0, 10000.0 ),
				new CustomNumericEntryField( "fiber", getStringResource( R.string.custom_entry_edit_fiber_label ), getStringResource( R.string.custom_entry_edit_fiber_placeholder ), false, 0.0, 10000.0 ),
				new CustomNumericEntryField( "sugar", getStringResource( R.string.custom_entry_edit_sugar_label ), getStringResource( R.string.custom_entry_edit_sugar_placeholder ), false, 0.0, 10000.0 ),
				new CustomNumericEntryField( "otherCarbohydrate", getStringResource( R.string.custom_entry_edit_other_carbohydrate_label ), getStringResource( R.string.custom_entry_edit_other_carbohydrate_placeholder ), false, 0.0, 10000.0 ),
				new CustomNumericEntryField( "protein", getStringResource( R.string.custom_entry_edit_protein_label ), getStringResource( R.string.custom_entry_edit_protein_placeholder ), true, 0.0, 10000.0 ),
				new CustomNumericEntryField( "vitaminA", getStringResource( R.string.custom_entry_edit_vitamin_a_label ), getStringResource( R.string.custom_entry_edit_vitamin_a_placeholder ), false, 0.0, 1000.0 ),
				new CustomNumericEntryField( "vitaminC", getStringResource( R.string.custom_entry_edit_vitamin_c_label ), getStringResource( R.string.custom_entry_edit_vitamin_c_placeholder ), false, 0.0, 1000.0 ),
				new CustomNumericEntryField( "calcium", getStringResource( R.string.custom_entry_edit_calcium_label ), getStringResource( R.string.custom_entry_edit_calcium_placeholder ), false, 0.0, 1000.0 ),
				new CustomNumericEntryField( "iron", getStringResource( R.string.custom_entry_edit_iron_label ), getStringResource( R.string.custom_entry_edit_iron_placeholder ), false, 0.0, 1000.0 )
		};
	}
	
    /**
     * Describes one input: the parameter name it is sent and saved under, its title and hint, and
     * whether it is required. Subclasses set up the box, validate text and convert it for the
     * request.
     */
    private static abstract class CustomEntryField
    {
//    	===============================================================================================================
//		fields
//		===============================================================================================================
    	
    	/** the name of the parameter, for the Data object. */
    	String parameterName;
    	
    	/** The description of the required data - is shown for the hint of the entry box. */
    	String description;
    	
    	/** The title shown above the entry box. */
    	String title;
    	
    	/**	Boolean if the field is required. */
    	boolean isRequired;
    	
//    	===============================================================================================================
//		constructor
//		===============================================================================================================
    	
    	protected CustomEntryField( String parameterName, String title, String description, boolean isRequired )
    	{
    		this.parameterName = parameterName;
    		this.title = title;
    		this.description = description;
    		this.isRequired = isRequired;
    	}
    	
//    	===============================================================================================================
//		abstract methods
//		===============================================================================================================
    	
    	/** Customizes the actual EditText */
    	protected abstract void initialize( EditText edit );
    	
    	/** Validates the text: returns null if the text was OK, or otherwise the message to show the user. */
    	protected abstract String validate( String text );
    	
    	/** Returns the final value to be passed to the server. */
    	protected abstract String asParameterValue( String text );
    }
    
    /**
     * Numeric input checked against an inclusive range from the constructor. It is an inner class
     * so validate can use the activity's getFormatedStringResource.
     */
    private class CustomNumericEntryField extends CustomEntryField
    {
//    	===============================================================================================================
//		fields
//		===============================================================================================================
    	
    	/** Lowest value. */
    	double minValue = Double.MIN_VALUE;
    	
    	/** Maximum value for the entry. */
    	double maxValue = Double.MAX_VALUE;
    	
    	/**
    	 * Built lazily by getFilters and reused for this field's box.
    	 */
    	InputFilter filters[];
    	
//    	===============================================================================================================
//		constructor
//		===============================================================================================================
    	
    	public CustomNumericEntryField( String parameterName, String title, String description, boolean isRequired, double minValue, double maxValue )
    	{
    		super( parameterName, title, description, isRequired );

    		this.minValue = minValue;
    		this.maxValue = maxValue;
    	}
    	
//    	===============================================================================================================
//		overriden methods
//		===============================================================================================================
    	
    	@Override
    	protected String asParameterValue( String text )
    	{
    		// Sent exactly as typed; the server gets the text, not the parsed number.
    		return text;
    	}
    	
    	@Override
		protected String validate(String text) 
		{
    		String result = null;
			
			// Empty or blank text fails only for required fields; an optional blank field returns
			// null, so it passes.
			if ( isRequired && ( text == null || text.trim().length() == 0 ) )
			{
				result = getFormatedStringResource( R.string.custom_entry_required_field_msg, title );
			}
			else if ( text != null && text.trim().length() != 0 )
			{
				try
				{
					// Bounds are inclusive: with min 0.0 and max 1000.0, "1000" passes and
					// "1000.5" gives the maximum message. Text that does not parse gives the
					// invalid-number message.
					double val = Double.parseDouble( text );
					
					if ( val < minValue )
					{
						result = getFormatedStringResource( R.string.custom_entry_min_value_msg, title, minValue );
					}
					else if ( val > maxValue )
					{
						result = getFormatedStringResource( R.string.custom_entry_max_value_msg, title, maxValue );
					}
				}
				catch ( Exception ex )
				{
					result = getFormatedStringResource( R.string.custom_entry_invalid_number_msg, title );
				}
			}
			
			return result;
		}
    	
//    	===============================================================================================================
//		internal methods
//		===============================================================================================================
    	
    	private InputFilter[] getFilters()
    	{
    		if ( filters == null )
    		{
    			// DigitsKeyListener with sign and decimal allowed limits the box to digits, a sign
    			// and a decimal point.
    			filters = new InputFilter[]{ DigitsKeyListener.getInstance( true, true ) };
    		}
    		
    		return filters;
    	}
    	
    	@Override
    	protected void initialize( EditText edit )
    	{
			// what type of fields are supported?
			edit.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
			
			// and what characters? we accept only numbers
			edit.setFilters( this.getFilters() );
    	}
    }
    
    /**
     * Free-text input checked against a length range. Its own initialize leaves the EditText as
     * reload created it, single-line.
     */
    private class CustomStringEntryField extends CustomEntryField
    {
//    	===============================================================================================================
//		fields
//		===============================================================================================================

    	/** Minimum number of characters in field. */
    	int minLength = 0;
    	
    	/** Maximum number of characters in field. */
    	int maxLength = Integer.MAX_VALUE;
    	
//    	===============================================================================================================
//		constructor
//		===============================================================================================================

    	public CustomStringEntryField( String parameterName, String name, String description, boolean isRequired, int minLength, int maxLength  )
    	{
    		super( parameterName, name, description, isRequired );
    		
    		this.minLength = minLength;
    		this.maxLength = maxLength;
    	}
    	
//    	===============================================================================================================
//		overriden methods
//		===============================================================================================================
    	
    	@Override
    	protected String asParameterValue( String text )
    	{
    		// Sent exactly as typed, untrimmed.
    		return text;
    	}
    	
    	@Override
		protected String validate(String value)
		{
			String result = null;
			
			// The required check trims, but the length checks use the raw length, so "   " passes
			// on an optional field. Callers pass String.valueOf output, which is never null.
			if ( isRequired && ( value == null || value.trim().length() == 0 ) )
			{
				result = getFormatedStringResource( R.string.custom_entry_required_field_msg, title );
			}
			else if ( value.length() < minLength )
			{
				result = getFormatedStringResource( R.string.custom_entry_min_char_msg, title, minLength );
			}
			else if ( value.length() > maxLength )
			{
				result = getFormatedStringResource( R.string.custom_entry_max_char_msg, title, maxLength );
			}
			
			return result;
		}
    	
    	@Override
    	protected void initialize( EditText edit )
    	{
    	}
    }
}
