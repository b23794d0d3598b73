/*
 * Abstract screen that lists notification events grouped by day, or shows an empty view when there
 * are none. setupViews fills the empty view's texts and optional icon, then asks
 * createNotificationList for an EventRepository. It either reveals the empty view or turns the
 * events into adapter items for the RecyclerView. buildItems walks the events in order, takes each
 * run's day from the first item's UTC date, and titles a DateHeader with getDateTitle;
 * addEventsForDay then adds that run's events through the addEventItem hook. Views are found
 * through an id cache that J2 clears, and S2 marks notifications read.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrobex.android.R;
import com.selrobex.android.model.DataServices;
import com.selrobex.android.model.EventRepository;
import com.selrobex.android.model.NotificationEvent;
import com.selrobex.android.model.NotificationItem;
import com.selrobex.android.util.AppSettings;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.ui.ClickHandler;
import com.selrobex.android.ui.DateHeader;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.ActionBarTitleType;
import com.selrobex.android.ui.activity.HostActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseNotificationFragment extends AbstractFragment {

    public BaseNotificationFragment(ScreenInfo childScreenInfo) {
        super(childScreenInfo);
    }

    @Override
    public ActionBarTitleType getTitleStyle() {
        return ActionBarTitleType.TEXT;
    }

    @Override
    public HostActivity.ActionBarButton getNavigationStyle() {
        return HostActivity.ActionBarButton.Back;
    }

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public void J2() {
        super.J2();
        this.clearViewCache();
    }

    @Override
    public boolean onBackPressed() {
        this.navigateBack();
        return true;
    }

    /**
     * Looks each id up once under the root view and caches it; with no root it returns null
     * without caching. A null lookup result is stored, but because it reads back as null, it is
     * looked up again on the next call.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.f2();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Empty in this class. Because buildItems adds rows only through this hook, a subclass that
     * does not override it gets an empty list even for dated events.
     */
    protected void addEventItem(DateHeader header, ArrayList<j.a.b.g.a<?>> localItems, NotificationEvent eachEvent, ClickHandler clickHandler) {
    }

    @Override
    public void S2() {
        super.S2();
        Context context = this.C3();

        try {
            // Failures here are swallowed and logged only when debug logging is on, so marking
            // notifications read never throws out of this call.
            DataServices.Companion.getInstance(context).markNotificationsRead(context);
        } catch (Exception e) {
            if (this.isDebugLoggingEnabled()) {
                DebugLog.debug(this.getLogTag(), "DA is inspecting exception: " + e.getMessage());
            }
        }

    }

    // Adds the events that share dateInt, starting at startIndex; returns the index of the last one added.
    private final int addEventsForDay(DateHeader dateHeader, ArrayList<NotificationEvent> events, ArrayList<j.a.b.g.a<?>> items, ClickHandler clickHandler, int startIndex, int dateInt) {
        // lastIndex starts at startIndex so the caller's loop advances by at least one even if
        // nothing is added. Example: days A, A, B at indexes 0 to 2, starting at 0, adds indexes 0
        // and 1 and returns 1; the caller's i++ then resumes at 2.
        int lastIndex = startIndex;
        int length = events.size();
        int index = startIndex;
        while(index < length) {
            NotificationEvent event = events.get(index);
            ArrayList<NotificationItem> eventItems = event.getNotificationItems();
            // Events with no items are skipped without ending the run.
            if (eventItems.size() == 0) {
                ++index;
                continue;
            }
            String utc = eventItems.get(0).getDateUtc();
            // An event whose first date is null or empty is skipped as well and does not move
            // lastIndex.
            if (utc != null && !TextUtils.isEmpty(utc)) {
                int tmpEvntInt = AppSettings.FormatHelper.utcToDateInt(utc);
                if (tmpEvntInt != dateInt) {
                    // The first event of another day ends the run; returning the last added index
                    // makes the caller restart exactly at this event.
                    return lastIndex;
                }

                this.addEventItem(dateHeader, items, event, clickHandler);
                lastIndex = index;
            }

            ++index;
        }

        return lastIndex;
    }

    private final ArrayList<j.a.b.g.a<?>> buildItems(Context appContext, ArrayList<NotificationEvent> events, ClickHandler clickHandler) {
        ArrayList<j.a.b.g.a<?>> items = new ArrayList<>();

        // i is also reassigned from addEventsForDay, so each day's events are handed over once and
        // the loop continues after them.
        for (int i = 0; i < events.size(); i++) {
            ArrayList<NotificationItem> eventItems = events.get(i).getNotificationItems();
            if (eventItems.size() > 0) {
                String utc = eventItems.get(0).getDateUtc();
                // TextUtils.isEmpty is true for null as well, so an undated first item is reported
                // here and its event skipped; the null check after it always passes.
                if (TextUtils.isEmpty(utc)) {
                    DebugLog.reportError("BaseNotificationFragment", eventItems.get(0).getDescription(), new Exception("incomplete entity"), false, false, 24, null);
                } else if (utc != null) {
                    int dateInt = AppSettings.FormatHelper.utcToDateInt(utc);
                    if (this.isDebugLoggingEnabled()) {
                        DebugLog.debug(this.getLogTag(), "DA is inspecting timeZone, support, utc string: " + utc + ", date int: " + dateInt);
                    }

                    DateHeader dateHeader = new DateHeader(this.getDateTitle(appContext, dateInt));
                    // continue after the last event of this day
                    i = this.addEventsForDay(dateHeader, events, items, clickHandler, i, dateInt);
                }
            }
        }

        return items;
    }

    protected final String getDateTitle(Context appContext, int currentDateInt) {
        // The argument is copied before the parameter is reused to hold today's day int.
        int forwardDateInt = currentDateInt;
        currentDateInt = AppSettings.FormatHelper.getTodayDateInt();
        String title;
        // Today, the day before and the day after get relative titles, which relies on adjacent
        // days differing by exactly one in the day int. Any other day is formatted with a pattern
        // read from a string resource.
        if (forwardDateInt == currentDateInt) {
            title = appContext.getString(R.string.food_details_date_today);
        } else if (forwardDateInt == currentDateInt - 1) {
            title = appContext.getString(R.string.food_details_date_yesterday);
        } else if (forwardDateInt == currentDateInt + 1) {
            title = appContext.getString(R.string.food_details_date_tomorrow);
        } else {
            SimpleDateFormat fmt = new SimpleDateFormat(appContext.getString(R.string.EEEE));
            title = fmt.format(AppSettings.FormatHelper.dateFromInt(forwardDateInt));
        }

        return title;
    }


    protected final int getEmptyViewTitleRes() {
        return R.string.notifications_no_notifications;
    }

    protected String getEmptyViewSubTitle() {
        return "";
    }

    protected int getEmptyViewIconRes() {
        // Returns Integer.MIN_VALUE, which setupViews treats as no drawable for the
        // empty-view icon.
        return -2147483648;
    }

    protected EventRepository createNotificationList(Context appContext) {
        return null;
    }

    protected String getLogTag() {
        return "BaseNotificationFragment";
    }

    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        Context ctx = this.C3();
        ((TextView)this.getViewById(R.id.notification_empty_view_title)).setText(this.a2(this.getEmptyViewTitleRes()));
        ((TextView)this.getViewById(R.id.notification_empty_view_sub_title)).setText(this.getEmptyViewSubTitle());
        int iconRes = this.getEmptyViewIconRes();
        // With the sentinel value the drawable is left as the layout defines it.
        if (iconRes != -2147483648) {
            ((ImageView)this.getViewById(R.id.notification_empty_view_icon)).setImageDrawable(androidx.core.content.a.f(ctx, iconRes));
        }
        // The base hook returns null, so without an override the empty view is shown.
        EventRepository eventRepository = this.createNotificationList(ctx);
        if (eventRepository != null) {
            this.notifications = eventRepository.getEvents();
        }

        boolean shouldShowNotifications = false;
        // When no repository is returned, notifications keeps its previous list, which starts
        // empty.
        if (eventRepository != null && this.notifications.size() > 0) {
            shouldShowNotifications = true;
        }

        if (!shouldShowNotifications) {
            RelativeLayout emptyView = (RelativeLayout)this.getViewById(R.id.notification_empty_view);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Items are built only for the non-empty case, and the adapter receives this same
            // list.
            this.adapterItems = this.buildItems(ctx, this.notifications, new ClickHandler(this));
            this.adapter = new BaseNotificationFragment.NotificationAdapter(this.adapterItems);

            ((RecyclerView)this.getViewById(R.id.notification_recycler_view)).setLayoutManager(new LinearLayoutManager(ctx));
            ((RecyclerView)this.getViewById(R.id.notification_recycler_view)).setAdapter(this.adapter);
            ((RecyclerView)this.getViewById(R.id.notification_recycler_view)).setHasFixedSize(true);
            BaseNotificationFragment.NotificationAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.p0(true);
            }

            currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.o0(true);
            }

            currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.z2(true);
            }
        }
    }

    private ArrayList<NotificationEvent> notifications = new ArrayList<>();
    private ArrayList<j.a.b.g.a<?>> adapterItems = new ArrayList<>();
    private BaseNotificationFragment.NotificationAdapter adapter;

    public final class NotificationAdapter extends j.a.b.b<j.a.b.g.a<?>> {
        public NotificationAdapter(List<? extends j.a.b.g.a<?>> items) {
            super((List<j.a.b.g.a<?>>) (List) items);
        }
    }
}
