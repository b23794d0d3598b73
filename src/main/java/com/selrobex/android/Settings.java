/*
 * Edits three preferences, the energy measure, the market and the home type, through spinners. On
 * each resume, a background thread loads the market list and, unless instance state was just
 * restored, the stored preferences; finishInitializingHandler then fills the spinners on the UI
 * thread and selects the current values. Saving disables the controls, writes all three selections
 * on another thread and refreshes widgets. It then either goes home or shows an error toast and
 * enables the controls again.
 */
package com.selrobex.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.selrobex.android.data.EnergyMeasure;
import com.selrobex.android.data.HomeType;
import com.selrobex.android.lang.Market;
import com.selrobex.android.lang.MarketCollection;
import com.selrobex.android.util.AnalyticsUtils;

public class Settings extends CounterActivity {

	private static final String URL_PATH = "settings";

	/**
	 * Set by onRestoreInstanceState so that initialize keeps the restored selections instead of
	 * overwriting them with stored settings; cleared once the spinners are filled, so later
	 * resumes reload the stored values.
	 */
	private boolean hasLoadedFromSaved = false;

	private static final int SAVE_ID = Menu.FIRST;
	private static final int HOME_ID = Menu.FIRST + 1;

	private Button saveButton;
	
	private Market _market;
	private EnergyMeasure _energyMeasure;
	private HomeType _homeType;
	private Market[] _mktList;

	private Spinner marketField;
	private Spinner energyField;
	private Spinner homeTypeField;

	private static final String LOG_TAG = "Settings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.settings);
		setTitle(getStringResource(R.string.settings_title));

		energyField = (Spinner) findViewById(R.id.settings_energy_list);
		marketField = (Spinner) findViewById(R.id.settings_market_list);
		homeTypeField = (Spinner) findViewById(R.id.settings_home_type_list);

		setTextView(R.id.settings_energy_label,
				R.string.shared_food_measurement);
		setTextView(R.id.settings_market_label,
				R.string.settings_market_picker_title);
		setTextView(R.id.settings_home_type_label,
				R.string.settings_home_screen_preference);

