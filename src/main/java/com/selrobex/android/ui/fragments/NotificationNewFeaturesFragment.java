/*
 * Lists app feature announcements in a RecyclerView, grouped into sections of new and earlier
 * features. loadViewData loads a FeatureSource, and isDataReady reports whether one exists.
 * setupViews asks the new-feature repository for events from that source, turns them into
 * header-grouped items with buildItems, and installs a FeaturesAdapter. A local broadcast
 * receiver, registered in C2 and unregistered in H2, reruns setupViews while the fragment has a
 * view, so the list is rebuilt from a fresh repository load.
 */
package com.selrobex.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrobex.android.R;
import com.selrobex.android.data.FeatureSource;
import com.selrobex.android.model.DataServices;
import com.selrobex.android.model.NewFeatureEvent;
import com.selrobex.android.task.FeatureLoader;
import com.selrobex.android.ui.ClickHandler;
import com.selrobex.android.ui.DateHeader;
import com.selrobex.android.ui.NewFeatureItem;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.HostActivity;
import com.selrobex.android.util.Broadcasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NotificationNewFeaturesFragment
  extends AbstractFragment
{
  private static final String TRACKING_SCREEN;
  private FeatureSource featureSource;
  private HashMap vc;
  private FeaturesAdapter adapter;
  /**
   * Both lists are replaced on every setupViews call.
   */
  private ArrayList<NewFeatureEvent> events = new ArrayList<>();
  private ArrayList<j.a.b.g.a<?>> items = new ArrayList<>();
  private final BroadcastReceiver newFeaturesReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Skipped when there is no view, because setupViews looks up the RecyclerView.
      if (NotificationNewFeaturesFragment.this.getView() != null) {
        NotificationNewFeaturesFragment.this.setupViews();
      }
    }
  };
  
  static
  {
    TRACKING_SCREEN = "notifications_selrobex_news";
  }
  
  public NotificationNewFeaturesFragment()
  {
    super(ScreenInfo.Companion.getNotificationNewFeatures());
  }
  
  // adds the run of events starting at startIndex that share the given flag; returns the index of the last one added
  private final int addFeatureItems(DateHeader header, ArrayList<NewFeatureEvent> events,
      ArrayList<j.a.b.g.a<?>> items, ClickHandler clickHandler, int startIndex, boolean isNewFeature)
  {
    int size = events.size();
    // When the event at startIndex does not match, startIndex itself is returned.
    int lastIndex = startIndex;
    for (; startIndex < size; startIndex++)
    {
      NewFeatureEvent event = events.get(startIndex);
      // The run ends at the first event whose flag differs.
      if (event.isNewFeature() != isNewFeature) {
        break;
      }
      items.add(new NewFeatureItem(event, header, clickHandler));
      lastIndex = startIndex;
    }
    return lastIndex;
  }
  
  private final ArrayList<j.a.b.g.a<?>> buildItems(ArrayList<NewFeatureEvent> events, ClickHandler clickHandler)
  {
    ArrayList<j.a.b.g.a<?>> result = new ArrayList<>();
    int index = 0;
    // Each pass opens a section titled from the current event's flag and consumes the run that
    // follows, so sections split wherever the flag changes. Example: flags true, true, false, true
    // give three sections: new with 2 items, previous with 1, new with 1.
    while (index < events.size())
    {
      NewFeatureEvent event = events.get(index);
      boolean isNewFeature = event.isNewFeature();
      String title = getString(isNewFeature ? R.string.notifications_new_app_feature : R.string.notifications_previous_app_features);
      // The header is not added to the list itself; each item carries it. Adding 1 moves past the
      // last event added, and the run always holds the event at index because its flag is the one
      // tested, so the loop always advances.
      index = addFeatureItems(new DateHeader(title), events, result, clickHandler, index, isNewFeature) + 1;
    }
    return result;
  }
  
  @Override
  public void C2(Bundle savedInstanceState)
  {
    super.C2(savedInstanceState);
    // The screen is tracked on a fresh start only, not when recreated from saved state.
    if (savedInstanceState == null) {
      trackScreen(TRACKING_SCREEN);
    }
    Context context = requireContext();
    // Paired with the unregister in H2, which runs before super.H2.
    Broadcasts.registerLocalReceiver(context, newFeaturesReceiver, Broadcasts.Companion.getNewFeaturesFilter());
  }
  
  @Override
  public void H2()
  {
    Context context = requireContext();
    Broadcasts.unregisterLocalReceiver(context, newFeaturesReceiver);
    super.H2();
  }
  
  @Override
  public boolean isDataReady()
  {
    // True once loadViewData has produced a feature source.
    return featureSource != null;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    clearViewCache();
  }
  
  @Override
  public boolean onBackPressed()
  {
    // Every back press is consumed and handled through goBack.
    goBack();
    return true;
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
    HashMap map = vc;
    if (map != null) {
      map.clear();
    }
  }
  
  @Override
  public String getScreenTitle()
  {
    return getString(R.string.notifications_whats_new);
  }
  
  @Override
  protected void setupViews()
  {
    super.setupViews();
    Context context = requireContext();
    // Events are reloaded on each call, and events, items and the new adapter all refer to the
    // same load.
    items = buildItems(events = DataServices.Companion.getInstance(context).getNewFeatureRepository(context).loadEvents(context, featureSource),
        new ClickHandler(this));
    this.adapter = new FeaturesAdapter(items);
    int recyclerViewId = R.id.notification_new_features_recycler_view;
    RecyclerView layoutTarget = (RecyclerView)findCachedView(recyclerViewId);
    layoutTarget.setLayoutManager(new LinearLayoutManager(context));
    RecyclerView adapterTarget = (RecyclerView)findCachedView(recyclerViewId);
    adapterTarget.setAdapter(this.adapter);
    ((RecyclerView)findCachedView(recyclerViewId)).setHasFixedSize(true);
    j.a.b.a forwardAnimator = this.adapter;
    if (forwardAnimator != null) {
      forwardAnimator.p0(true);
    }
    j.a.b.a reverseAnimator = this.adapter;
    if (reverseAnimator != null) {
      reverseAnimator.o0(true);
    }
    j.a.b.b flexibleAdapter = this.adapter;
    if (flexibleAdapter != null) {
      flexibleAdapter.z2(true);
    }
  }
  
  @Override
  public AbstractFragment.FragmentState loadViewData(Context ctx)
  {
    // requireContext throws if the fragment is not attached.
    Context context = getContext();
    if (context == null) {
      context = requireContext();
    }
    // After this, isDataReady returns true.
    featureSource = new FeatureLoader(null, null, context).load(null);
    return super.loadViewData(ctx);
  }
  
  @Override
  public HostActivity.ActionBarButton getActionBarButton()
  {
    return HostActivity.ActionBarButton.Back;
  }
  
  public final class FeaturesAdapter
    extends j.a.b.b<j.a.b.g.a<?>>
  {
    public FeaturesAdapter(List<? extends j.a.b.g.a<?>> items)
    {
      super((List<j.a.b.g.a<?>>)(List)items);
    }
  }
}
