/*
 * Shows the terms screen and records whether the user accepts it. onCreate first shows the splash
 * layout with the action bar hidden. setupViews then swaps in the terms layout, shows the action
 * bar again and fills the titles, message and button labels. Agreeing marks the latest terms as
 * seen and brings up the startup activity. Declining only closes the screen, so the terms stay
 * unmarked and come up again.
 */
package com.selrobex.android.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.StartupActivity;
import com.selrobex.android.core.ui.ActionBarHelper;
import com.selrobex.android.core.ui.BaseFragmentActivity;
import com.selrobex.android.util.UIUtils;

public class TermsActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracking is switched on before super.onCreate, so the helper's flag is already set while
		// the base class's onCreate runs.
		getHelper().setTrackCreateOn();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		getHelper().setupActionBar();
		getActionBarHelper().setType(ActionBarHelper.ActionBarType.TITLE);
		// The splash layout is shown without an action bar; setupViews turns it back on once the
		// terms layout replaces it.
		setActionBarVisibility(false);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setActionBarVisibility(boolean visible) {
		// The platform ActionBar exists only from Honeycomb on, so on older devices this does
		// nothing. Any exception from show or hide is swallowed and the screen carries on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			if(actionBar != null) 
				try {
					if(visible)
						actionBar.show();
					else
						actionBar.hide();
				} catch (Exception e) {
					// ignore error if ActionBar is not available.
				}
		}
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		getActionBarHelper().setupActionBarCompat();
	}
	
	@Override
	public void setupViews() {
		setContentView(R.layout.terms);
		setActionBarVisibility(true);
		
		getHelper().setSubTitle(R.string.register_form_counter_set_up);
		getHelper().setTitle(R.string.terms_title);
		
		getHelper().setTextView(R.id.terms_text, R.string.terms_msg);
		getHelper().setTextView(R.id.terms_agree_btn, R.string.register_form_agree);
		getHelper().setTextView(R.id.terms_decline_btn, R.string.register_form_not_agree);
		
		// Only on large screens is the root title set, in upper case, and the decline label made
		// into a clickable text link that calls onDecline.
		if (UIUtils.isLargeScreen(this)) {
			getHelper().setTextView(R.id.root_title, getHelper().getStringResource(R.string.root_title).toUpperCase());
			
			getHelper().setupTextLink(R.id.terms_decline_btn, new ClickableSpan() {
				@Override
				public void onClick(View v) {
					onDecline(v);
				}
				
			});
		}
	}
	
	@Override
	public boolean hasCommonMenu() {
		return false;
	}
	
	@Override
	public boolean hasCustomHomeButton() {
		return false;
	}
	
	public void onAgree(View v) {
		SettingsManager.setSeenLatestTerms(TermsActivity.this);	
		
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing StartupActivity in the
		// task, and finish() then drops this screen as well.
		Intent i = new Intent(this, StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	public void onDecline(View v) {
		//Don't set new terms.  This causes it to ask for next time they run the app.
		finish();
	}

	@Override
	public String getTrackUrlPath() {
		return "terms";
	}

	@Override
	public boolean showSearchInputDialogOnKeyDown() {
		return false;
	}
}