		saveButton = (Button) findViewById(R.id.settings_save_btn);
		saveButton.setText(getStringResource(R.string.shared_save));

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSave();
			}
		});
		
		if(savedInstanceState == null)
			AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
		
		// The row is only hidden; onSave still writes the spinner's value, which initialization
		// sets to the stored home type.
		if (!CounterApplication.isShowCaseMode()) hideHomeTypeSetting();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		menu.add(0, SAVE_ID, 0, getStringResource(R.string.shared_save)).setIcon(
				getResources().getDrawable(android.R.drawable.ic_menu_save));
		menu.add(0, HOME_ID, 0, getStringResource(R.string.shared_counter_home)).setIcon(
				getResources().getDrawable(R.drawable.ic_home));

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {

		case SAVE_ID:
			onSave();
			result = true;
			break;

		case HOME_ID:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Before the spinners have adapters, getSelectedItem returns null and getCode throws; the
		// catch logs it, so saving state never fails the activity.
		try {
			outState.putInt("energy", energyField.getSelectedItemPosition());
			Market mkt = (Market) marketField.getSelectedItem();
			outState.putString("marketCode", mkt.getCode());
			HomeType homeType = (HomeType)homeTypeField.getSelectedItem();
			outState.putInt("homeType", homeType.ordinal());
		} catch (Exception ex) {
			Log.d(LOG_TAG, "Error saving state " + ex.getMessage());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		if (inState != null) {
			try {
				_energyMeasure = EnergyMeasure.fromOrdinal(this, inState.getInt("energy"));
				// Market is rebuilt from its code alone; finishInitializing finds it with
				// ArrayAdapter.getPosition, which compares with equals.
				_market = new Market(inState.getString("marketCode"));
				_homeType = HomeType.fromOrdinal(this,inState.getInt("homeType"));
			} catch (Exception ex) {
				Log.d(LOG_TAG, "Error loading from saved: " + ex.getMessage());
			}
		}
		// Set even when inState is null or reading failed, so the next initialize does not load
		// the stored settings.
		hasLoadedFromSaved = true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress shown here is dismissed by finishInitializingHandler on success.
		showWaitingProgress(null);
		initialize();
	}

	private void hideHomeTypeSetting() {
		findViewById(R.id.settings_home_type_label).setVisibility(View.GONE);
		findViewById(R.id.settings_home_type_list).setVisibility(View.GONE);
	}
	
	/**
	 * what 1 means loading failed and goes to error handling with a generic message; 0 hides
	 * progress and fills the spinners.
	 */
	private Handler finishInitializingHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CounterActivitySupport.handleInitializeError(Settings.this, getStringResource(R.string.unexpected_error_msg));
			} else {
				dismissWaitingProgress();
				finishInitializing();
			}
		}
	};

	private void initialize() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				int msg = 0;
				try {
					_mktList = MarketCollection.getMarkets(Settings.this);
					
					// After a restore, only the market list is reloaded and the restored
					// selections are kept.
					if (!hasLoadedFromSaved) {
						_energyMeasure = SettingsManager.getEnergyMeasure(Settings.this);
						_market = SettingsManager.getLocaleConfig().getMarket();
						_homeType = SettingsManager.getHomeType(Settings.this);
					}

				} catch (Exception ex) {
					Log.d(LOG_TAG, "Error initializing settings: " + ex.getMessage(), ex);
					msg = 1;
				}
				finishInitializingHandler.sendEmptyMessage(msg);
			}

		});
		t.start();
	}

	private void finishInitializing() {

		// Attach the choices to the spinners
		ArrayAdapter<Market> mktAdapter = new ArrayAdapter<Market>(this,
				android.R.layout.simple_spinner_item, _mktList);
		mktAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<EnergyMeasure> energyAdapter = new ArrayAdapter<EnergyMeasure>(
				this, android.R.layout.simple_spinner_item, EnergyMeasure.getAllTypes(this));
		energyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<HomeType> homeTypeAdapter = new ArrayAdapter<HomeType>(
				this, android.R.layout.simple_spinner_item, HomeType.getValues(this));
		homeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketField.setAdapter(mktAdapter);
		energyField.setAdapter(energyAdapter);
		homeTypeField.setAdapter(homeTypeAdapter);

		// The ordinal is used as the spinner position, which relies on getAllTypes listing values
		// in ordinal order; the same holds for getValues below.
		if (_energyMeasure != null)
			energyField.setSelection(_energyMeasure.ordinal());

		if (_market != null)
			marketField.setSelection(mktAdapter.getPosition(_market));
		
		if (_homeType != null)
			homeTypeField.setSelection(_homeType.ordinal());

		hasLoadedFromSaved = false;
	}

	/**
	 * what 0 means all settings were written, so the screen goes home; otherwise an error toast is
	 * shown and the controls are enabled again.
	 */
	private Handler finishSavingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				goHome();
			} else {
				Toast
						.makeText(Settings.this,
								getStringResource(R.string.error_saving_msg), Toast.LENGTH_LONG)
						.show();
				enableUserInput();
			}
		}
	};

	/**
	 * Controls are disabled first, so the selections cannot change while the worker thread reads
	 * them from the spinners.
	 */
	private void onSave() {
		disableUserInput();
		Thread t = new Thread(new Runnable() {
			// Starts at 0 for success and becomes 1 on any exception, giving the handler exactly
			// one result.
			int msg = 0;

			public void run() {
				try {
					SettingsManager.setEnergyMeasure(Settings.this, (EnergyMeasure) energyField
							.getSelectedItem());
					SettingsManager.setHomeType(Settings.this, (HomeType)homeTypeField.getSelectedItem());
					SettingsManager.setMarket(Settings.this, (Market) marketField
							.getSelectedItem());
					// Runs only if all three setters succeed; an exception in one setter skips the
					// remaining setters and this update.
					CounterActivitySupport.forceWidgetUpdate(Settings.this);
				} catch (Exception ex) {
					Log.e(LOG_TAG, "Error savaing settings: " + ex.getMessage());
					msg = 1;
				}
				finishSavingHandler.sendEmptyMessage(msg);
			}
		});
		t.start();
	}

	private void disableUserInput() {
		setUserInputEnabled(false);
		if (saveButton != null) {
			saveButton.setText(getStringResource(R.string.shared_saving));
		}
	}

	private void enableUserInput() {
		setUserInputEnabled(true);
		if (saveButton != null) {
			saveButton.setText(getStringResource(R.string.shared_save));
		}
	}

	private void setUserInputEnabled(boolean enabled) {
		// The null checks let the controls that were not found be skipped without failing.
		View[] controls = { saveButton, energyField, marketField, homeTypeField };
		for (View v : controls) {
			if (v != null)
				v.setEnabled(enabled);
		}
	}
}
