/*
 * Fragment-side contract: an id, a back-press hook, access to ServiceHelper and a way to stop
 * init.
 */
package com.selrobex.android.core.ui;

import com.selrobex.android.service.ServiceHelper;

public interface IBaseFragment {
	public int getFragmentId();
	
	public boolean onBackPressed();
	
	public ServiceHelper getServiceHelper();
	
	public void stopInit();
}
