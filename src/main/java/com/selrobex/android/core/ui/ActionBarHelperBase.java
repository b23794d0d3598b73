/*
 * Emulates an Action Bar on devices that lack one by drawing a custom window title with image
 * buttons for selected menu items. The wrapped inflater from getMenuInflater reads each menu XML
 * before normal inflation, recording which item ids are shown as actions and their visible
 * attribute. setupActionBarCompat then installs the title layout and builds a throwaway menu
 * through the activity's callbacks. It adds a button for every recorded action id, and
 * onCreateOptionsMenu hides those same items in the real menu so they do not appear twice. Buttons
 * and separators are stacked in left and right holders, and setActionVisibility depends on that
 * stacking order.
 */
package com.selrobex.android.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIBuilder;
import com.selrobex.android.util.UIUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A helper class for the current platform to ensure that support for ActionBar it always available.
 * 
 * The helper uses custom title view to bring the ActionBar for Devices before version 3
 * 
 */
public class ActionBarHelperBase extends ActionBarHelper {

    private static final String TAG = "ActionBarHelperBase";
    private static final String MENU_RES_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private static final String MENU_ATTR_SHOW_AS_ACTION = "showAsAction";
    private static final String MENU_ATTR_ID = "id";
    private static final String MENU_ATTR_VISIBLE = "visible";
    /**
     * Ids collected from menu XML whose showAsAction is always or ifRoom; the set only grows, so
     * ids from every menu inflated through this helper stay in it.
     */
    protected Set<Integer> mActionItemIds = new HashSet<Integer>();
    
    protected ActionBarHelperBase(Activity activity) {
        super(activity);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before the activity sets its content, which is why this
		// sits in onCreate rather than in setupActionBarCompat.
		if(((IBaseActivity)mActivity).getHelper().hasActionBar()) {
			mActivity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE );	
		} else {
			mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}
	
    /**
     * Configures the ActionBarCompat.
     */
    public void setupActionBarCompat() {
    	Logger.d(TAG, "--------- setup compat ActionBar");

    	// Any title views left in the platform's title container are cleared before the compat
    	// layout is set as the custom title.
    	removeCustomTitleLayout();
    	mActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar_compat);

    	setupHomeButton();
        setupActionBarType();

