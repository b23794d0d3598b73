/*
 * Lets the user type a member name during registration and checks it in the background as they
 * type. Each text change starts a NameCheckTask and cancels the previous one, and
 * NameCheckCallback then swaps the progress indicator for a tick or a cross. setupViews loads the
 * sample name from RegisterSplashActivity, binds the listeners and shows the keyboard. saveData
 * hands the typed name back to that activity, and the same two values are written to and read from
 * a Bundle so they survive recreation. Views are looked up through findCachedView, whose cache is
 * emptied in onDestroyView so it never returns views from a destroyed layout.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.task.AsyncCallbacks;
import com.selrobex.android.task.NameCheckTask;
import com.selrobex.android.task.SuggestionTask;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.util.ViewUtils;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.RegisterSplashActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class RegisterSplashMemberNameSuggestion extends AbstractRegisterSplashFragment {

    public RegisterSplashMemberNameSuggestion() {
        super(ScreenInfo.Companion.getRegistrationActivityLevelScreen());
    }

    private HashMap viewCache;
    /**
     * Called from onDestroyView, so the next layout's lookups start fresh instead of returning
     * views from the old hierarchy.
     */
    @Override
    public void clearViewCache() {
        if ( viewCache != null )
            viewCache.clear();
    }

    /**
     * Looks the id up in the fragment's root view once and then serves it from the map. It returns
     * null when the fragment has no view yet or any more. A lookup that finds nothing stores null,
     * and because get also returns null, that id is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (viewCache == null)
            viewCache = new HashMap();
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = getView();
            if (view == null)
                return null;
            else {
                view = view.findViewById( i );
                viewCache.put(i, view);
                return view;
            }
        }
        else
            return view;
    }

    private static final String TAG = "RegisterSplashMemberNameSuggestion";

    private static final String MEMBER_NAME_KEY = "member_name_key";

    private String sampleName;
    private NameCheckTask nameCheckTask;
    private String memberName;
    /**
     * Integer.MIN_VALUE marks that neither the arguments nor the saved state supplied a position;
     * it is passed on as the SuggestionState offset.
     */
    private int lastTabPosition = Integer.MIN_VALUE;

    private final NameCheckCallback nameCheckCallback = new NameCheckCallback();

    /**
     * Only the most recent task is kept in nameCheckTask, so a new call replaces the field after
     * cancelling the old one.
     */
    private final void checkName(final String str) {
        // Cancel any check that is still running before starting a new one
        if (nameCheckTask != null) {
            try {
                // cancel(true) may interrupt the running worker; any exception from cancelling is
                // swallowed so the new check still starts.
                if (!nameCheckTask.isCancelled())
                    nameCheckTask.cancel(true);
            } catch (Exception ignore) { }
        }
        // Null or empty text hides all three indicators and starts no task; any other text shows
        // only the progress indicator while the check runs.
        if (str == null || TextUtils.isEmpty(str)) {
            applyCheckState(false, false, false);
        } else {
            applyCheckState(true, false, false);
            // requireContext would throw if the fragment were detached, so the method returns
            // before reaching it.
            if (!isFragmentActive())
                return;
            final AsyncCallbacks.TaskCallback<Boolean> nameCheckCallback = this.nameCheckCallback;
            // The task gets the application context rather than the fragment's own context.
            final Context context = requireContext();
            final Context applicationContext = context.getApplicationContext();
            this.nameCheckTask = new NameCheckTask(
                nameCheckCallback,
                null,
                applicationContext,
                str
            );
            if (nameCheckTask != null)
                nameCheckTask.execute(new Void[0]);
        }
    }

    /**
     * Receives the NameCheckTask result; onStart and onCancel do nothing, so a cancelled check
     * leaves the indicators to whichever call runs next.
     */
    private final class NameCheckCallback implements AsyncCallbacks.TaskCallback<Boolean> {
        @Override
        public void onCancel() {
        }

        // A true result shows the cross, a false one shows the tick
        @Override
        public void onResult(final Boolean isNameTaken) {
            try {
                if (!isFragmentActive())
                    return;
                // A null result changes nothing, so the indicators stay as checkName left them.
                // Any non-null result hides the progress indicator.
                if (isNameTaken != null) {
                    try {
                        final boolean taken = isNameTaken;
                        applyCheckState(
                                false,
                                !taken,
                                taken);

                    } catch (final Exception e) {
                        // Failures are only logged, and only when logging is enabled.
                        if ( isLoggingEnabled() )
                            DebugLog.log(TAG, "Name check image setting");
                    }
                }
            } catch (final Exception ignore) { }
        }

        @Override
        public void onStart() {
        }
    }

    /**
     * memberName is stored before updateContinueButton runs, so isContinueEnabled, which reads it,
     * reflects the new text.
     */
    private final void onNameTextChanged( final Editable text )
    {
        if ( text != null ) {
            memberName = text.toString();
            updateContinueButton();
        }
    }

    /**
     * Setting the text fires the field's TextWatcher, which runs a name check and updates
     * memberName. The caret is then moved to the end; for a sample name "alex" it lands at index
     * 4.
     */
    private final void restoreSampleName()
    {
        final String str = sampleName;
        if ( str != null ) {
            final int sampleNameId = R.id.registerSplashName;
            ((EditText) findCachedView(sampleNameId)).setText(str);
            ((EditText) findCachedView(sampleNameId)).setSelection(str.length());
        }
    }
    
    /**
     * Runs checkName on whatever the name field currently holds; it is called from the watcher's
     * onTextChanged on every edit.
     */
    private final void onClearClicked() {
        final EditText et = (EditText) findCachedView(R.id.registerSplashName);
        final Editable text = et.getText();
        if (text != null)
            checkName(text.toString());
    }

    // Shows the progress, tick and cross indicators next to the name field
    private final void applyCheckState(final boolean progress, final boolean nameValid, final boolean nameInvalid) {
        // Each flag maps to VISIBLE or GONE. Every caller passes at most one true, so at most one
        // indicator shows at a time.
        ProgressBar accountNameProgressView = (ProgressBar) findCachedView( R.id.accountNameProgress );
        accountNameProgressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        ImageView accountNameCheckView = (ImageView) findCachedView( R.id.accountNameTick );
        accountNameCheckView.setVisibility(nameValid ? View.VISIBLE : View.GONE);
        ImageView accountNameCrossView = (ImageView) findCachedView( R.id.accountNameCross );
        accountNameCrossView.setVisibility(nameInvalid ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after the view exists, because findCachedView returns null before that; setupViews
     * calls it right after the base setup.
     */
    private final void bindListeners() {
        ImageView clearView = (ImageView) findCachedView(R.id.registerSplashClear);
        clearView.setOnClickListener( new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                    restoreSampleName();
                }
        });
        EditText nameView = (EditText) findCachedView(R.id.registerSplashName);
        nameView
                .addTextChangedListener( new TextWatcher() {
                    @Override
                    public void afterTextChanged(final Editable editable) {
                        onNameTextChanged(editable);
                    }

                    @Override
                    public void beforeTextChanged(final CharSequence s,
                                                  final int start, final int count,
                                                  final int after) {
                    }

                    @Override
                    public void onTextChanged(final CharSequence s,
                                              final int start, final int before,
                                              final int count) {
                        // onTextChanged fires before afterTextChanged, so the check starts before
                        // memberName is updated for the same edit.
                        onClearClicked();
                    }
                });
    }

    @Override
    protected String getScreenTitle() {
        String string = getString(R.string.onboarding_choose_name);
        return string;
    }

    @Override
    protected TextView getTitleView() {
        return (TextView) findCachedView(R.id.titleText);
    }

    @Override
    protected void setupViews()
    {
        super.setupViews();
        bindListeners();

        // The activity is asked for a sample name only while none is stored, so a name already
        // held is reused. A null answer becomes "", which keeps isDataLoaded false and hides the
        // example holder.
        final String str = sampleName;
        if (str == null || TextUtils.isEmpty(str))
            {
            final RegisterSplashActivity registerSplashActivity = getRegisterSplashActivity();
            String string = (registerSplashActivity != null)
                    ? registerSplashActivity.getSampleName()
                    : null;
            sampleName = (string != null) ? string : "";
        }
        final int sampleNameTextId = R.id.registerSplashSampleNameText;
            TextView stv = (TextView) findCachedView(sampleNameTextId);
            stv.setText(sampleName);

        final RelativeLayout registerSplashAccountEgHolderView = (RelativeLayout) findCachedView( R.id.registerSplashAccountEgHolder);
        registerSplashAccountEgHolderView.setVisibility( TextUtils.isEmpty( sampleName ) ? View.GONE : View.VISIBLE );
        final EditText nameView = (EditText) findCachedView( R.id.registerSplashName );
        ViewUtils.showKeyboard( nameView );
    }

    @Override
    protected void refreshData() {}

    @Override
    protected void saveData()
    {
        // memberName may still be null if nothing was typed or restored.
        final RegisterSplashActivity rsa = getRegisterSplashActivity();
        if ( rsa != null )
        rsa.setMemberName(memberName);
        }

    @Override
    public boolean isDataLoaded()
    {
        final String sampleNameText = sampleName;
        return !TextUtils.isEmpty(sampleNameText);
    }

    @Override
    protected void startSuggestionTask() {
        super.startSuggestionTask();
        final ArrayList suggestionNameList;
        final int offset = lastTabPosition;
        final RegisterSplashActivity registerSplashActivity = getRegisterSplashActivity();
        suggestionNameList = (registerSplashActivity != null)
                ? registerSplashActivity.getSuggestionNames()
                : null;
        // A missing activity or list yields an empty list, so SuggestionTask always receives a
        // non-null list.
        final ArrayList suggestionList = (suggestionNameList != null) ? suggestionNameList
            : new ArrayList();
            final Context context =  requireContext();
            final Context appContext = context.getApplicationContext();
            final AbstractRegisterSplashFragment.SuggestionState ss =
                    new AbstractRegisterSplashFragment.SuggestionState(appContext, offset);
            // THREAD_POOL_EXECUTOR lets this task run in parallel, unlike NameCheckTask's plain
            // execute, which AsyncTask runs on its serial executor.
            new SuggestionTask(ss, this, appContext, suggestionList)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected String getAnalyticsName() {
        return "member_name_suggestion";
    }

    @Override
    protected boolean isContinueEnabled()
    {
        return !TextUtils.isEmpty(memberName);
    }

    @Override
    public boolean handleBackPressed() {
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null)
            ViewUtils.hideKeyboard(activity);
        // The keyboard is hidden and false is returned in every case.
        return false;
    }

    @Override
    public void C2(final Bundle savedInstanceState) {
        super.C2(savedInstanceState);
        // Saved state takes precedence; otherwise only the tab position comes from the arguments,
        // with MIN_VALUE when the key is absent.
        if ( savedInstanceState != null )
        {
            memberName = savedInstanceState.getString(MEMBER_NAME_KEY);
            lastTabPosition = savedInstanceState.getInt("others_last_tab_position_key");
        }
        else {
            final Bundle it = getArguments() ;
            if (it != null)
                lastTabPosition = it.getInt("others_last_tab_position_key", Integer.MIN_VALUE);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Writes the same keys that C2 reads back.
        outState.putString(MEMBER_NAME_KEY, memberName);
        outState.putInt("others_last_tab_position_key", lastTabPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
