/*
 * Explains syncing and shows either the sign-in and register choices or the linked account's name
 * and email, depending on whether an account is already linked. On each resume a progress
 * indicator is shown and a worker thread runs initialize, which reads the account into the account
 * field and posts one of three codes to finishInitializingHandler. The handler runs on the UI
 * thread and either switches to the linked panel, simply removes the progress for an unlinked
 * user, or hands a failure to CounterActivitySupport. The buttons move on to the sign-in form, the
 * register form or the landing screen.
 */
package com.selrobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selrobex.android.data.Account;
import com.selrobex.android.util.AnalyticsUtils;

/**
 * Explains syncing and lets the user sign in or register, or shows the
 * account that is already linked.
 */
public class RegisterSplash
	extends CounterActivity
{
	private static final String URL_PATH = "register_splash";	// To track register_splash as a page

	/**
	 * The ID for the handle message.
	 */
	private static final int MESSAGE_SYNCED = 0;
	/**
	 * MESSAGE_NEW covers both a missing account and one that is not linked.
	 */
	private static final int MESSAGE_NEW = 1;
	private static final int MESSAGE_FAIL = 2;

	/**
	 * The connected account to display.
	 */
	private Account account;
	
	/**
	 * The View to switch after the job is done. 
	 */
	protected View linked;

	/**
	 * A handler to help us get done with the loading of the data for the first 
	 * async time.
	 */
	private Handler finishInitializingHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == MESSAGE_SYNCED)
			{
				// account is written on the worker thread before the message is sent, so it is set
				// when MESSAGE_SYNCED arrives.
				findViewById(R.id.register_splash_linked).setVisibility(View.VISIBLE);
				findViewById(R.id.register_splash_unlinked).setVisibility(View.GONE);
				setTextView(R.id.register_account_name_value, account.getName());
				setTextView(R.id.register_account_email_value, account.getEmail());
				dismissWaitingProgress();
			}
			else if(msg.what == MESSAGE_NEW)
			{
				dismissWaitingProgress();
			}
			else
			{
				// Progress is not dismissed on this path; handleInitializeError receives the
				// activity and the message.
				CounterActivitySupport.handleInitializeError(RegisterSplash.this, getStringResource(R.string.register_splash_sync_settings_failure));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.register_splash);

		setSubTitle(getStringResource(R.string.root_sync));
		setTitle(getStringResource(R.string.register_splash_title));

		setTextView(R.id.register_splash_whyconnect, R.string.register_splash_why_sync);
		String header = getFormatedStringResource(R.string.register_splash_powered, "\nNutriTracker.example");
		setTextView(R.id.register_splash_header, header);
		
		setTextView(R.id.register_splash_makeconnection, R.string.register_splash_connection);
		setTextView(R.id.register_splash_alreadyregistered, R.string.register_splash_members);
		setTextView(R.id.register_splash_notyetregistered, R.string.register_splash_newbies);
		setTextView(R.id.register_splash_register_point_1, R.string.register_splash_phone);
		setTextView(R.id.register_splash_register_point_2, R.string.register_splash_point3);
		setTextView(R.id.register_splash_register_point_3, R.string.register_splash_point4);
		setTextView(R.id.register_account_name_label, R.string.register_form_account);
		setTextView(R.id.register_account_email_label, R.string.shared_email);
		
		setTextView(R.id.register_splash_success_text, getStringResource(R.string.register_splash_linked_point1) + "\n\n" + getStringResource(R.string.register_splash_linked_point2));
		Button signin = (Button)findViewById(R.id.register_splash_signin);
		signin.setText(getStringResource(R.string.shared_log_me_in));
		signin.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(RegisterSplash.this, SignInForm.class));
				// finish() removes this screen, so going back from the sign-in form skips it.
				finish();
			}
		});

		Button register = (Button)findViewById(R.id.register_splash_register);
		register.setText(getStringResource(R.string.shared_register));
		register.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(RegisterSplash.this, RegisterForm.class));
				finish();
			}
		});

		Button successOK = (Button)findViewById(R.id.register_splash_success_ok);
		successOK.setText(getStringResource(R.string.shared_ok));
		successOK.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing Landing in the task and closes
				// the activities above it; this activity is not finished explicitly.
				startActivity(new Intent(RegisterSplash.this, Landing.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});

		Button successChange = (Button)findViewById(R.id.register_splash_success_change);
		successChange.setText(getStringResource(R.string.shared_change));
		successChange.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Starts the sign-in form with the ALREADY_LINKED extra set to true, then closes
				// this screen.
				startActivity(new Intent(RegisterSplash.this, SignInForm.class).putExtra("ALREADY_LINKED", true));
				finish();
			}
		});
		
		if(savedInstanceState == null )
		{
			AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume rather than only on creation, so the linked state is read again
		// after returning from another screen.
		showWaitingProgress(null);
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				initialize();				
			}
		}).start();
	}

	/**
	 * private initialize()
	 * 
	 * Load the linked account and report the result to the UI thread. 
	 */
	private void initialize()
	{
		// Defaults to NEW, so a null or unlinked account leaves the unlinked panel showing.
		int msg = MESSAGE_NEW;
		
		try
		{
			account = Account.getLickedAccount(this);
			if(account != null && account.isLinked())
			{			
				msg = MESSAGE_SYNCED;
			}
		}
		catch(Exception ex)
		{
			// The exception is passed to pushSilentException instead of propagating, and FAIL is
			// posted.
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;
		}

		finishInitializingHandler.sendEmptyMessage(msg);		
	}
}
