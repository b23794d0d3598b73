/*
 * Builds single-choice AlertDialogs for picking a meal type and reports the pick to a listener.
 * The static methods wrap the arguments in a MealDialogContext, whose createDialog maps MealType
 * ordinals to list positions, optionally with a leading all-meals row, and stores the clicked type
 * back into its own mealType.
 */
package com.selrobex.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selrobex.android.R;
import com.selrobex.android.cores.core_entity.domain.MealType;

public class DialogFactory {
	public static Dialog createMealDialog(Context ctx, MealType selectedType, MealChangedListener listener) {
		return createMealDialog(ctx, selectedType, false, listener);
	}
	
	public static Dialog createMealDialog(Context ctx, MealType selectedType, boolean includeAll, MealChangedListener listener) {
		MealDialogContext mealDialogContext = new MealDialogContext(selectedType, listener, includeAll);
		return mealDialogContext.createDialog(ctx);
	}

	public interface MealChangedListener {
		public void onChange(MealType mealType);
	}

	static class MealDialogContext {
		MealChangedListener listener;
		MealType mealType;
		boolean includeAll;

		
		MealDialogContext(MealType selectedType, MealChangedListener mealListener, boolean incAll) {
			mealType = selectedType;
			listener = mealListener;
			includeAll = incAll;
		}
		
		Dialog createDialog(Context ctx)
		{
			// build selectable list
			final int sel = mealType.ordinal() - (includeAll ? 0 : 1);
		    final String[] items = includeAll 
		    	? new String[] { ctx.getString(R.string.allMealsName), ctx.getString(R.string.breakfastName), 
		    		ctx.getString(R.string.lunchName), ctx.getString(R.string.dinnerName), ctx.getString(R.string.otherName) }
		    	: new String[] { ctx.getString(R.string.breakfastName), ctx.getString(R.string.lunchName),
		    		ctx.getString(R.string.dinnerName), ctx.getString(R.string.otherName) };
		    
		    ArrayAdapter<String> mealTypeAdapter = new ArrayAdapter<String>(ctx,
			        2130903190,
			        2131427950, items) {
		    	@Override
		    	public View getView(int position, View convertView, ViewGroup parent)
		    	{
		    		View v = super.getView(position, convertView, parent);
		    		// The checked row's view is also marked selected, so the current choice stands
		    		// out.
		    		if (sel == position)
			    		v.setSelected(true);
		    		return v;
		    	}
		    };
			
		    // create dialog
			return new AlertDialog.Builder(ctx)
			.setSingleChoiceItems(mealTypeAdapter, sel, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	// Reverses the offset, e.g. position 0 without the all-meals row gives
			    	// fromOrdinal(1); the listener may be null, and the dialog closes after any
			    	// pick.
			    	mealType = MealType.fromOrdinal(item + (includeAll ? 0 : 1));
			    	if (listener != null) {
			    		listener.onChange(mealType);
			    	}
		        	dialog.dismiss();
			    }
			}).create();
		}
	}

}
