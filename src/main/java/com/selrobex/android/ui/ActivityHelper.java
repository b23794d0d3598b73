/*
 * Wraps a BaseCounterActivity to give view lookup that fails loudly, visibility toggling, rows
 * that act like list items, and string and text helpers. The string and text helpers delegate to
 * CounterActivitySupport. Every view operation goes through the activity returned by the wrapped
 * object's getActivity().
 */
package com.selrobex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;

public class ActivityHelper {
	protected BaseCounterActivity context;

	protected ActivityHelper (BaseCounterActivity context) {
		this.context = context;
	}

	/**
	 * Creates instance of ActivityHelper
	 * 
	 * @param context activity the helper works on
	 * @return new helper instance
	 */
	public static ActivityHelper createInstance(BaseCounterActivity context) {
		ActivityHelper helper = new ActivityHelper(context);
		return helper;
	}

	/**
	 * @return inner activity object
	 */
	private Activity getActivity() {
		return context.getActivity();
	}

	/**
	 * Throws instead of returning null, so a wrong id surfaces at the lookup with the id in the
	 * message.
	 */
	public View getViewById(int id) {
		View v = getActivity().findViewById(id);
		if (v == null) {
			throw new IllegalArgumentException("View was not found by id " + id);
		}
		return v;
	}

	/**
	 * Hidden views use GONE, so they give up their layout space instead of leaving a gap.
	 */
	public void setVisibility(int id, boolean bVisible) {
		View v = getViewById(id);
		v.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Makes the view's selected state follow its focus, so a plain layout gets list-item
	 * highlighting when navigated to with keys.
	 */
	public void setListItemSimulation(View v) {
		if (v == null) {
			throw new IllegalArgumentException(
					"Can't find simulated list item in layout.");
		}
		v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				v.setSelected(hasFocus);
			}
		});
	}

	/**
	 * The view with this id must contain a TextView with id row_text; the text goes there.
	 */
	public void setSimulatedListItemText(int id, CharSequence text) {
		View v = getViewById(id);
		setListItemSimulation(v);
		setTextView(v, R.id.row_text, text);
	}

	public void setSimulatedListItemText(int id, int stringId) {
		View v = getViewById(id);
		setListItemSimulation(v);
		setTextView(v, R.id.row_text, getStringResource(stringId));
	}

	public String getStringResource(int strID) {
		return CounterActivitySupport.getStringResource(getContext(), strID);
	}

	public void setTextView(View parent, int tvID, int txtID) {
		CounterActivitySupport.setTextView(parent, tvID, txtID);
	}

	public void setTextView(View parent, int tvID, CharSequence txt) {
		CounterActivitySupport.setTextView(parent, tvID, txt);
	}

	/**
	 * Set focus to editable text and move the cursor to its end
	 * 
	 * @param edit
	 */
	public void requestFocus(EditText edit) {
		// A null field is ignored. Otherwise the selection is set to the text length, which places
		// the cursor after the last character.
		if (edit != null) {
			edit.requestFocus();
			edit.setSelection(edit.getText().length());
		}
	}

	private Context getContext() {
		return (Context) getActivity();
	}
}
