/*
 * Builds the settings screen: prepareState loads the energy unit, user, region, daily calorie
 * defaults and diary settings into fields, and loadContent binds them to views once the three
 * fields isDataLoaded checks are set. Views are found through a per-view id cache that
 * onDestroyView empties. Changes go out through child dialogs and screens that report back through
 * ResultReceiver fields, or through async tasks on the thread pool, and those receivers and task
 * callbacks reload data or view and post local broadcasts. Two local broadcast receivers,
 * registered in onCreate and removed in onDestroy, reload on user-data and settings-change
 * actions.
 */
package com.selrobex.android.ui.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selrobex.android.AppSettings;
import com.selrobex.android.DiaryRepository;
import com.selrobex.android.FSImageView;
import com.selrobex.android.R;
import com.selrobex.android.domain.AppleHealthHelper;
import com.selrobex.android.domain.Defaults;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.domain.Region;
import com.selrobex.android.domain.RegionManager;
import com.selrobex.android.domain.RemindersManager;
import com.selrobex.android.domain.UnitConverter;
import com.selrobex.android.premium.PremiumManager;
import com.selrobex.android.tasks.AsyncCallbacks;
import com.selrobex.android.tasks.RefreshUserTask;
import com.selrobex.android.tasks.SaveCommentsTask;
import com.selrobex.android.tasks.ShareWeightTask;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenType;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.utils.ActivitySource;
import com.selrobex.android.utils.Analytics;
import com.selrobex.android.utils.Broadcasts;
import com.selrobex.android.utils.DateUtils;
import com.selrobex.android.utils.DebugLog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashMap;

public final class SettingsFragment extends BaseActivitySourceConnectorFragment {
    /**
     * Log tag used only by the debug-mode market line in prepareState.
     */
    private static final String TAG;
    /**
     * Analytics view name, applied in onCreate only when the fragment is first created, not on
     * restore.
     */
    private static final String VIEW_NAME;
    /**
     * Diary settings helper read for the share level, the comments flag and the stored activity
     * source; one of the three fields isDataLoaded requires.
     */
    private AppleHealthHelper diarySettings;
    /**
     * When true, a back press asks for a diary refresh of the selected date before the normal back
     * handling.
     */
    private boolean pendingSync;
    private UnitConverter energyUnit;
    /**
     * Source of the daily calorie value shown in the RDI row; isDataLoaded does not wait for it,
     * so the row shows an empty value when it is null.
     */
    private Defaults rdiCalculator;
    /**
     * Current user; null is treated as logged out by isLoggedOut, but the reminders and
     * notification rows send only a non-null, not-set-up user to sign-in.
     */
    private RemindersManager user;
    private Region market;
    /**
     * Map from view id to the view found for it, filled lazily by findFragmentView and emptied by
     * clearViewCache.
     */
    private HashMap viewCache45;

    static {
        TAG = "SettingsFragment";
        VIEW_NAME = "settings_view";
    }

    public SettingsFragment() {
        // Hands the settings screen description to the base class.
        super(ScreenInfo.Companion.getSettings());
    }

    /**
     * Confirmation dialog whose OK and Cancel buttons call the inherited confirmDisconnect and
     * cancelDisconnect for the activity source passed in its arguments.
     */
    public static final class HideSelrobexExerciseWarningDialog extends DialogDisconnectConfirmationFragment {
        private HashMap viewCache46;

