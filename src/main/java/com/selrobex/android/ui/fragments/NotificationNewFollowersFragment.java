/*
 * Adapts BaseNotificationFragment to follower notifications. It supplies the follower repository,
 * a hero image, hint text, a tag and a title, and wraps each event passed to addEventItem in a
 * FollowerItem under the given header. The screen is tracked in C2 only when there is no saved
 * state, and onDestroyView empties the view lookup cache.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selrobex.android.R;
import com.selrobex.android.model.DataServices;
import com.selrobex.android.model.EventRepository;
import com.selrobex.android.model.FollowerEvent;
import com.selrobex.android.model.NotificationEvent;
import com.selrobex.android.ui.ClickHandler;
import com.selrobex.android.ui.DateHeader;
import com.selrobex.android.ui.FollowerItem;
import com.selrobex.android.ui.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;

public final class NotificationNewFollowersFragment
  extends BaseNotificationFragment
{
  private static final String TRACKING_SCREEN;
  private HashMap vc;
  
  static
  {
    TRACKING_SCREEN = "notifications_followers";
  }
  
  public NotificationNewFollowersFragment()
  {
    super(ScreenInfo.Companion.getNotificationNewFollowers());
  }
  
  @Override
  public void C2(Bundle savedInstanceState)
  {
    super.C2(savedInstanceState);
    // Tracked on first creation only, not when restored from saved state.
    if (savedInstanceState == null) {
      trackScreen(TRACKING_SCREEN);
    }
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    clearViewCache();
  }
  
  @Override
  public View findCachedView(int id)
  {
    // The map is created on first use; a missing root view returns null without caching, and a
    // null lookup is retried on later calls.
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
  protected void addEventItem(DateHeader header, ArrayList<j.a.b.g.a<?>> localItems,
      NotificationEvent eachEvent, ClickHandler clickHandler)
  {
    // The cast requires every event from getEventRepository to be a FollowerEvent; any other type
    // throws ClassCastException.
    localItems.add(new FollowerItem((FollowerEvent)eachEvent, header, clickHandler));
  }
  
  @Override
  protected int getHeroImageRes()
  {
    return R.drawable.hero_image_followers;
  }
  
  @Override
  protected String getHintText()
  {
    return getString(R.string.notifications_see_follows);
  }
  
  @Override
  protected String getFragmentTag()
  {
    return "NotificationNewFollowersFragment";
  }
  
  @Override
  protected EventRepository getEventRepository(Context context)
  {
    // Events from this repository are the ones that reach addEventItem.
    return DataServices.Companion.getInstance(context).getFollowerRepository();
  }
  
  @Override
  public void clearViewCache()
  {
    HashMap map = vc;
    if (map != null) {
      map.clear();
    }
  }
  
  @Override
  public String getScreenTitle()
  {
    return getString(R.string.notifications_new_followers);
  }
}
