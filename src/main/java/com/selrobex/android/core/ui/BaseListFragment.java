/*
 * Base list fragment that owns a FragmentHelper and runs a one-time init that survives
 * configuration changes. doInit calls init and marks the fragment loaded only when init succeeds.
 * onActivityCreated then either starts the helper's init path or, once loaded, only rebuilds
 * views. While resumed, the fragment is registered with the application's ServiceHelper under
 * getServiceListenerId, and it is removed in onPause. Titles, banner, pager nesting, id and tag
 * are read from its argument bundle.
 */
package com.selrobex.android.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.service.ServiceCallbackListener;
import com.selrobex.android.service.ServiceHelper;

public class BaseListFragment extends ListFragment implements IBaseFragment, FragmentProgressCallback, ServiceCallbackListener {
	private static final String LOG_TAG = "BaseListFragment";
	
	private final FragmentHelper fragmentHelper;
	/**
	 * Becomes true only after init returns true. Nothing here resets it, so a retained instance
	 * keeps it.
	 */
	private boolean isLoaded;
	private String tag;
	
	public BaseListFragment() {
		isLoaded = false;
		fragmentHelper = FragmentHelper.createInstance(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupActionBarSettings();		
		setHasOptionsMenu(true);
		
		// A retained instance outlives activity recreation, so isLoaded stays true and init is not
		// repeated after a rotation.
		setRetainInstance(true);
	}

	@Override
	public long getServiceListenerId() {
		return -1;
	}
	
	@Override
	public Fragment getFragment() {
		return this;
	}
	
	@Override
	public FragmentHelper getHelper() {
		return fragmentHelper;
	}
	
	public ActivityHelper getActivityHelper() {
		return fragmentHelper.getActivityHelper();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// On the first load the helper decides whether to start init. After a successful load,
		// only the views are set up again for the new activity.
		if(!isLoaded)
			fragmentHelper.onActivityCreated(savedInstanceState);
		else
			this.doSetupViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		setupActionBarSettings();
		
		// The same id is used in onPause to remove the listener, so callbacks reach this fragment
		// only between onResume and onPause.
		getServiceHelper().addListener(getServiceListenerId(), this);
		
		// Fragments nested in a pager ("inside_pager" true) leave the action bar setup to the
		// host.
		if (!isInsideFragment())
			getActivityHelper().getActionBarHelper().setupActionBarCompat();
		
		getActivityHelper().updateActionBarHomeIcon(getFragmentId());
		
		if (!hasHeaderBar() && hasTitles())
			setupTitles();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		getServiceHelper().removeListener(getServiceListenerId());
	}
	
	/**
	 * False once the fragment is detached or its activity is finishing. canInit adds no further
	 * condition unless it is overridden.
	 */
	protected boolean canUpdateUI() {
		final Activity activity = getActivity();
		return activity != null && !activity.isFinishing();
	}

	protected boolean canInit() {
		return canUpdateUI();
	}
	
	@Override
	public boolean doInit() {
		if (!canInit())
			return false;
		
		// A false result leaves isLoaded unchanged, so a later onActivityCreated will go through
		// the helper's init path again.
		final boolean ret = init();
		if (ret) {
			isLoaded = true;
		}
		
		return ret;
	}
	
	public boolean init() {
		return true;
	}
	
	@Override
    public void doSetupViews() {
    	final Activity activity = getActivity();
		// Views are set up only while the activity is alive and the view hierarchy exists, so a
		// late call does nothing.
		if (activity != null && !activity.isFinishing() && getView() != null) {
	    	setupViews();
		}
    }
    
    public void setupViews() {
    	// hide/ show header bar according with screen size
    	if (hasHeaderBar()) {
        	getHelper().inflateHeaderBar();
        	setupHeaderBar();
        }
    }
    
    private void setupActionBarSettings() {
    	getActivityHelper().getActionBarHelper().setHasCommonMenu(hasCommonMenu());
    	getActivityHelper().getActionBarHelper().setHasCloseButton(hasCloseButton());
    }
    
    protected final void setupTitleContainer() {
    	if (hasHeaderBar()) {
    		setupHeaderBar();
    	} else if (hasTitles())
    		setupTitles();
    }
    
    protected boolean hasHeaderBar() {
		return getHelper().hasHeaderBar(getActivity());
	}
    
    protected boolean hasBannerView() {
    	final Bundle args = getArguments();
    	if (args != null)
    		return args.getBoolean("show_banner", true);
    	
    	return true;
    }
    
    protected boolean hasTitles() {
    	final Bundle args = getArguments();
    	if (args != null)
    		return args.getBoolean("show_title", true);
    	
    	return true;
    }
    
    protected boolean isInsideFragment() {
    	return getArguments() != null ? getArguments().getBoolean("inside_pager", false) : false; 
    }
    
    protected void setupTitles() {
    }
    
    protected void setupHeaderBar() {
    }
    
    @Override
    public void initFailed()
    {
    	fragmentHelper.initFailed();
    }
    
    @Override
	public boolean cancelInitProcess() {
		return false;
	}
    
    @Override
	public boolean onBackPressed() {
		return false;
	}
	
    @Override
	public int getFragmentId() {
		// Returns 0 when there are no arguments or fragment_id is absent.
		final Bundle args = getArguments();
		return args != null ? args.getInt("fragment_id") : 0;
	}
    
    @Override
	public void stopInit() {
		getHelper().stopInit();
	}
    
    @Override
	public ServiceHelper getServiceHelper() {
		// This requires an attached activity whose application is a CounterApplication; otherwise
		// the call throws.
		return ((CounterApplication) (getActivity().getApplication())).getServiceHelper();
	}
    
    @Override
	public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle requestExtras) {
    	
	}
    
    @Override
	public void onShowTaskProgress(String message) {
    	getHelper().onShowTaskProgress(message);
	}
	
    @Override
	public void onDismissTaskProgress() {
    	getHelper().onDismissTaskProgress();
	}
    
	public String getFragmentTag() {
		final Bundle args = getArguments();
		String tag = null;
		if (args != null)
    		tag = args.getString("fragment_tag");
		
		// The tag from the "fragment_tag" argument wins, and the fragment's own tag is used when
		// there are no arguments or the key is absent.
		return tag != null ? tag : super.getTag();
	}
	
	public boolean hasCommonMenu() {
		return true;
	}

	public boolean hasCloseButton() {
		return false;
	}
}