        @Override
        public void clearDialogViewCache() {
            // The map is created lazily, so it may still be null here.
            HashMap cache = this.viewCache46;
            if (cache != null) {
                cache.clear();
            }
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            ActivitySource.Companion sources = ActivitySource.Companion;
            Bundle args = getArguments();
            // Reads the source id from the arguments and turns it back into an ActivitySource;
            // with no arguments the None id is used, so the listener is set for no source.
            setListener(sources.fromInt(args != null ? args.getInt("others_third_party_activity_source") : ActivitySource.None.getId()));
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            clearDialogViewCache();
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            // Title and message come from string resources; both buttons go to the parent class's
            // disconnect handling rather than closing on their own.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(getString(R.string.calendar_history_exer_diary));
            builder.setMessage(getString(R.string.AT_exercise_not_show));
            String positive = getString(R.string.shared_ok);
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    HideSelrobexExerciseWarningDialog.this.confirmDisconnect();
                }
            });
            String negative = getString(R.string.shared_cancel);
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    HideSelrobexExerciseWarningDialog.this.cancelDisconnect();
                }
            });
            Dialog create = builder.create();
            return create;
        }
    }

    /**
     * Asks the user to confirm logging out and reports a confirmation through the ResultReceiver
     * it was given, so the fragment that opened it does the work.
     */
    public static final class LogOutWarningDialog extends BaseDialogFragment {
        private HashMap viewCache47;
        private ResultReceiver receiver;

        @Override
        public void clearDialogViewCache() {
            HashMap cache = this.viewCache47;
            if (cache != null) {
                cache.clear();
            }
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // A null bundle means first creation, so the receiver comes from the arguments; on
            // recreation it is read from the state saved in onSaveInstanceState.
            if (bundle == null) {
                Bundle args = getArguments();
                receiver = args != null ? (ResultReceiver) args.getParcelable("result_receiver_result_receiver") : null;
            } else
                receiver = bundle.getParcelable("result_receiver_result_receiver");
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            clearDialogViewCache();
        }

        @Override
        public void onSaveInstanceState(Bundle bundle) {
            super.onSaveInstanceState(bundle);
            // Saving the receiver lets a recreated dialog, after a rotation for example, still
            // report back to the settings screen.
            bundle.putParcelable("result_receiver_result_receiver", receiver);
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            String message = getString(R.string.settings_confirm_log_out);
            builder.setMessage(message);
            String positive = getString(R.string.shared_ok);
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    ResultReceiver resultReceiver = LogOutWarningDialog.this.receiver;
                    if (resultReceiver != null) {
                        // The result code carries no meaning for the receiver, which ignores it; a
                        // null receiver makes OK only close the dialog.
                        resultReceiver.send(Integer.MAX_VALUE, null);
                    }
                }
            });
            String negative = getString(R.string.shared_cancel);
            // The shared no-op listener is enough because the dialog closes itself after the
            // button.
            builder.setNegativeButton(negative, LogOutCancelListener.INSTANCE);
            Dialog create = builder.create();
            return create;
        }
    }

    /**
     * Single-choice dialog for the weight sharing level; a new choice is saved by ShareWeightTask
     * and the opener is told through its ResultReceiver once the task finishes.
     */
    public static final class ShareWeightDialog extends DialogFiveUnitsFragment {
        private HashMap viewCache48;
        private ResultReceiver receiver;
        /**
         * Position of the currently selected option; it seeds the checked row and lets
         * saveShareLevel skip an unchanged choice.
         */
        private int selectedIndex;
        /**
         * Callback for ShareWeightTask; only the result matters, and it signals the receiver so
         * the settings screen reloads.
         */
        private AsyncCallbacks.TaskCallback<AbstractFragment.TaskResult> loadCallback = new AsyncCallbacks.TaskCallback<AbstractFragment.TaskResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(AbstractFragment.TaskResult result) {
                // The send runs after the dialog may already be dismissed; any exception here is
                // swallowed so a late result cannot crash.
                try {
                    ResultReceiver resultReceiver = ShareWeightDialog.this.receiver;
                    if (resultReceiver != null) {
                        resultReceiver.send(Integer.MAX_VALUE, null);
                    }
                } catch (Exception e) {
                    // Failures while reporting back are ignored.
                }
            }
        };

        @Override
        public void clearDialogViewCache() {
            HashMap cache = this.viewCache48;
            if (cache != null) {
                cache.clear();
            }
        }

        private final void saveShareLevel(int index) {
            // Picking the option that is already selected saves nothing and sends no result, so
            // the screen is not reloaded either.
            if (selectedIndex == index) {
                return;
            }
            AsyncCallbacks.TaskCallback<AbstractFragment.TaskResult> callback = this.loadCallback;
            Context appContext = requireContext().getApplicationContext();
            // The application context is passed because the task can outlive this dialog, which
            // dismisses right after the click.
            new ShareWeightTask(callback, null, appContext, index).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // As in the log-out dialog, arguments are read only on first creation; later the index
            // and receiver come from saved state, with index 0 as the default.
            if (bundle == null) {
                String indexKey = "others_index_key";
                Bundle args = getArguments();
                selectedIndex = args != null ? args.getInt(indexKey) : 0;
                Bundle receiverArgs = getArguments();
                receiver = receiverArgs != null ? (ResultReceiver) receiverArgs.getParcelable("result_receiver_result_receiver") : null;
            } else {
                selectedIndex = bundle.getInt("others_index_key", 0);
                receiver = bundle.getParcelable("result_receiver_result_receiver");
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            clearDialogViewCache();
        }

        @Override
        public void onSaveInstanceState(Bundle bundle) {
            super.onSaveInstanceState(bundle);
            bundle.putInt("others_index_key", selectedIndex);
            bundle.putParcelable("result_receiver_result_receiver", receiver);
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            Context ctx = requireContext();
            // The option order here fixes what an index means: 0 is Shared, 1 BuddiesOnly, 2 None;
            // the index sent by the settings screen and the one passed to ShareWeightTask both
            // refer to this order.
            String[] options = {AppleHealthHelper.ShareLevel.Shared.getLabel(ctx), AppleHealthHelper.ShareLevel.BuddiesOnly.getLabel(ctx), AppleHealthHelper.ShareLevel.None.getLabel(ctx)};
            ArrayAdapter adapter = new ArrayAdapter<>(ctx, R.layout.food_journal_print_dialog_row, R.id.food_journal_print_dialog_row_text, options);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            // The click handler saves first and then dismisses, so the save starts even though the
            // dialog goes away at once.
            builder.setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    ShareWeightDialog.this.saveShareLevel(which);
                    ShareWeightDialog.this.dismiss();
                }
            });
            Dialog create = builder.create();
            return create;
        }
    }

    // Looks views up by id once and caches them until the view is destroyed.
    public View findFragmentView(int id) {
        // Lookups are keyed by the boxed id; a view id not found is stored as null, so it is
        // looked up again on the next call.
        if (viewCache45 == null)
            viewCache45 = new HashMap();
        Object cached = viewCache45.get(id);
        if (cached == null) {
            View root = getView();
            // Without a root view nothing is cached, so a call made before the view exists does
            // not leave a stale entry.
            if (root == null) return null;
            cached = root.findViewById(id);
            viewCache45.put(id, cached);
        }
        return (View) cached;
    }

    /**
     * Gets the log-out confirmation; the Handler is bound to the looper of the thread building the
     * fragment, so results arrive there.
     */
    private final ResultReceiver logOutReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Results can arrive after the fragment has left the screen; requireContext would
            // throw if the fragment is detached, so inactive fragments ignore them.
            if (!SettingsFragment.this.isFragmentActive()) {
                return;
            }
            // Starts RefreshUserTask with the fragment's shared task callback and the application
            // context, on the thread pool.
            AsyncCallbacks.TaskCallback<AbstractFragment.TaskResult> callback = SettingsFragment.this.getTaskCallback();
            Context appContext = SettingsFragment.this.requireContext().getApplicationContext();
            new RefreshUserTask(callback, null, appContext)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    };
    /**
     * Gets the result of the energy unit dialog: the screen reloads its data, then two local
     * broadcasts tell other screens the unit and the user settings changed.
     */
    private final ResultReceiver energyUnitReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (!SettingsFragment.this.isFragmentActive()) {
                return;
            }
            SettingsFragment.this.reloadData();
            Context appContext = SettingsFragment.this.requireContext().getApplicationContext();
            Broadcasts.notifyEnergyUnitChanged(appContext);
            Broadcasts.notifyUserSettingsChanged(appContext);
        }
    };
    /**
     * Gets the share dialog's result; unlike the energy receiver it posts only the user-settings
     * broadcast.
     */
    private final ResultReceiver shareReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (!SettingsFragment.this.isFragmentActive()) {
                return;
            }
            SettingsFragment.this.reloadData();
            Context appContext = SettingsFragment.this.requireContext().getApplicationContext();
            Broadcasts.notifyUserSettingsChanged(appContext);
        }
    };
    /**
     * Activity tracking changes only need the views redrawn, not the data loaded again.
     */
    private final ResultReceiver activityTrackingReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (!SettingsFragment.this.isFragmentActive()) {
                return;
            }
            SettingsFragment.this.reloadView();
        }
    };
    /**
     * Reloads the data whenever the user-data action is broadcast; registered in onCreate, so it
     * also fires while the view is destroyed.
     */
    private final BroadcastReceiver userDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingsFragment.this.reloadData();
        }
    };
    /**
     * Redraws the views on the settings-change action broadcast.
     */
    private final BroadcastReceiver settingsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingsFragment.this.reloadView();
        }
    };
    /**
     * Callback for SaveCommentsTask; on a result it refreshes the content if the fragment is still
     * active and swallows any exception.
     */
    private AsyncCallbacks.TaskCallback<AbstractFragment.TaskResult> commentsCallback = new AsyncCallbacks.TaskCallback<AbstractFragment.TaskResult>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onResult(AbstractFragment.TaskResult result) {
            try {
                if (!SettingsFragment.this.isFragmentActive()) {
                    return;
                }
                SettingsFragment.this.refreshContent();
            } catch (Exception e) {
                // Failures while refreshing after the save are ignored.
            }
        }
    };

    private final void saveCommentsAllowed(boolean allowed) {
        AsyncCallbacks.TaskCallback<AbstractFragment.TaskResult> callback = commentsCallback;
        Context appContext = requireContext().getApplicationContext();
        // Unlike the other tasks, this one is given the fragment as its second argument; the
        // switch was already toggled by the click handler before this runs.
        new SaveCommentsTask(callback, this, appContext, allowed)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Fills the header: logged out shows the register title and hides the community block,
     * otherwise the user name is shown; the region name is set in both cases.
     */
    private final void bindHeader(View view) {
        boolean loggedOut = isLoggedOut();
        if (loggedOut) {
            TextView userName = (TextView) findFragmentView(R.id.settings_user_name);
            userName.setVisibility(View.GONE);
            TextView userNameText = (TextView) findFragmentView(R.id.settings_user_name_text);
            userNameText.setText(getString(R.string.register_splash_title));
            LinearLayout communityHolder = (LinearLayout) findFragmentView(R.id.settings_community_holder);
            communityHolder.setVisibility(View.GONE);
        } else {
            TextView userName = (TextView) findFragmentView(R.id.settings_user_name);
            userName.setVisibility(View.VISIBLE);
            TextView userNameValue = (TextView) findFragmentView(R.id.settings_user_name);
            RemindersManager currentUser = user;
            userNameValue.setText(currentUser != null ? currentUser.getUserName() : null);
            LinearLayout communityHolder = (LinearLayout) findFragmentView(R.id.settings_community_holder);
            communityHolder.setVisibility(View.VISIBLE);
        }
        // A null market leaves the region text empty.
        TextView regionText = (TextView) findFragmentView(R.id.settings_region);
        Region currentMarket = market;
        regionText.setText(currentMarket != null ? currentMarket.getName() : null);
    }

    /**
     * Premium users go straight to meal headings; others are tracked and routed through the
     * intercept screen for meal headings, then the premium intercept is opened.
     */
    private final void onMealHeadingsPremium() {
        boolean premium = PremiumManager.getInstance().isPremium();
        if (premium) {
            openMealHeadings(new Intent());
        } else {
            Context context = requireContext();
            trackEvent(context, "settings", "meal_headings", "premium_intercept");
            Context interceptContext = requireContext();
            AbstractFragment.navigateWithIntercept(this, interceptContext, Analytics.instance.screens.getMealHeadingsScreen(), null, 4, null);
            openPremiumIntercept(new Intent());
        }
    }

    private final boolean isUserLoggedOut() {
        RemindersManager currentUser = user;
        return currentUser != null ? !currentUser.isSetUp() : true;
    }

    /**
     * Logged out means no user loaded or a user that is not set up.
     */
    private final boolean isLoggedOut() {
        RemindersManager currentUser = user;
        return currentUser != null ? !currentUser.isSetUp() : true;
    }

    private final boolean isWaterTrackerEnabled() {
        AppSettings appSettings = AppSettings.INSTANCE;
        Context context = requireContext();
        // Reads the stored water tracker flag through the required context.
        return appSettings.getWaterTrackerEnabled(context);
    }

    /**
     * Sets the toggle handler, then picks the visible controls: premium and not restricted shows
     * the switch and small badge and hides the large badge; any other case, premium in restricted
     * mode for example, shows only the large badge.
     */
    private final void bindWaterTracker(Switch view, View badge, View smallBadge) {
        // Each toggle is tracked as on or off, stored in AppSettings and broadcast so other
        // screens pick up the new water tracker state.
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                Context context = SettingsFragment.this.requireContext();
                SettingsFragment.this.trackEvent(context, "water_tracker", "toggle", isChecked ? "on" : "off");
                AppSettings appSettings = AppSettings.INSTANCE;
                Context settingsContext = SettingsFragment.this.requireContext();
                appSettings.setWaterTrackerEnabled(settingsContext, isChecked);
                Context broadcastContext = SettingsFragment.this.requireContext();
                Broadcasts.notifyWaterTrackerChanged(broadcastContext);
            }
        });
        boolean premium = PremiumManager.getInstance().isPremium();
        if (premium && !isRestrictedMode()) {
            badge.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            smallBadge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            smallBadge.setVisibility(View.GONE);
        }
    }

    private final void bindMealHeadingsBadge(View badge, View smallBadge) {
        boolean premium = PremiumManager.getInstance().isPremium();
        // Same rule as the water tracker: for example, a non-premium user gets the large badge and
        // no small badge.
        boolean isPremiumAndNotRestricted = premium && !isRestrictedMode();
        badge.setVisibility(isPremiumAndNotRestricted ? View.GONE : View.VISIBLE);
        smallBadge.setVisibility(isPremiumAndNotRestricted ? View.VISIBLE : View.GONE);
    }

    /**
     * Row clicks check premium in onMealHeadingsPremium; the badges follow bindMealHeadingsBadge.
     */
    private final void setupMealHeadings() {
        ((RelativeLayout) findFragmentView(R.id.settings_meal_headings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsFragment.this.onMealHeadingsPremium();
            }
        });

        FSImageView badge = (FSImageView) findFragmentView(R.id.meal_headings_badge);
        FSImageView smallBadge = (FSImageView) findFragmentView(R.id.meal_headings_small_badge);
        bindMealHeadingsBadge(badge, smallBadge);
    }

    /**
     * The row click acts only for non-premium users, opening the water tracker intercept; premium
     * users use the switch instead.
     */
    private final void setupWaterTracker() {
        ((RelativeLayout) findFragmentView(R.id.settings_water_tracker)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!PremiumManager.getInstance().isPremium()) {
                    Context context = SettingsFragment.this.requireContext();
                    AbstractFragment.navigateWithIntercept(SettingsFragment.this, context, Analytics.instance.screens.getWaterTrackerScreen(), null, 4, null);
                    SettingsFragment.this.openWaterTrackerIntercept(new Intent());
                }
            }
        });

        Switch waterSwitch = (Switch) findFragmentView(R.id.settings_water_tracker_diary_switch);
        // On the first binding no listener is attached yet, so setting the stored value here does
        // not run the toggle handler or write the setting again.
        waterSwitch.setChecked(isWaterTrackerEnabled());

        FSImageView badge = (FSImageView) findFragmentView(R.id.water_tracker_badge);
        FSImageView smallBadge = (FSImageView) findFragmentView(R.id.water_tracker_small_badge);
        bindWaterTracker((Switch) findFragmentView(R.id.settings_water_tracker_diary_switch), badge, smallBadge);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment keeps the view name it already had.
        if (savedInstanceState == null)
            setViewName(VIEW_NAME);
        Context context = requireContext();
        Broadcasts broadcasts = Broadcasts.instance;
        // Both receivers live from onCreate to onDestroy, matching the unregister calls there.
        Broadcasts.registerLocalReceiver(context, userDataReceiver, broadcasts.getUserDataAction());
        Context settingsContext = requireContext();
        Broadcasts.registerLocalReceiver(settingsContext, settingsChangeReceiver, broadcasts.getSettingsChangeAction());
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the receivers stop before the fragment tears
        // down.
        Broadcasts.unregisterLocalReceiver(requireContext(), userDataReceiver);
        Broadcasts.unregisterLocalReceiver(requireContext(), settingsChangeReceiver);
        super.onDestroy();
    }

    @Override
    public boolean isDataLoaded() {
        // Only these three fields gate binding; loadContent binds nothing until prepareState has
        // set them.
        return diarySettings != null && energyUnit != null && market != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views from the destroyed hierarchy must not be served to the next one, so the cache is
        // emptied here.
        clearViewCache();
    }

    @Override
    protected void onPrepareSettings() {
    }

    @Override
    public void clearViewCache() {
        HashMap cache = viewCache45;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Refreshes all meals of the selected date before leaving.
        if (pendingSync) {
            Context ctx = requireContext();
            Broadcasts.refreshDiary(ctx, DateUtils.instance.getSelectedDate(), MealType.All, true);
        }

        return super.onBackPressed();
    }

    @Override
    protected void onSignInCancelled() {
        AppSettings appSettings = AppSettings.INSTANCE;
        Context context = requireContext();
        // A cancelled sign-in turns the stored Google Fit flag off, so the switch shows it as off
        // on the next binding.
        appSettings.setGoogleFitEnabled(context, false);
    }

    @Override
    protected void configureClient(GoogleApiClient.Builder clientBuilder) {
        // Requests write access to Google Fit activity, body and nutrition data, one Scope per
        // data type, on the client builder the base class supplies.
        Scope scope = new Scope("https://www.googleapis.com/auth/fitness.activity.write");
        clientBuilder.addScope(scope);
        scope = new Scope("https://www.googleapis.com/auth/fitness.body.write");
        clientBuilder.addScope(scope);
        scope = new Scope("https://www.googleapis.com/auth/fitness.nutrition.write");
        clientBuilder.addScope(scope);
    }

    @Override
    protected void clearFields() {
        // Clearing these three makes isDataLoaded false until prepareState fills them again.
        energyUnit = null;
        market = null;
        diarySettings = null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.root_settings);
    }

    @Override
    public void loadContent() {
        super.loadContent();
        // All binding is skipped until the data is loaded; the base loadContent still runs first.
        if (isDataLoaded()) {
            setClickListeners();
            Context ctx = requireContext();
            // Click listeners are attached before the header and values are bound, on each load.
            bindHeader(this.getView());

            AppleHealthHelper settings = diarySettings;
            // The share level drives the text of the sharing row and, through its ordinal, the
            // option preselected in ShareWeightDialog.
            AppleHealthHelper.ShareLevel shareLevel = settings != null ? settings.getShareLevel() : null;

            TextView shareMyText = (TextView) findFragmentView(R.id.settings_share_my);
            shareMyText.setText(shareLevel != null ? shareLevel.getLabel(ctx) : null);
            Switch commentsSwitch = (Switch) findFragmentView(R.id.settings_allow_comments_switch);
            AppleHealthHelper commentSettings = diarySettings;
            // A missing settings helper shows the comments switch as off.
            commentsSwitch.setChecked(commentSettings != null ? commentSettings.isCommentsAllowed() : false);
            TextView shareMyTitle = (TextView) findFragmentView(R.id.settings_share_my_title);
            // Joins two string resources with one space into the title of the sharing row.
            shareMyTitle.setText(getString(R.string.settings_share_my) + " " + getString(R.string.settings_weight_journal_calendar));

            TextView rdiText = (TextView) findFragmentView(R.id.settings_rdi);
            String format = getString(R.string.rdi_calories_multiple_no_brackets);
            Object[] formatArgs = new Object[1];
            Defaults rdi = rdiCalculator;
            // The daily calories become the format's single argument, for example 2000 becomes the
            // text "2000"; with no calculator an empty string is used.
            formatArgs[0] = rdi != null ? String.valueOf(rdi.getDailyCalories(ctx)) : "";

            String formatResult = String.format(format, Arrays.copyOf(formatArgs, 1));
            rdiText.setText(formatResult);

            AppSettings appSettings = AppSettings.INSTANCE;
            ActivitySource activitySource = appSettings.getActivitySource(ctx);
            // Any stored source other than None counts as a connected third-party tracker.
            boolean is3rdPartyConnected = ActivitySource.None != activitySource;

            TextView activityTrackingText = (TextView) findFragmentView(R.id.settings_activity_tracking_value_text);
            activityTrackingText.setText(appSettings.getActivitySource(ctx).getLabel(ctx));
            ((TextView) findFragmentView(R.id.settings_activity_tracking_text))
                    .setTextColor(ContextCompat.getColor(ctx,
                    is3rdPartyConnected ? R.color.fs_color_text_black_primary : R.color.fs_color_black_38));
            ((TextView) findFragmentView(R.id.settings_activity_tracking_value_text))
                    .setTextColor(ContextCompat.getColor(ctx,
                    is3rdPartyConnected ? R.color.fs_color_text_black_secondary : R.color.fs_color_black_38));

            LinearLayout activityTracking = (LinearLayout) findFragmentView(R.id.settings_activity_tracking);
            // With no connected source the activity tracking row is disabled and both of its texts
            // use the 38% black color.
            activityTracking.setEnabled(is3rdPartyConnected);

            Switch exerciseSwitch = (Switch) findFragmentView(R.id.settings_exercise_diary_switch);
            // The exercise diary switch only mirrors whether a source is connected; tapping its
            // row connects the current source.
            exerciseSwitch.setChecked(is3rdPartyConnected);
            TextView googleFitSubtitle = (TextView) findFragmentView(R.id.settings_google_fit_sub_title_text);
            format = getString(R.string.AT_share_data);
            String name = getString(R.string.google_fit);
            Object[] objects = new Object[]{name};
            String shareText = String.format(format, Arrays.copyOf(objects, 1));
            googleFitSubtitle.setText(shareText);
            TextView energyUnitText = (TextView) findFragmentView(R.id.settings_energy_unit);
            UnitConverter unit = energyUnit;
            String unitName;
            // Falls back to the Calories name when no unit is loaded or the unit has no name.
            if (unit == null || (unitName = unit.getName(ctx)) == null) {
                unitName = UnitConverter.Calories.getName(ctx);
            }
            energyUnitText.setText(unitName);
            Switch googleFitSwitch = (Switch) findFragmentView(R.id.settings_google_fit_switch);
            googleFitSwitch.setChecked(appSettings.isGoogleFitEnabled(ctx));

            setupWaterTracker();

            setupMealHeadings();

            // Restricted mode hides the whole delete-account section.
            LinearLayout deleteSection = (LinearLayout) findFragmentView(R.id.delete_acc_section);
            deleteSection.setVisibility(isRestrictedMode() ? View.GONE : View.VISIBLE);
            ((FrameLayout) findFragmentView(R.id.delete_account_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SettingsFragment.this.openDeleteAccount(new Intent());
                }
            });
        }
    }

    private final void setClickListeners() {
        ((LinearLayout) findFragmentView(R.id.settings_sign_out)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // When logged out, the sign-out row opens sign-in instead of the log-out dialog.
                if (SettingsFragment.this.isLoggedOut()) {
                    SettingsFragment.this.openSignIn(null);
                    return;
                }
                Bundle bundle = new Bundle();
                // The dialog gets the fragment's log-out receiver so a confirmation comes back to
                // this screen and starts the user refresh.
                bundle.putParcelable("result_receiver_result_receiver", SettingsFragment.this.logOutReceiver);
                SettingsFragment fragment = SettingsFragment.this;
                FragmentActivity activity = fragment.requireActivity();
                Analytics.Account account = Analytics.Account.instance;
                AbstractFragment.logAnalyticsEvent(fragment, activity, account.getCategory(), account.getLogOutAction(), null, 8, null);
                LogOutWarningDialog dialog = new LogOutWarningDialog();
                dialog.setArguments(bundle);
                // Without a host activity or fragment manager the dialog is not shown and nothing
                // else happens.
                FragmentActivity hostActivity = SettingsFragment.this.getActivity();
                if (hostActivity != null) {
                    FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        dialog.show(fragmentManager, "LogOutWarningDialog");
                    }
                }
            }
        });
        ((LinearLayout) findFragmentView(R.id.settings_region_holder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The extras tell the region screen it was opened from settings.
                SettingsFragment.this.openRegion(new Intent().putExtra("others_is_from_settings", true)
                        .putExtra("came_from", RegionFragment.CameFrom.Settings));
            }
        });
        ((LinearLayout) findFragmentView(R.id.settings_share_my_holder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Bundle bundle = new Bundle();
                AppleHealthHelper settings = SettingsFragment.this.diarySettings;
                AppleHealthHelper.ShareLevel shareLevel;
                int ordinal;
                // With no settings or share level the index is 0, which preselects the first
                // option, Shared.
                if (settings != null && (shareLevel = settings.getShareLevel()) != null) {
                    ordinal = shareLevel.ordinal();
                } else {
                    ordinal = 0;
                }
                bundle.putInt("others_index_key", ordinal);
                // The share receiver reloads this screen after the dialog's save task finishes.
                bundle.putParcelable("result_receiver_result_receiver", SettingsFragment.this.shareReceiver);
                ShareWeightDialog dialog = new ShareWeightDialog();
                dialog.setArguments(bundle);
                FragmentActivity hostActivity = SettingsFragment.this.getActivity();
                if (hostActivity != null) {
                    FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        dialog.show(fragmentManager, "WeightSharingDialog");
                    }
                }
            }
        });
        ((RelativeLayout) findFragmentView(R.id.settings_allow_comments_holder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsFragment fragment = SettingsFragment.this;
                Switch commentsSwitch = (Switch) fragment.findFragmentView(R.id.settings_allow_comments_switch);
                // The switch is flipped right away from its current state and the new value is
                // saved in the background; the refresh after the save redraws it.
                boolean allowed = !commentsSwitch.isChecked();
                Switch toggledSwitch = (Switch) SettingsFragment.this.findFragmentView(R.id.settings_allow_comments_switch);
                toggledSwitch.setChecked(allowed);
                SettingsFragment.this.saveCommentsAllowed(allowed);
            }
        });
        ((LinearLayout) findFragmentView(R.id.settings_energy_unit_holder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The energy dialog opens only when a unit is loaded, since it is built around the
                // current unit.
                UnitConverter unit = SettingsFragment.this.energyUnit;
                if (unit != null) {
                    DialogFragment fragment = new AbstractFragment.EnergyDialog(unit,
                            SettingsFragment.this.energyUnitReceiver);
                    FragmentActivity hostActivity = SettingsFragment.this.getActivity();
                    if (hostActivity != null) {
                        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                        if (fragmentManager != null) {
                            fragment.show(fragmentManager, "EnergyDialog");
                        }
                    }
                }
            }
        });
        ((LinearLayout) findFragmentView(R.id.settings_rdi_holder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsFragment.this.openRdiSettings(null);
            }
        });
        ((FrameLayout) findFragmentView(R.id.settings_sharing)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsFragment.this.openSharingSettings(null);
            }
        });
        ((LinearLayout) findFragmentView(R.id.settings_activity_tracking)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The activity tracking screen is given a receiver so it can ask this fragment to
                // redraw its views.
                SettingsFragment.this.openActivityTracking(new Intent()
                        .putExtra("result_receiver_result_receiver", SettingsFragment.this.activityTrackingReceiver));
            }
        });
        ((RelativeLayout) findFragmentView(R.id.settings_exercise_diary)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = SettingsFragment.this.requireContext();
                // Connects whichever source is stored, then tracks the click with that source's
                // tracking name.
                ActivitySource source = AppSettings.INSTANCE.getActivitySource(context);
                source.connect(SettingsFragment.this);
                SettingsFragment.this.trackEvent(context, "exercise", "settings", source.getTrackingName());
            }
        });
        ((RelativeLayout) findFragmentView(R.id.settings_external_link)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The new-task flag lets the view start from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The address opened is a fixed Base64 string decoded to text and parsed as a URI
                // for an ACTION_VIEW intent.
                byte[] bytes = Base64.decode("aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=", Base64.DEFAULT);
                context.startActivity(intent.setData(Uri.parse(new String(bytes))));
            }
        });
        ((LinearLayout) findFragmentView(R.id.reminders)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RemindersManager currentUser = SettingsFragment.this.user;
                // Only a loaded user who is not set up is sent to sign-in; a null user goes on to
                // reminders.
                if (currentUser != null && !currentUser.isSetUp()) {
                    SettingsFragment.this.openSignIn(new Intent().putExtra("came_from", RemindersFragment.CameFrom.Settings));
                    return;
                }
                SettingsFragment.this.openReminders(null);
            }
        });

        ((RelativeLayout) findFragmentView(R.id.notification_settings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RemindersManager currentUser = SettingsFragment.this.user;
                // Same rule as the reminders row, with the notification settings origin passed to
                // sign-in.
                if (currentUser != null && !currentUser.isSetUp()) {
                    SettingsFragment.this.openSignIn(new Intent().putExtra("came_from", NotificationSettingsFragment.CameFrom.Settings));
                    return;
                }
                SettingsFragment.this.openNotificationSettings(null);
            }
        });
    }

    /**
     * Loads all screen data from the given context into fields before content is bound.
     */
    @Override
    public AbstractFragment.FragmentState prepareState(Context ctx) {
        AppSettings appSettings = AppSettings.INSTANCE;
        energyUnit = appSettings.getEnergyUnit(ctx);
        RemindersManager.Companion users = RemindersManager.Companion;
        user = RemindersManager.Companion.get(users, ctx, false, 2, null);

        RegionManager.Companion regionManager = RegionManager.Companion;
        // The region manager is initialised before the region is read from it.
        regionManager.init(ctx);
        market = regionManager.getRegion(ctx);
        // Defaults come from the diary repository of the current day code, attached with a factory
        // for that same day.
        int selectedDay = DateUtils.instance.getDayCode();
        DiaryRepository.Companion repositories = DiaryRepository.Companion;
        DiaryRepository rdiRepo = repositories.forDay(selectedDay);
        rdiRepo.attach(ctx, repositories.getFactory(ctx, selectedDay));
        rdiCalculator = rdiRepo.getDefaults();
        AppleHealthHelper.Companion helpers = AppleHealthHelper.Companion;
        AppleHealthHelper healthHelper = helpers.get(ctx);
        diarySettings = healthHelper;
        // A share level from the diary settings is copied into AppSettings; null values leave the
        // stored one unchanged.
        if (healthHelper != null) {
            AppleHealthHelper.ShareLevel shareLevel = healthHelper.getShareLevel();
            if (shareLevel != null) {
                appSettings.setShareLevel(ctx, shareLevel);
            }
        }
        AppleHealthHelper diary = diarySettings;
        ActivitySource storedSource = diary != null ? diary.getActivitySource() : null;
        // Only a stored AppleHealth source is handled: the helper data is cleared and the
        // Selrobex source is disconnected instead.
        if (storedSource == ActivitySource.AppleHealth) {
            AppleHealthHelper currentDiary = diarySettings;
            ActivitySource source = currentDiary != null ? currentDiary.getActivitySource() : null;
            if (storedSource == ActivitySource.AppleHealth) {
                helpers.clear(ctx);
                source = ActivitySource.Selrobex;
            }
            if (source != null) source.disconnect(ctx);
        }
        // In debug mode logs the market code and name, printing null for either when no market is
        // loaded.
        if (isDebugMode()) {
            Region codeMarket = market;
            Region nameMarket = market;
            DebugLog.log(TAG, "marketCode: " + (codeMarket != null ? codeMarket.getCode() : null)
                    + " marketName: " + (nameMarket != null ? nameMarket.getName() : null));
        }
        // The base class builds the returned state once all fields are set.
        return super.prepareState(ctx);
    }

    @Override
    public ScreenType getScreenType() {
        // The screen uses the black-text screen type and a gray back button.
        return ScreenType.NewBlackText;
    }

    @Override
    public BaseActivity.ActionBarButton getNavigationStyle() {
        return BaseActivity.ActionBarButton.BackGray;
    }
}
