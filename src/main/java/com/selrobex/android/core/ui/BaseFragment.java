/*
 * Common fragment base that runs data init once, then view setup, and connects each fragment to
 * the shared action bar helper and the application's service callbacks. doInit runs the
 * overridable init and marks the fragment loaded on success. Because the instance is retained
 * across rotations, a later onActivityCreated skips init and only rebuilds views. Arguments carry
 * per-fragment switches, such as fragment_id, show_title, show_banner and inside_pager, read by
 * small accessors. Between onResume and onPause the fragment is registered with the ServiceHelper
 * under getServiceListenerId.
 */
package com.selrobex.android.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.service.ServiceCallbackListener;
import com.selrobex.android.service.ServiceHelper;
import com.selrobex.android.util.Logger;

/**
 * Base class for all Fragments in project which provides convinience methods
 * for handling initializing data, setup views and update UI.
 */
public class BaseFragment extends Fragment implements IBaseFragment, FragmentProgressCallback,
    ServiceCallbackListener {

   private static final String LOG_TAG = "BaseFragment";

   private String tag;
   /**
    * Created at construction, before any lifecycle callback, so every method can use it.
    */
   private final FragmentHelper fragmentHelper = FragmentHelper.createInstance(this);

   @Override
   public FragmentHelper getHelper() {
      return fragmentHelper;
   }

   public ActivityHelper getActivityHelper() {
      return fragmentHelper.getActivityHelper();
   }

   /**
    * Set only by a successful doInit and cleared by clearIsLoaded; it survives rotation because
    * the instance is retained.
    */
   private boolean isLoaded = false;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Sent to the shared helper here and again in onResume, so the fragment that resumed last
      // sets the menu and close-button flags.
      setupActionBarSettings();
      setHasOptionsMenu(true);
      // to retain instance state across rotations
      setRetainInstance(true);
   }

   @Override
   public Fragment getFragment() {
      return this;
   }

   /** callback listener caller object id used in CounterApplication to call back */
   @Override
   public long getServiceListenerId() {
      return -1;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      callSuperOnActivityCreated(savedInstanceState);

      // Init runs only while the fragment is not yet loaded; a retained, loaded fragment just sets
      // up its views for the new activity.
      if (!isLoaded)
         fragmentHelper.onActivityCreated(savedInstanceState);
      else
         doSetupViews();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      getActivityHelper().getActionBarHelper().onCreateOptionsMenu(menu);
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public void onResume() {
      super.onResume();
      setupActionBarSettings();

      // Added on every resume and removed on pause under the same id from getServiceListenerId.
      getServiceHelper().addListener(getServiceListenerId(), this);
      // Fragments shown inside a pager do not reset the compat action bar.
      if(!isInsideFragment()) {
    	  getActivityHelper().getActionBarHelper().setupActionBarCompat();
      }
   	  if(getActivityHelper().hasCommonMenu()){
   		  getActivityHelper().updateActionBarHomeIcon(getFragmentId());
   	  }

      // Titles are set here only without a header bar; with one, setupViews fills the header bar
      // instead.
      if (!hasHeaderBar() && hasTitles()) {
         setupTitles();
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      getServiceHelper().removeListener(getServiceListenerId());
   }

   private void setupActionBarSettings(){
   	getActivityHelper().getActionBarHelper().setHasCommonMenu(hasCommonMenu());
   	getActivityHelper().getActionBarHelper().setHasCloseButton(hasCloseButton());
   }

   /**
    * Subclasses that override this replace the call to the framework's onActivityCreated.
    */
   protected void callSuperOnActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   protected boolean canUpdateUI() {
      Activity activity = getActivity();
      return (activity != null && !activity.isFinishing());
   }
   
   protected boolean canInit() {
      return canUpdateUI();
   }

   @Override
   public boolean doInit() {
      // No init while the activity is gone or finishing; isLoaded stays false, so a later
      // onActivityCreated tries again.
      if (!canInit())
         return false;

      boolean result = init();
      if (result)
         isLoaded = true;
      return result;
   }

   /**
    * Called after activity is created and before initializing UI and data in
    * activity.
    *
    * @return true - continue init process, false - stop init process.
    */
   public boolean init() {
      return true;
   }

   protected void sendResult(int resultCode, Bundle data) {
      // Needs non-null arguments. The result goes to the ResultReceiver under result_receiver, or
      // is dropped with a debug log when there is none.
      Parcelable receiver = getArguments().getParcelable("result_receiver");

      if (receiver != null) {
         ((ResultReceiver) receiver).send(resultCode, data);
      } else {
         Logger.d(LOG_TAG, "--- Result receiver is null");
      }
   }

   @Override
   public void doSetupViews() {
      Activity activity = getActivity();
      // Skips setup when the activity is gone or finishing, or when no fragment view exists yet.
      if(activity != null && !activity.isFinishing() && getView() != null){
         setupViews();
      }
   }

   /**
    * Prepare all views after Activity created. Initial data (after init())
    * must be setup in it.
    */
   public void setupViews() {
      // The base version only inflates and fills the header bar when the helper reports one for
      // this activity.
      if (hasHeaderBar()) {
         getHelper().inflateHeaderBar();
         setupHeaderBar();
      }
   }

   protected void setupTitleContainer() {
      if (hasHeaderBar()) {
         setupHeaderBar();
      } else if (hasTitles()) {
         setupTitles();
      }
   }

   protected boolean hasHeaderBar() {
      return getHelper().hasHeaderBar(getActivity());
   }

   /**
    * True when there are no arguments or the key is missing; hasTitles follows the same rule for
    * show_title.
    */
   protected boolean hasBannerView() {
      boolean res = true;
      Bundle args = getArguments();
      if (args != null) {
         res = args.getBoolean("show_banner", true);
      }
      return res;
   }

   protected boolean hasTitles() {
      boolean res = true;
      Bundle args = getArguments();
      if (args != null) {
         res = args.getBoolean("show_title", true);
      }
      return res;
   }

   protected boolean isInsideFragment() {
      // False without arguments or when inside_pager is missing.
      return getArguments() != null ? getArguments().getBoolean("inside_pager", false) : false;
   }

   protected void setupTitles() {
   }

   protected void setupHeaderBar() {
   }

   @Override
   public void initFailed() {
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
      Bundle args = getArguments();
      return args != null ? args.getInt("fragment_id") : 0;
   }

   @Override
   public void stopInit() {
      getHelper().stopInit();
   }

   @Override
   public ServiceHelper getServiceHelper() {
      // Needs an attached activity whose application is a CounterApplication.
      CounterApplication app = (CounterApplication) getActivity().getApplication();
      return app.getServiceHelper();
   }

   @Override
   public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle data) {
      // Fragment that listen for BaseService callback should override this method to handle callback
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
      Bundle args = getArguments();
      // The fragment_tag argument wins. Without arguments the framework tag is used, and arguments
      // without that key give null.
      return (args != null ? args.getString("fragment_tag") : super.getTag());
   }

   /**
    * Makes the next onActivityCreated run init again.
    */
   public void clearIsLoaded() {
      isLoaded = false;
   }

   // additional ActionBar settings
   public boolean hasCommonMenu(){
   	// Defaults read by setupActionBarSettings; subclasses override them to drop the common menu or
   	// show a close button.
   	return true;
   }

   public boolean hasCloseButton() {
      return false;
   }
}
