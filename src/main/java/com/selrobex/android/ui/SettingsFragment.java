/*
 * Lets the user choose energy measure, market and home screen type with three spinners, and saves
 * them. init reads the current values and the market list through SettingsManager and
 * MarketCollection, and setupViews builds the spinners from them, so setupViews depends on init
 * having filled _mktList. Saving, from the button or the menu item, disables input and writes the
 * three selections on a new thread. It then posts 0 or 1 to finishSavingHandler, which goes home
 * on success or shows an error and re-enables input.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.EnergyMeasure;
import com.selrobex.android.data.HomeType;
import com.selrobex.android.lang.Market;
import com.selrobex.android.lang.MarketCollection;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

/**
 * The settings fragment
 */
public class SettingsFragment extends BaseFragment {

  private static final String LOG_TAG = "SettingsFragment";
  private static final String URL_PATH = "settings";
  /**
   * Current values read by init; a null value leaves its spinner at the default position.
   */
  private EnergyMeasure _energyMeasure;
  private Market _market;
  private Market[] _mktList;
  private HomeType _homeType;
  private Button saveButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null)
      AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.settings, container, false);
    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.settings, menu);
    // The title comes from the same string lookup the save button uses.
    menu.findItem(R.id.settings_menu_save).setTitle(getActivityHelper().getStringResource(R.string.shared_save));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;

    // The save item is matched only inside the settings menu group; anything else goes to the base
    // class.
    switch (item.getGroupId()) {
    case R.id.SETTINGS_MENU:
      switch (item.getItemId()) {
      case R.id.settings_menu_save:
          onSave();
          break;
      default:
        handled = super.onOptionsItemSelected(item);
      }
      break;
    default:
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  private void hideHomeTypeSetting() {
    getHelper().getViewById(R.id.settings_home_type_label).setVisibility(View.GONE);
    getHelper().getViewById(R.id.settings_home_type_list).setVisibility(View.GONE);
  }

  @Override
  public boolean init() {
    // Logs and returns false rather than throwing if any of the four reads fails; fields read
    // before the failure keep their values.
    boolean success = false;
    Logger.d(LOG_TAG, "---- Settings init");

    try {
      _mktList = MarketCollection.getMarkets(getActivity());
      _energyMeasure = SettingsManager.getEnergyMeasure(getActivity());
      // The market is taken from the nearest locale configuration.
      _market = SettingsManager.getNearestLocaleConfig(getActivity()).getMarket();
      _homeType = SettingsManager.getHomeType(getActivity());
      success = true;
    } catch (Exception ex) {
      Logger.e(LOG_TAG, "Error loading settings data", ex, false);
    }

    return success;
  }

  @Override
  public void setupViews() {
    Logger.d(LOG_TAG, "---- Settings setupViews");
    super.setupViews();

    getHelper().setTextView(R.id.settings_energy_label, R.string.shared_food_measurement);
    getHelper().setTextView(R.id.settings_market_label, R.string.settings_market_picker_title);
    getHelper().setTextView(R.id.settings_home_type_label, R.string.settings_home_screen_preference);

    saveButton = (Button) getHelper().getViewById(R.id.settings_save_btn);
    saveButton.setText(getActivityHelper().getStringResource(R.string.shared_save));
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSave();
      }
    });

    // All three adapters use the stock spinner layouts; the market list is the array loaded in
    // init.
    ArrayAdapter<Market> mktAdapter = new ArrayAdapter<Market>(getActivity(), android.R.layout.simple_spinner_item, _mktList);
    mktAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    ArrayAdapter<EnergyMeasure> energyAdapter = new ArrayAdapter<EnergyMeasure>(getActivity(), android.R.layout.simple_spinner_item, EnergyMeasure.getAllTypes(getActivity()));
    energyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    ArrayAdapter<HomeType> homeTypeAdapter = new ArrayAdapter<HomeType>(getActivity(), android.R.layout.simple_spinner_item, HomeType.getValues(getActivity()));
    homeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    Spinner energyField = (Spinner) getActivity().findViewById(R.id.settings_energy_list);
    Spinner marketField = (Spinner) getActivity().findViewById(R.id.settings_market_list);
    Spinner homeTypeField = (Spinner) getActivity().findViewById(R.id.settings_home_type_list);

    marketField.setAdapter(mktAdapter);
    energyField.setAdapter(energyAdapter);
    homeTypeField.setAdapter(homeTypeAdapter);

    // Selecting by ordinal requires getAllTypes and getValues to list their values in declaration
    // order.
    if (_energyMeasure != null)
      energyField.setSelection(_energyMeasure.ordinal());
    // getPosition finds the saved market in the loaded list by equality.
    if (_market != null)
      marketField.setSelection(mktAdapter.getPosition(_market));
    if (_homeType != null)
      homeTypeField.setSelection(_homeType.ordinal());

    // Home type setting is only shown in showcase mode on large screens
    if (!CounterApplication.isShowCaseMode() || !UIUtils.isLargeScreen(getActivity()))
      hideHomeTypeSetting();
  }

  @Override
  protected void setupTitles() {
    getActivityHelper().setSubTitle(R.string.selrobex);
    getActivityHelper().setTitle(R.string.settings_title);
  }

  @Override
  protected void setupHeaderBar() {
    getHelper().setHeaderBarValues(R.drawable.header_bar_settings, R.string.settings_title, "");
  }

  private void onSave() {
    // Input is disabled before the thread starts, so the spinners cannot change while their
    // selections are read.
    disableUserInput();
    new Thread(new Runnable() {
      // 0 means saved; it becomes 1 if any write or the widget update throws.
      int msg = 0;

      @Override
      public void run() {
        try {
          SettingsManager.setEnergyMeasure(getActivity(), (EnergyMeasure) getHelper().getSpinnerSelectedItem(R.id.settings_energy_list));
          SettingsManager.setHomeType(getActivity(), (HomeType) getHelper().getSpinnerSelectedItem(R.id.settings_home_type_list));
          SettingsManager.setMarket(getActivity(), (Market) getHelper().getSpinnerSelectedItem(R.id.settings_market_list));
          // Widgets are refreshed only after all three settings are written.
          CounterActivitySupport.forceWidgetUpdate(getActivity());
        } catch (Exception ex) {
          Logger.e(LOG_TAG, "Error savaing settings", ex);
          msg = 1;
        }

        // The result goes through the handler, so the UI work runs on the handler's looper and not
        // on this thread.
        finishSavingHandler.sendEmptyMessage(msg);
      }
    }).start();
  }

  /**
   * Created with no explicit looper, so it runs on the thread that built the fragment.
   */
  private Handler finishSavingHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Messages that arrive when the UI can no longer be updated are ignored.
      if(canUpdateUI()) {
      if (msg.what == 0)
        getActivityHelper().goHome();
      else {
        Toast.makeText(getActivity(),
            getActivityHelper().getStringResource(R.string.error_saving_msg), Toast.LENGTH_LONG).show();
        enableUserInput();
      }
      }
    }
  };

  private void disableUserInput() {
    setUserInputEnabled(false);
    if (saveButton != null)
      saveButton.setText(getActivityHelper().getStringResource(R.string.shared_saving));
  }

  private void enableUserInput() {
    setUserInputEnabled(true);
    if (saveButton != null)
      saveButton.setText(getActivityHelper().getStringResource(R.string.shared_save));
  }

  /**
   * Views that are null, such as a save button not yet found, are skipped.
   */
  private void setUserInputEnabled(boolean enabled) {
    for (final View v : new View[] { saveButton,
        getHelper().getViewById(R.id.settings_energy_list),
        getHelper().getViewById(R.id.settings_home_type_list),
        getHelper().getViewById(R.id.settings_market_list) }) {
      if (v != null)
        v.setEnabled(enabled);
    }
  }
}
