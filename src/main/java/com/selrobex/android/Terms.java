/*
 * Terms-of-use screen: it starts on the splash layout, and setupViews replaces that with the terms
 * layout, title, text and two button labels. Agreeing records that the latest terms were seen,
 * opens startup and closes this screen; declining only closes it. The hardware search key opens no
 * search dialog here.
 */
package com.selrobex.android;

import android.os.Bundle;
import android.view.View;

public class Terms extends CounterActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}

	protected void setupViews() {
		setContentView(R.layout.terms);
		setSubTitle(getStringResource(R.string.register_form_counter_set_up));
		setTitle(getStringResource(R.string.terms_title));
		setTextView(R.id.terms_text, R.string.terms_msg);
		setTextView(R.id.terms_agree_btn, R.string.register_form_agree);
		setTextView(R.id.terms_decline_btn, R.string.register_form_not_agree);
	}

	public void onAgree(View view) {
		SettingsManager.setSeenLatestTerms(this);
		CounterActivitySupport.goStartup(this);
		finish();
	}
	
	public void onDecline(View view) {
		finish();
	}

	@Override
	protected String getTrackUrlPath() {
		return "terms";
	}

	// no search dialog on the hardware search key for this screen
	@Override
	public boolean showSearchInputDialogOnKeyDown()
	{
		return false;
	}

}
