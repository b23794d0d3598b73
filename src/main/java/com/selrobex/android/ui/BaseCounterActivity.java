package com.selrobex.android.ui;

import android.app.Activity;

/**
 * All your Selrobex activities should implement this interface  
 */
public interface BaseCounterActivity {
	
	 /**
     * Determines whether a key press should show the search input dialog  
     * 
     * @return true if search should be executed
     */
    public boolean showSearchInputDialogOnKeyDown();

    /**
     * Getter on self lead in UI activity class (eg. Activity,ListActivity).
     * 
     * @return self instance as parent type
     */
	public Activity getActivity();
}
