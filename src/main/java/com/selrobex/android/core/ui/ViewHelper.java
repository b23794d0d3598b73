/*
 * Gives an activity-bound screen view lookups, setters and a background-load lifecycle; subclasses
 * supply the Activity through getActivity, which the lookup methods call. onInit runs a
 * ProgressCallback's doInit in an AbstractTask, then calls doSetupViews on success or initFailed
 * on error, skipping both once cancelled; stopInit cancels that task, and the progress callbacks
 * show or hide a loading panel. getViewById and the methods built on it throw
 * IllegalArgumentException for a missing id, while setVisibility, setTextValue,
 * attachOnClickListener and similar methods skip silently.
 */
package com.selrobex.android.core.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.core.AbstractTask;
import com.selrobex.android.core.TaskProgressListener;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;

public abstract class ViewHelper implements TaskProgressListener {
	
    private static final String TAG = "ViewHelper";
    
    /**
     * Holds only the latest task; each onInit call replaces it without cancelling an earlier one,
     * so stopInit reaches only the newest.
     */
    private AbstractTask taskLoad;
    
    public void onInit(final ProgressCallback context) {
    	taskLoad = new AbstractTask(context, true) {   

			@Override
			protected Boolean process(String... params) {
				return context.doInit();
			}

			@Override
			protected void processFinished() {
				// A cancelled task may still finish, so views are set up only if stopInit did not
				// cancel it.
				if (!isCancelled()) {
					context.doSetupViews();							
				}
			}

			@Override
			protected void onError(String params) {
				if (!isCancelled()) {
					// Exceptions from initFailed are logged, not rethrown, so the error path
					// cannot crash the task's completion.
					try {
						context.initFailed();	
					} catch(Exception ex) {
						Log.e(TAG, "initFailed threw while handling a load error", ex);
					}
				}
			}     	
        };
        taskLoad.execute();       
    }
    
    public void stopInit() {
    	Logger.d(TAG, "--- Going to stop.....");
    	// Nothing to stop before onInit has run or once the task has stopped working; cancel(true)
    	// also interrupts the running doInit.
    	if (taskLoad != null && taskLoad.isWorking()) {
    		Logger.d(TAG, "--- Interrupt and stop LOADING process.");
    		taskLoad.cancel(true);
    	} 
    }
    protected abstract Activity getActivity();
    
    public void onShowTaskProgress(String msg) {
		Logger.d(TAG, "--- onShowTaskProgress");
    	Activity context = getActivity();
        if (context != null) {
        	
        	// The activity-wide panel id is tried first, then the generic one; if neither exists
        	// no panel is shown.
        	View fl = context.findViewById(R.id.loading_activity);
        	if (fl == null) {
        		fl = context.findViewById(R.id.loading);
        	}
        	
        	if (fl != null) {
	        	// A null message falls back to the shared_loading string.
	        	setTextView(fl, R.id.text, msg == null ? getStringResource(R.string.shared_loading) : msg);
	        	setVisibility(fl, true);
        	}
        }    	
    }
    
    public void onDismissTaskProgress() {
		Logger.d(TAG, "--- onDismissTaskProgress");
    	Activity context = getActivity();
        if (context != null) {
        	View fl = context.findViewById(R.id.loading_activity);
        	if (fl == null) {
        		fl = context.findViewById(R.id.loading);
        	}
        	    		
        	// setVisibility(View, boolean) ignores a null panel, so dismissing on a screen without
        	// one is harmless.
        	setVisibility(fl, false);
        }    	    	
    }
    
    public void trackPage(Object path) {
    	if (path != null) {
    		// The path is cast to String, so a non-String object throws ClassCastException; null
    		// skips tracking entirely.
    		Logger.d(TAG, (String)path);
    		
    		AnalyticsUtils.getInstance(getActivity()).trackPageCreate((String)path);
    	}
    }
    
    public void trackPage(Object path, String query) {
        if (path != null) {
            // A null query is logged as the text "null" but passed on unchanged.
            Logger.d(TAG, (String)path + " " + query);
            
            AnalyticsUtils.getInstance(getActivity()).trackPageCreate((String)path, query);
        }    	
    }	
    
    public View inflate(int resource) {
    	return getActivity().getLayoutInflater().inflate(resource, null);
    }
    
    public void inflateStub(int viewStubId) {
    	ViewStub viewStub = (ViewStub) getActivity().findViewById(viewStubId);
    	if (viewStub != null) {
    	    // After inflation the stub leaves the hierarchy, so a repeat call normally finds
    	    // nothing and does nothing.
    	    viewStub.inflate();
    	}    	
    }    
    
