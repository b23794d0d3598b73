/*
 * A settings screen with one switch that turns the notification badge on and off. setupViews
 * attaches the click listener and sets the switch from the stored setting. Each click reads the
 * stored value, flips it, records an analytics event marked on or off, and writes the new value
 * back. No data is loaded, so isDataReady returns true.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.selrobex.android.AppSettings;
import com.selrobex.android.R;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenType;
import com.selrobex.android.ui.activity.HostActivity;

import java.util.HashMap;

public final class NotificationSettingsFragment
  extends AbstractFragment
{
  private HashMap vc;
  
  public NotificationSettingsFragment()
  {
    super(ScreenInfo.Companion.getNotificationSettings());
  }
  
  /**
   * Static entry point the click listener calls; it forwards to toggleBadge.
   */
  public static final void onBadgeSwitchClick(NotificationSettingsFragment fragment, View view)
  {
    fragment.toggleBadge(view);
  }
  
  private final void toggleBadge(View view)
  {
    Context context = view.getContext();
    if (context != null)
    {
      AppSettings settings = AppSettings.INSTANCE;
      // The new value comes from the stored setting, not from the switch; setupViews sets the
      // switch from that same setting, so the two start equal.
      boolean badgeOn = !settings.isNotificationBadgeOn(context);
      // The event is recorded before saving and is labelled with the new value, so turning the
      // badge on logs on.
      trackEvent(context, "notifications", "settings - nav_bar_notifications", badgeOn ? "on" : "off");
      settings.setNotificationBadgeOn(context, badgeOn);
    }
  }
  
  private final void bindBadgeSwitch()
  {
    ((SwitchCompat)findCachedView(R.id.notification_settings_badge_switch)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        NotificationSettingsFragment fragment = NotificationSettingsFragment.this;
        NotificationSettingsFragment.onBadgeSwitchClick(fragment, view);
      }
    });
  }
  
  @Override
  public void C2(Bundle savedInstanceState)
  {
    super.C2(savedInstanceState);
    // Tracked on a fresh start only, not when restored from saved state.
    if (savedInstanceState == null) {
      trackScreen("settings");
    }
  }
  
  @Override
  public boolean isDataReady()
  {
    return true;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    clearViewCache();
  }
  
  public View findCachedView(int id)
  {
    if (vc == null) {
      vc = new HashMap<>();
    }
    View view = (View)vc.get(id);
    if (view == null)
    {
      View rootView = getView();
      if (rootView == null) {
        return null;
      }
      view = rootView.findViewById(id);
      vc.put(id, view);
    }
    return view;
  }
  
  @Override
  public void clearViewCache()
  {
    HashMap localHashMap = this.vc;
    if (localHashMap != null) {
      localHashMap.clear();
    }
  }
  
  @Override
  public String getScreenTitle()
  {
    return getString(R.string.notifications_news_and_community);
  }
  
  @Override
  protected void setupViews()
  {
    super.setupViews();
    Context context = getContext();
    bindBadgeSwitch();
    AppSettings settings = AppSettings.INSTANCE;
    if (context == null) {
      // requireContext throws if the fragment is detached at this point.
      context = requireContext();
    }
    boolean badgeOn = settings.isNotificationBadgeOn(context);
    SwitchCompat badgeSwitch = (SwitchCompat)findCachedView(R.id.notification_settings_badge_switch);
    // Matches the switch to the stored value that toggleBadge will flip.
    badgeSwitch.setChecked(badgeOn);
  }
  
  @Override
  public ScreenType getScreenType()
  {
    return ScreenType.NewBlackText;
  }
  
  @Override
  public HostActivity.ActionBarButton getActionBarButton()
  {
    return HostActivity.ActionBarButton.BackGray;
  }
  
  public enum Section
  {
    Settings
  }
}