    	// STEP: parse the menu to retrieve the relevant items
    	SimpleMenu menu = new SimpleMenu(mActivity);
    	// Asking the activity to create and prepare its menu triggers inflation, so the action ids
    	// are recorded when the activity inflates through the wrapped inflater.
    	mActivity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    	mActivity.onPrepareOptionsMenu(menu);
    	
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);

			// Only items recorded as actions become buttons; the rest remain in the normal options
			// menu.
			if (mActionItemIds.contains(item.getItemId())) {
				addActionItemCompatFromMenuItem(item);
			}
		}
    }

	private void removeCustomTitleLayout() {

		// just make sure there is no custom layout loading previously (e.g. Android 2.3);
		// this method is not good practice, but it seems to be a pretty reliable way
		try {
			// The container id is read by reflection from an internal resource class, and any
			// failure, including a null container, is swallowed so the step quietly does nothing.
			final Field field = Class.forName("com.android.internal.R$id").getField("title_container");
			final int titleId = (Integer)field.get(null);
			final ViewGroup container = (ViewGroup) mActivity.getWindow().findViewById(titleId);
			container.removeAllViews();
		} catch (Exception e) {
			
		}
	}

    private void setupActionBarType() {
        // TITLE shows the title container and TABS shows the tab host; each lookup is
        // null-checked, so a layout lacking either view is left unchanged.
        int id = type == ActionBarType.TITLE ? R.id.actionbar_title_container : R.id.tabhost;
    	View v = mActivity.findViewById(R.id.actionbar_compat);
    	if(v != null ) {
			v = v.findViewById(id);
			if(v != null) {
				v.setVisibility(View.VISIBLE);
			}
    	}
    }
    
    private void setupHomeButton() {
    	
    	// The home button is added first, so it ends up as the first child of the left holder.
    	if(hasCommonMenu()) {
        		boolean isHomeScreen = isHomeFragment();
        		Logger.d(TAG, "--- isHomeFragment = " + isHomeScreen);
				SimpleMenu menu = new SimpleMenu(mActivity);
				SimpleMenuItem item = new SimpleMenuItem(menu, android.R.id.home, 0, null);
				int icon = R.drawable.ic_title_home;
				item.setIcon(icon);
				ActionBarHelperBase.this.addActionItemCompatFromMenuItem(item);
    	}
	}
	
	private boolean isHomeFragment() {
		int fId = ((IBaseActivity)mActivity).getHelper().getCurrentFragmentId();
		return fId == R.id.fragment_home;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// override the super onCreateOptionsMenu to remove any
		// action items from the overflow menu. These items are
		// cached from the Activity.
		for (Integer actionId : mActionItemIds) {
			// Action items already appear as title buttons, so they are both hidden and disabled
			// here; ids missing from this menu are skipped.
			MenuItem item = menu.findItem(actionId);
			if (item != null) {
				Logger.d(TAG, "---- set item invisible id = " + item.getItemId());
				item.setVisible(false);
				item.setEnabled(false);
			}
		}
		return true;
	}
	
	@Override
	public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
		return new WrappedMenuInflater(mActivity, superMenuInflater);
	}

    private ViewGroup getActionBarCompat() {
    	return (ViewGroup)mActivity.findViewById(R.id.actionbar_compat);
    }
    
    private void removeAllButtons() {
    	ViewGroup bar = getActionBarCompat();
    	((ViewGroup)bar.findViewById(R.id.actionbar_left_holder)).removeAllViews();
    	((ViewGroup)bar.findViewById(R.id.actionbar_right_holder)).removeAllViews();
    }
    
    private View addActionItemCompatFromMenuItem(final MenuItem item) {
    	ViewGroup bar = getActionBarCompat();
        
    	// The method returns null when the compat bar is absent or when the scan action is
    	// requested on a device without a camera; in both cases no button is created.
    	if(bar == null) {
        	return null;
        }
        
    	if(!UIUtils.hasCamera(mActivity) && item.getItemId() == R.id.action_scan) {
    		return null;
    	}
    	
        final ImageButton button = new ImageButton(mActivity, null, R.style.TitleBarAction);
        button.setId(item.getItemId());
        // The button width comes from a dimension resource and it fills the bar's height.
        button.setLayoutParams(new LayoutParams((int)mActivity.getResources().getDimension(R.dimen.action_width), LayoutParams.FILL_PARENT));
        button.setImageDrawable(item.getIcon());
        button.setScaleType(ScaleType.CENTER);
        button.setContentDescription(item.getTitle());
        int backResId = UIUtils.getResourceId(mActivity, R.attr.lisSelectorBackground);
        button.setBackgroundResource(backResId);
        
        // A click is forwarded as a normal options-menu selection, so the activity handles buttons
        // and menu items in one place.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Let the Activity handle events meant for the menu
                mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        });

        boolean isLeftSide = isLeftSideButton(item.getItemId());

        LinearLayout holder = (LinearLayout)bar.findViewById(isLeftSide ? R.id.actionbar_left_holder : R.id.actionbar_right_holder);
        View v = UIBuilder.createTitleBarSeparator(mActivity);
        // Left buttons are inserted before their separator and right buttons after it. Left
        // example: home at 0 with its separator at 1, then back at 2 with its separator at 3.
        // Right example: separator at 0 and A at 1, then separator at 2 and B at 3.
        int index = holder.getChildCount();

        holder.addView(v, index);
        if(!isLeftSide) {
        	index++;
        }
        holder.addView(button, index);
        
        // A false visible attribute read from the menu XML hides both the button and its separator
        // from the start.
        Boolean visibile = mVisibleAttribs.get(item.getItemId());
        if(visibile != null && !visibile) {
        	button.setVisibility(View.GONE);
        	v.setVisibility(View.GONE);
        }
        
        return button;
    }

	private boolean isLeftSideButton(int itemId) {
		return itemId == android.R.id.home  || 
    			itemId == R.id.action_dashboard || 
    			itemId == R.id.action_back || 
    			itemId == R.id.action_close;
	}
	
	@Override
	public void setActionVisibility(int actionItemId, boolean value) {
		super.setActionVisibility(actionItemId, value);
		// The button is found by item id because setId gave it that id; a missing view throws only
		// in debug mode and is otherwise ignored.
		View v = mActivity.findViewById(actionItemId);
		if(v == null) {
			if(CounterApplication.isDebugOn()) {
				throw new IllegalArgumentException("Action was not found in activity layout");
			}
			return;
		}
		
		v.setVisibility(value ? View.VISIBLE : View.GONE);
		
		LinearLayout parent = (LinearLayout) v.getParent();
		int ind = parent.indexOfChild(v);
		boolean isLeftSide = isLeftSideButton(actionItemId);
		
		// remove the separator too
		ind = isLeftSide ? ind + 1 : ind - 1;
		// set the same value to the separator logo
		v = parent.getChildAt(ind);
		v.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	private class WrappedMenuInflater extends MenuInflater {
		MenuInflater mInflater;

		public WrappedMenuInflater(Context context, MenuInflater inflater) {
			super(context);
			mInflater = inflater;
		}

		@Override
		public void inflate(int menuRes, Menu menu) {
			// Metadata is read before delegating so the action ids are known when the real
			// inflation fills the menu.
			loadActionBarMetadata(menuRes);
			mInflater.inflate(menuRes, menu);
		}

		private void loadActionBarMetadata(int menuRes) {
			XmlResourceParser parser = null;
			try {
				parser = mActivity.getResources().getXml(menuRes);

				int eventType = parser.getEventType();
				int itemId;
				int showAsAction;
				boolean eof = false;

				while (!eof) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (!parser.getName().equals("item")) {
							break;
						}
						itemId = parser.getAttributeResourceValue(MENU_RES_NAMESPACE, MENU_ATTR_ID, 0);
						// Items without an android:id attribute read as 0 and are skipped, since
						// they cannot be matched to buttons.
						if (itemId == 0) {
							break;
						}

						// A missing showAsAction reads as -1 and never matches, so the item stays
						// in the normal menu.
						showAsAction = parser.getAttributeIntValue(MENU_RES_NAMESPACE, MENU_ATTR_SHOW_AS_ACTION, -1);
						if (showAsAction == MenuItem.SHOW_AS_ACTION_ALWAYS || showAsAction == MenuItem.SHOW_AS_ACTION_IF_ROOM) {
							mActionItemIds.add(itemId);
						}
						// The visible attribute is recorded for every item with an id, not only
						// for action items, and an absent attribute means true.
						boolean visible = parser.getAttributeBooleanValue(MENU_RES_NAMESPACE, MENU_ATTR_VISIBLE, true);
						mVisibleAttribs.put(itemId, visible);
						break;
					case XmlPullParser.END_DOCUMENT:
						eof = true;
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				// Parse and read errors are rethrown as InflateException, matching how failed menu
				// inflation is reported, and the parser is closed in the finally block either way.
				throw new InflateException("Error inflating menu XML", e);
			} catch (IOException e) {
				throw new InflateException("Error inflating menu XML", e);
			} finally {
				if (parser != null) {
					parser.close();
				}
			}
		}

	}
}