    public View getViewById(int viewID) {
        View rv = getActivity().findViewById(viewID);
        // Throws instead of returning null, so callers can use the result without a null check.
        if (rv == null) {
            throw new IllegalArgumentException("View was not found by id " + viewID);
        }
        return rv;
    }
    
    public View getViewById(int rootViewID, int viewID) {
        // Searching inside the given root lets the same child id repeat across included layouts.
        View root = getActivity().findViewById(rootViewID);
        if (root == null) {
            throw new IllegalArgumentException("Parent view was not found by id " + rootViewID);
        }

        View rv = root.findViewById(viewID);
        if (rv == null) {
            throw new IllegalArgumentException("View was not found by id " + viewID);
        }

        return rv; 
    } 

	
	public void setVisibility(int viewID, boolean isVisible) {
    	View v = this.getActivity().findViewById(viewID);
    	if (v != null) {
    		// Hiding uses GONE, not INVISIBLE, so the view's layout space is released.
    		v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    	}
    }  
    
    public void setVisibility(View v, boolean isVisible) {
    	if (v != null) {
    		v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    	}
    }	
    
    public boolean isVisible(int viewID) {
    	View v = this.getActivity().findViewById(viewID);
    	if (v != null) {
    		// An INVISIBLE view counts as visible here; only GONE or a missing view gives false.
    		return v.getVisibility() != View.GONE;
    	}
    	return false;
    }    
    
    
    public void requestFocus(EditText editText) {
    	if (editText != null) {
    		editText.requestFocus();
    		// Puts the cursor at the end of the text: for "abc" the selection becomes 3.
    		editText.setSelection(editText.getText().length());
    	}
    }
    
