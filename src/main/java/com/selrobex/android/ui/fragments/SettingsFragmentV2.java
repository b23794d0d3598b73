/*
 * Shows the settings screen: account state, weight sharing, allow comments, energy unit, daily
 * intake value, theme and a Google Fit toggle. loadViewData fills the energy measure, credentials,
 * current market and account settings, and setupViews then binds them to views and click
 * listeners. Changes made in dialogs come back through the shared resultReceiver. It either logs
 * the user out and restarts at StartupActivity, or reloads the screen with resetScreenWithNewData.
 * The Google Fit toggle lazily builds and connects mClient; failures that need a resolution come
 * back through processActivityResult with request code 11, and onStop disconnects the client.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.AccountSettings;
import com.selrobex.android.domain.Credentials;
import com.selrobex.android.domain.EnergyMeasure;
import com.selrobex.android.domain.Market;
import com.selrobex.android.domain.MarketCollection;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.StartupActivity;
import com.selrobex.android.util.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;

import java.io.IOException;

public class SettingsFragmentV2 extends AbstractFragment {

    private static final String URL_PATH = "settings";
    private static final String LOG_TAG = "SettingsFragment";

    /**
     * One of the three fields hasViewDataLoaded requires; clearData resets it, and setupViews
     * dereferences it without a null check.
     */
    EnergyMeasure energyMeasure;

    private Market market;

    private AccountSettings accountSettings;

    /**
     * Credentials are not part of this check, so the screen counts as loaded while logged out;
     * isNotLoggedIn treats a null credentials object as not linked.
     */
    @Override
    protected boolean hasViewDataLoaded() {
        return accountSettings != null && energyMeasure != null && market != null;
    }

    @Override
    protected void clearData() {
        energyMeasure = null;
        market = null;
        accountSettings = null;
    }

    /**
     * Fills all four data fields. The getMarkets result is discarded; only getCurrentMarket's
     * result is kept, and it may be null, which leaves hasViewDataLoaded false.
     */
    @Override
    protected ViewDataLoadResult loadViewData(Context context) throws IOException {
        energyMeasure = SettingsManager.getEnergyMeasure(context);

        credentials = Credentials.getInstance(context);

        MarketCollection.getMarkets(context);
        market = MarketCollection.getCurrentMarket(context);

        accountSettings = AccountSettings.get(context);

        // The null check on market keeps the debug log from dereferencing a missing market.
        if (isDebugEnabled() && market != null) {
            Logger.d(LOG_TAG, "marketCode: " + market.getCode() + " marketName: " + market.getName());
        }

        return super.loadViewData(context);
    }

    public SettingsFragmentV2(){
        super(ScreenInfo.SETTINGS);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Page creation is tracked only on the first creation, so recreating the fragment from
		// saved state does not record it twice.
		if (null != savedInstanceState) {
			// fragment relaunch
			return;
		}

		trackPageCreate(URL_PATH);
	}

    /**
     * Stops a second resolution from starting while one is pending. It is cleared when launching
     * the resolution fails and when request code 11 comes back in processActivityResult.
     */
    boolean authInProgress = false;

    private Credentials credentials = null;
    /**
     * Built once by createTestClient and reused; onStop disconnects it but keeps the instance.
     */
    private GoogleApiClient mClient = null;

    /**
     * Builds the client only when mClient is null, then connects only if it is neither connecting
     * nor connected, so repeated calls never start overlapping connection attempts. Any exception
     * from building or connecting is discarded here.
     */
    final void createTestClient() {
        try {
            if (mClient == null) {
                mClient = new GoogleApiClient.Builder(getActivity())
                        .addApi(Fitness.HISTORY_API)
                        .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                        .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                        .addScope(new Scope("https://www.googleapis.com/auth/fitness.nutrition.write"))
                        .addConnectionCallbacks(
                                new GoogleApiClient.ConnectionCallbacks() {

                                    @Override
                                    public void onConnected(Bundle bundle) {
                                    }

                                    @Override
                                    public void onConnectionSuspended(int i) {
                                    }
                                }
                        )
                        .addOnConnectionFailedListener(
                                new GoogleApiClient.OnConnectionFailedListener() {
                                    // Called whenever the API client fails to connect.
                                    @Override
                                    public void onConnectionFailed(ConnectionResult result) {
                                        // When the UI can't be updated, the failure is dropped and
                                        // no dialog or resolution activity is started.
                                        if (!canUpdateUI()) {
                                            return;
                                        }

                                        // A failure without a resolution only gets the Play
                                        // services error dialog (request code 0), and
                                        // authInProgress is left untouched.
                                        if (!result.hasResolution()) {
                                            // Show the localized error dialog
                                            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), getActivity(), 0).show();
                                            return;
                                        }

                                        // The failure has a resolution. Resolve it.
                                        if (!authInProgress) {
                                            try {
                                                authInProgress = true;
                                                // Request code 11 is the one processActivityResult
                                                // matches to finish the resolution flow.
                                                result.startResolutionForResult(getActivity(), 11);
                                            } catch (IntentSender.SendIntentException e) {
                                                authInProgress = false;
                                                Logger.e(LOG_TAG, e);
                                            }
                                        }
                                    }
                                }
                        )
                        .build();
            }

            if (!mClient.isConnecting() && !mClient.isConnected()) {
                mClient.connect();
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Calls the overload with a null argument and then finishes the hosting activity. The fragment
     * must still be attached, because the getActivity result is dereferenced.
     */
    private void goRegistration() {
        goRegistration(null);

        // finish current one (settings)
        Activity activity = getActivity();
        activity.finish();
    }

    /**
     * True for a missing credentials object as well as for credentials that are not linked; the
     * account section and the sign-in click both branch on it.
     */
    final boolean isNotLoggedIn() {
        return credentials == null || !credentials.isLinked();
    }

    @Override
    public String getActionBarSubTitle(){
        return getString(R.string.settings);
    }

    @Override
    public int getNewActionBarLayoutId() {
        return R.layout.action_bar_layout;
    }

    /**
     * After a disconnect, a new connection starts only from the Google Fit toggle or from a
     * successful resolution result.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mClient != null && mClient.isConnected()) {
                mClient.disconnect();
            }
        } catch(Exception e) {
            Logger.e(LOG_TAG, e);
        }
    }

    /**
     * Handles only request code 11. On RESULT_OK the client is built if needed and connected. Any
     * other result turns the Google Fit flag off and reloads the screen, so the switch shows the
     * stored false value.
     */
    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                authInProgress = false;
                if (resultCode == Activity.RESULT_OK) {
                    createTestClient();
                    if (!mClient.isConnecting() && !mClient.isConnected()) {
                        mClient.connect();
                    }
                }
                else {
                    Activity activity = getActivity();
                    SettingsManager.setGoogleFitActiveFlag(activity, false);
                    resetScreenWithNewData();
                }
                break;
        }
    }

    /**
     * Logged out: the title shows the sign-up text, the subtitle and details are hidden and the
     * side navigation item is refreshed. Logged in: the subtitle shows the username and the
     * details group is shown. A null view is ignored.
     */
    private void refreshAccountSection(View view) {
        if (view == null) return;
        TextView titleTextView = (TextView) view.findViewById(R.id.account_title);
        TextView subTitleTextView = (TextView) view.findViewById(R.id.account_subtitle);
        View detailsGroup = view.findViewById(R.id.details_group);

        if (isNotLoggedIn()) {
            subTitleTextView.setVisibility(View.GONE);
            titleTextView.setText(getString(R.string.sign_up));
            detailsGroup.setVisibility(View.GONE);
            getBaseActivity().refreshSideNavigationItem(ScreenInfo.SETTINGS);
        } else {
           subTitleTextView.setVisibility(View.VISIBLE);
           subTitleTextView.setText(credentials.getUsername());
           detailsGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects loadViewData to have filled accountSettings and energyMeasure and the fragment view
     * to exist, because all three are dereferenced without checks.
     */
    @Override
    public void setupViews() {
        super.setupViews();
        final View view = getView();

        refreshAccountSection(view);
        // The same control signs up when logged out and asks to log out when logged in. The
        // log-out choice arrives later in resultReceiver with a non-null bundle.
        view.findViewById(R.id.sign_in_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotLoggedIn()) {
                    goRegisterSplash(null);
                } else {
                    final AbstractFragment.BaseCustomDialog fragment = new LogOutWarningDialog(resultReceiver);
                    fragment.show(getActivity().getSupportFragmentManager(), "LogOutWarningDialog");
                }
            }
        });

        final Activity activity = getActivity();

        // A null value leaves the layout's default text in place and makes the dialog open with
        // index -1, meaning no item is checked.
        final AccountSettings.WeightSharing shareWeight = accountSettings.getShareWeight();
        if (shareWeight != null) {
            ((TextView) view.findViewById(R.id.share_weight_text)).setText(shareWeight.toString(activity));
        }
        ((Switch)view.findViewById(R.id.allow_comments)).setChecked(accountSettings.isAllowComments());


        view.findViewById(R.id.allow_comments_click_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the click area, so the switch is found only if it sits inside that area.
                // The switch flips first for immediate feedback; after the save, the screen
                // reloads from stored settings.
                Switch comment = ((Switch)v.findViewById(R.id.allow_comments));
                boolean checkedComment = !comment.isChecked();
                comment.setChecked(checkedComment);
                onSaveAllowComments(checkedComment);
            }
        });

        view.findViewById(R.id.share_weight_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ordinal is the preselected position, so the declaration order of
                // WeightSharing must match the order of the dialog's item list.
                final AbstractFragment.BaseCustomDialog fragment = new ShareWeightDialog(shareWeight == null ? -1 : shareWeight.ordinal(), resultReceiver);
                fragment.show(getActivity().getSupportFragmentManager(), "WeightSharingDialog");
            }
        });

        ((TextView) view.findViewById(R.id.set_rdi_value)).setText(String.format(getString(R.string.rdi_dialog_title), accountSettings.getRdi()));

        view.findViewById(R.id.change_energy_measure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AbstractFragment.BaseCustomDialog fragment = new EnergyDialog(energyMeasure, resultReceiver);
                fragment.show(getActivity().getSupportFragmentManager(), "EnergyDialog");
            }
        });

        view.findViewById(R.id.change_rdi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goRdiSplash(null);
            }
        });

        view.findViewById(R.id.change_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goThemes(null);
            }
        });

        // Flips the stored flag and updates the switch to the new value. The client is created and
        // connected only when turning the flag on; turning it off does not disconnect here.
        view.findViewById(R.id.google_fit_state_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                boolean activeFlag = SettingsManager.getGoogleFitActiveFlag(activity);
                SettingsManager.setGoogleFitActiveFlag(activity, !activeFlag);
                if (!activeFlag) {
                    createTestClient();
                }
                Switch chk = (Switch)v.findViewById(R.id.google_fit_active_state);
                if (chk != null) {
                    chk.setChecked(!activeFlag);
                }
            }
        });

        // The Google Fit switch is set from the stored flag only when the energy text view exists
        // in this layout.
        final TextView energyTxt = (TextView) view.findViewById(R.id.energy_text);
        if (energyTxt != null) {
            Activity act = getActivity();
            energyTxt.setText(energyMeasure.toString(act));

            final Switch chk = (Switch) view.findViewById(R.id.google_fit_active_state);
            if (chk != null) {
                chk.setChecked(SettingsManager.getGoogleFitActiveFlag(act));
            }

        }

    }

    /**
     * The activity is captured on the calling thread before the background save. The loading
     * screen is hidden in finally, so an exception during the reload cannot leave it showing. The
     * save result is not inspected; the screen always reloads, so the switch ends up showing
     * whatever was stored.
     */
    final void onSaveAllowComments(final boolean checked) {
        final Activity activity = getActivity();
        showLoadingScreen();
        new AsyncTask<Void,Void,RemoteOpResult>(){

            @Override
            protected RemoteOpResult doInBackground(Void... params) {
                try{
                    if (activity == null){
                        return RemoteOpResult.EMPTY_FAILURE_RESULT;
                    }

                    AccountSettings.saveAllowComments(activity, checked);

                    return new RemoteOpResult(true, null, null);
                }catch (Exception ex){
                    return new RemoteOpResult(false, null, ex);
                }
            }

            @Override
            protected void onPostExecute(RemoteOpResult result) {
                try{
                    resetScreenWithNewData();
                }catch (Exception ex){

                }finally {
                    hideLoadingScreen();
                }
            }
        }.execute();
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and
     * onReceiveResult is delivered there. Both dialogs report through this one receiver.
     */
    ResultReceiver resultReceiver = new ResultReceiver( new Handler()) {
        @Override
        protected void onReceiveResult( int resultCode, Bundle resultData){
            // a non-null bundle is sent only by the log out warning dialog
            final boolean isLogOutSuccessfully =  resultData != null;
            final Activity activity = getActivity();
            new AsyncTask<Void,Void,Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Logging out runs off the calling thread, and only when a bundle arrived and
                    // the activity was still available.
                    if (activity != null && isLogOutSuccessfully){
                        Credentials.logOutUser(activity);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (canUpdateUI()){
                        // A log-out clears the resource-updated flag, finishes this activity and
                        // starts StartupActivity. Any other result, such as the share-weight
                        // dialog's null bundle, just reloads the screen.
                        if (isLogOutSuccessfully){
                            CounterApplication.setResourceUpdated(false);
                            final Activity activity = getActivity();
                            activity.finish();
                            startActivity(new Intent().setClass(activity, StartupActivity.class));
                        }else{
                            resetScreenWithNewData();
                        }
                    }
                }
            }.execute();
        }
    };

    /**
     * Confirms a log-out. The no-argument constructor serves recreation, and the receiver is then
     * restored from saved state rather than passed in.
     */
    public static class LogOutWarningDialog
        extends AbstractFragment.BaseCustomDialog{

        ResultReceiver localResultReceiver;

        public LogOutWarningDialog(){}

        public LogOutWarningDialog(ResultReceiver resultReceiver){
            localResultReceiver = resultReceiver;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (savedInstanceState != null){
                // This key must match the one written in onSaveInstanceState, or the receiver is
                // lost after recreation.
                localResultReceiver = savedInstanceState.getParcelable("result_receiver_result_receiver");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.log_out_warning_message))
                    .setPositiveButton(getString(R.string.log_out_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The bundle is empty but not null, which is how the receiver tells a
                            // log-out apart; the result code itself is not read. The negative
                            // button only closes the dialog.
                            localResultReceiver.send(Integer.MIN_VALUE, new Bundle());
                        }
                    })
                    .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });

            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            outState.putParcelable("result_receiver_result_receiver", localResultReceiver);
        }
    }

    /**
     * Lets the user pick a weight-sharing option. The chosen list position is saved to the
     * account, and the fragment is then told through the receiver to reload.
     */
    public static class ShareWeightDialog
        extends AbstractFragment.BaseCustomDialog{

        private int selectedIndex;
        ResultReceiver localResultReceiver;

        public ShareWeightDialog(){}

        public ShareWeightDialog(int index, ResultReceiver resultReceiver){
            selectedIndex = index;
            localResultReceiver = resultReceiver;
        }

        /**
         * Picking the item that is already selected skips the save entirely. temp is a final copy
         * of i so that the anonymous task can use it.
         */
        final void onSave(int i){
           final int temp = i;
            if (selectedIndex != temp){
                final FragmentActivity activity = getActivity();

                new AsyncTask<Void,Void,RemoteOpResult>(){

                    @Override
                    protected RemoteOpResult doInBackground(Void... params) {
                        try{
                            if (activity == null){
                                return RemoteOpResult.EMPTY_FAILURE_RESULT;
                            }

                            // The list position is saved directly as the sharing value, so
                            // positions 0, 1 and 2 stand for Shared, BuddiesOnly and None, in the
                            // adapter's order.
                            AccountSettings.saveShareWeight(activity, temp);

                            return new RemoteOpResult(true, null, null);
                        }catch (Exception ex){
                            return new RemoteOpResult(false, null, ex);
                        }
                    }

                    @Override
                    protected void onPostExecute(RemoteOpResult result) {
                        try{

                            if(localResultReceiver != null){
                                // Sends a null bundle whether or not the save succeeded, so the
                                // fragment reloads and shows the stored value instead of logging
                                // out.
                                localResultReceiver.send(Integer.MAX_VALUE, null);
                            }
                        }catch (Exception ex){

                        }
                    }
                }.execute();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (savedInstanceState != null){
                // Falls back to the first item when no index was saved.
                selectedIndex = savedInstanceState.getInt("others_index_key", 0);
                localResultReceiver = savedInstanceState.getParcelable("result_receiver_result_receiver");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
           final FragmentActivity activity = getActivity();

            // Item order fixes the positions that onSave stores and that selectedIndex checks.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                    R.layout.multi_select_item,
                    R.id.text_multi_select_item_name,
                    new String[]{
                            AccountSettings.WeightSharing.Shared.toString(activity),
                            AccountSettings.WeightSharing.BuddiesOnly.toString(activity),
                            AccountSettings.WeightSharing.None.toString(activity)
                    });

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The save task keeps running after dismiss, because it captured the
                            // activity before the dialog closed.
                            onSave(which);
                            dismiss();
                        }
                    });
            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            outState.putInt("others_index_key", selectedIndex);
            outState.putParcelable("result_receiver_result_receiver", localResultReceiver);
        }
    }
}
