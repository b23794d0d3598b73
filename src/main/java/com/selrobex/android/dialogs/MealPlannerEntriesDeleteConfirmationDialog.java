/*
 * Confirmation dialog for deleting meal-plan entries, shown as an AlertDialog with a title, a
 * message, an agree button and a cancel button. onCreate takes a ResultReceiver from the
 * arguments. Agreeing sends that receiver result code Integer.MIN_VALUE with an empty bundle;
 * cancelling sends nothing.
 */
package com.selrobex.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.appcompat.app.AlertDialog;

import com.selrobex.android.R;
import com.selrobex.android.ui.fragments.DialogFiveUnitsFragment;

import java.util.HashMap;

public final class MealPlannerEntriesDeleteConfirmationDialog extends DialogFiveUnitsFragment {
	private ResultReceiver resultReceiver;
	private HashMap viewCache12;

	/**
	 * Static accessor that the anonymous click listener uses to read the receiver at the moment of
	 * the click.
	 */
	public static final ResultReceiver getResultReceiver(MealPlannerEntriesDeleteConfirmationDialog mealPlannerEntriesDeleteConfirmationDialog) {
		return mealPlannerEntriesDeleteConfirmationDialog.resultReceiver;
	}


	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Stays null when the arguments lack the key, and agreeing then sends nothing.
			this.resultReceiver = (ResultReceiver) arguments.getParcelable("result_receiver_meal_plan_empty_meal_result_receiver");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearDialogViewCache();
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		AlertDialog.Builder builder;
		Context context = requireContext();
		if (context != null) {
			builder = new AlertDialog.Builder(context);
		} else {
			builder = null;
		}
		if (builder != null) {
			builder.setTitle(context.getString(R.string.saved_meal_meal_delete));
		}
		if (builder != null) {
			builder.setMessage(context.getString(R.string.saved_meal_meal_delete_confirmation));
		}
		if (builder != null) {
			// AlertDialog buttons dismiss the dialog after their listener runs, so neither button
			// closes it explicitly.
			builder.setPositiveButton(context.getString(R.string.trigger_agree), new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialogInterface, int i) {
					ResultReceiver receiver = MealPlannerEntriesDeleteConfirmationDialog.getResultReceiver(MealPlannerEntriesDeleteConfirmationDialog.this);
					if (receiver != null) {
						// The receiver learns of agreement only through result code
						// Integer.MIN_VALUE; the bundle carries no data.
						receiver.send(Integer.MIN_VALUE, new Bundle());
					}
				}
			});
		}
		if (builder != null) {
			// The shared no-op listener means cancel only dismisses the dialog.
			builder.setNegativeButton(context.getString(R.string.shared_cancel), NoOpClickListener.INSTANCE);
		}
		Dialog dialog;
		// If no builder or no dialog was produced, a plain Dialog with the platform dialog theme
		// is returned, so this method never returns null.
		if (builder == null || (dialog = builder.create()) == null) {
			dialog = new Dialog(context, android.R.style.Theme_Dialog);
		}
		return dialog;
	}


	@Override
	public void clearDialogViewCache() {
		HashMap hashMap = this.viewCache12;
		if (hashMap != null) {
			hashMap.clear();
		}
	}
}