    public void setListItemSimulation(View v) {
    	if (v == null) {
            throw new IllegalArgumentException("Can't find simulated list item in layout.");
        }
		
    	v.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Mirrors focus into the selected state so a lone row looks like a focused list
				// item.
				v.setSelected(hasFocus);
			}
		});
    }
    
    public void setSimulatedListItemText(int listItemID, CharSequence text) {
    	// getViewById throws first when the row is missing; the row's row_text child gets the
    	// text.
    	View view = getViewById(listItemID);
    	setListItemSimulation(view);
        CounterActivitySupport.setTextView(view, R.id.row_text, text);
    }
    
    public void setSimulatedListItemText(int listItemID, int textID) {
    	View view = getViewById(listItemID);
    	setListItemSimulation(view);
        CounterActivitySupport.setTextView(view, R.id.row_text, getStringResource(textID));
    }    
    
    
    public String getStringResource(int resID) {
    	return CounterActivitySupport.getStringResource(getActivity(), resID);
    }
    
    public String getFormatedStringResource(int resID, Object... args) {
    	return CounterActivitySupport.getFormatedStringResource(getActivity(), resID, args);
    }    
    
   
    public void setTextView(View v, int textViewID, int stringID) {
        CounterActivitySupport.setTextView(v, textViewID, stringID);
    }    
    
    public void setTextView(View v, int textViewID, CharSequence txt) {
    	CounterActivitySupport.setTextView(v, textViewID, txt);
    }
    
    public void setTextView(int textViewID, int stringID) {
    	CounterActivitySupport.setTextView(getActivity(), textViewID, stringID);
    } 
    
    public void setTextView(int rootID, int textViewID, CharSequence txt) {
        View root = getActivity().findViewById(rootID);
        if (root == null) {
        	throw new IllegalArgumentException("Cant' find parent view");
        }
        setTextView(root, textViewID, txt);
    }   
    
    public void setTextView(int rootID, int textViewID, int stringID) {
        View root = getActivity().findViewById(rootID);
        if (root == null) {
        	throw new IllegalArgumentException("Cant' find parent view");
        }
        setTextView(root, textViewID, stringID);
    }    

    public void setTextView(int textViewID, CharSequence txt) {
    	CounterActivitySupport.setTextView(getActivity(), textViewID, txt);
    }
    
    public void setFormatedTextView(View v, int textViewID, int stringID, Object... args) {
        CounterActivitySupport.setFormatedTextView(v, textViewID, stringID, args);    	
    }    
    
    public static void  setFormatedTextView(View v, int textViewID, CharSequence txt, Object... args) {
        CounterActivitySupport.setFormatedTextView(v, textViewID, txt, args);    	
    }    

    
    public Object getSpinnerSelectedItem(int spinnerID) {
    	Spinner spinner = (Spinner)getActivity().findViewById(spinnerID);
    	// Returns null when the spinner has no selected item.
    	return spinner.getSelectedItem();
    }

    public void setImageView(int viewID, int imgResource) {
    	CounterActivitySupport.setImageView(getActivity(), viewID, imgResource);
    }

    public void setImageView(View parentView, int viewID, int imgResource) {
    	CounterActivitySupport.setImageView(parentView, viewID, imgResource);
    }    

    public void setImageView(View parentView, int viewID, Drawable imgDrawable) {
        // A null parent throws only in debug builds; otherwise the resulting NullPointerException
        // is caught and logged.
        if (parentView == null && CounterApplication.isDebugOn()) {
            throw new IllegalArgumentException("View parameter can't be null");
        }

        try {
            ImageView rv = (ImageView)parentView.findViewById(viewID);
            rv.setImageDrawable(imgDrawable);
        } catch (NullPointerException ex) {
            // A missing view also lands here; the id is logged in hex, so 255 prints as "ff".
            Log.e(TAG, "Can't find view by id = " + Integer.toHexString(viewID) + ": " + ex.getMessage());
        }
    }
    
    public void setHeadingTextView(int textViewID, CharSequence title) {
    	setHeadingTextView(null, textViewID, title);
    }
    
    public void setHeadingTextView(int textViewID, int strId) {
    	setHeadingTextView(null, textViewID, getActivity().getString(strId));
    }    
    
    public void setHeadingTextView(View view, int textViewID, CharSequence title) {
    	// Search the whole activity when no parent view is given.
    	View v = null;
    	if (view == null) {
    		v = getActivity().findViewById(textViewID); 	
    	} else {
    		v = view.findViewById(textViewID);
    	}
    	if (v != null) {
    		// The found view is a container whose row_text child receives the title.
    		setTextView(v, R.id.row_text, title);
    	}
    }  
    
    public void setTextViewHint(int textViewID, int hintResId) {
        // Throws IllegalArgumentException when the view is missing, through getViewById.
        TextView tv = (TextView)this.getViewById(textViewID);
        tv.setHint(this.getStringResource(hintResId));
    }    
    
    public void setTextViewHint(int parentViewID, int textViewID, String hint) {
        TextView tv = (TextView)this.getViewById(parentViewID, textViewID);
        tv.setHint(hint);
    }

    public void setTextValue(int textViewID, String value) {
    	View v = getActivity().findViewById(textViewID);
    	// A missing view is skipped without an error.
    	if (v != null) {
    		TextView tv = (TextView)v;
    		tv.setText(value); 
    	}    	
    }

    public void setTextValue(int textViewID, int stringID) {
    	setTextValue(textViewID, getStringResource(stringID));
    }        
    
    public void setTextValue(int parentViewId, int textViewId, String value) {
    	View parentView =  getActivity().findViewById(parentViewId);
    	if (parentView != null) {
    		View v = parentView.findViewById(textViewId);
    		if (v != null) {
    			TextView tv = (TextView)v;
    			tv.setText(value); 
    		}
    	}
    }
    
    public String getTextValue(int textViewId) {
    	TextView tv = (TextView)this.getViewById(textViewId);
    	return tv.getText().toString();
    }

    public String getTextValue(int parentViewId, int textViewId) {
    	TextView tv = (TextView)this.getViewById(parentViewId, textViewId);
    	return tv.getText().toString();
    }    
    
    public void setSpinnerValue(int spinnerId, Object value) {
    	Spinner spinner = (Spinner)this.getViewById(spinnerId);
    	ArrayAdapter adapter = (ArrayAdapter)spinner.getAdapter();
    	// getPosition matches with equals: for items "a", "b", "c" and value "b" it returns 1, and
    	// an absent value gives -1 and leaves the selection unchanged.
    	int position = adapter.getPosition(value);
    	if (position != -1) {
    		spinner.setSelection(position);
    	} else {
    		Logger.d(TAG, "Value was not found in spinner's adapter array");
    	}
    }

    public void attachOnClickListener(int viewID, View.OnClickListener clickListener) {
        View view = getActivity().findViewById(viewID);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }    
    
    public void setupTextLink(View view, int textViewId, ClickableSpan clickSpan) {
    	View start = view;
        TextView textView = (TextView)(start != null ? start.findViewById(textViewId) : 
        												getActivity().findViewById(textViewId));
        if (textView != null) {
            // Setting the movement method first makes the TextView store its text as a Spannable,
            // which the cast below relies on; LinkMovementMethod also delivers taps to the
            // ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable mySpannable = (Spannable)textView.getText();
            // The span covers the whole text, from 0 to its length, so any tap on the text
            // triggers it.
            mySpannable.setSpan(clickSpan, 0, mySpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    
    public void setupTextLink(int textViewId, ClickableSpan clickSpan) {
    	setupTextLink(null, textViewId, clickSpan);
    }    
    
    public void showUnexpectedError() {    	
    	// Hands the localized unexpected-error message to the shared initialization error handler.
    	CounterActivitySupport.handleInitializeError(getActivity(), getStringResource(R.string.unexpected_error_msg));
    }    
}
