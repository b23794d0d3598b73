/*
 * Sync landing screen that offers sign-in or registration, or shows the account that is already
 * linked. init loads the account through Account.getLickedAccount, and initFailed passes a
 * sync-settings failure message to CounterActivitySupport. setupViews fills the texts and sends
 * each button to another fragment or home. It also swaps the unlinked panel for the linked one
 * when the loaded account reports isLinked. setupViews reads the account field that init sets;
 * when that field is null, the panels stay as the layout defines them.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.Account;
import com.selrobex.android.util.AnalyticsUtils;

public class RegisterSplashFragment extends BaseFragment {
    /**
     * Page path reported to analytics when the fragment is created.
     */
    private static final String URL_PATH = "register_splash";
    protected View linked;
    /**
     * Set only by a successful init; it stays null when init fails.
     */
    private Account account;
    private static final String LOG_TAG = "RegisterSplashFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_splash, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
    }

    /**
     * Any exception from the account lookup makes init return false and leaves account unset.
     */
    @Override
    public boolean init() {
        try {
            account = Account.getLickedAccount(getActivity());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void initFailed() {
        CounterActivitySupport.handleInitializeError(getActivity(), getHelper()
                .getStringResource(R.string.register_splash_sync_settings_failure));
    }

    public void setupViews() {
        super.setupViews();

        // The literal text is passed on a new line as the format argument of the powered-by
        // string.
        String header = getHelper().getFormatedStringResource(R.string.register_splash_powered, "\nSelroBex.com");
        getHelper().setTextView(R.id.register_splash_whyconnect, R.string.register_splash_why_sync);
        getHelper().setTextView(R.id.register_splash_header, header);
        getHelper().setTextView(R.id.register_splash_makeconnection, R.string.register_splash_connection);
        getHelper().setTextView(R.id.register_splash_alreadyregistered, R.string.register_splash_members);
        getHelper().setTextView(R.id.register_splash_notyetregistered, R.string.register_splash_newbies);
        getHelper().setTextView(R.id.register_splash_register_point_1, R.string.register_splash_phone);
        getHelper().setTextView(R.id.register_splash_register_point_2, R.string.register_splash_point3);
        getHelper().setTextView(R.id.register_splash_register_point_3, R.string.register_splash_point4);
        // Labels for the linked account.
        getHelper().setTextView(R.id.register_account_name_label, R.string.register_form_account);
        getHelper().setTextView(R.id.register_account_email_label, R.string.shared_email);

        // The two linked-account paragraphs are joined with a blank line between them.
        getHelper().setTextView(
                R.id.register_splash_success_text,
                new StringBuilder(getHelper().getStringResource(R.string.register_splash_linked_point1)).append("\n\n")
                        .append(getHelper().getStringResource(R.string.register_splash_linked_point2)).toString());

        Button signin = (Button) getActivity().findViewById(R.id.register_splash_signin);
        signin.setText(getHelper().getStringResource(R.string.shared_log_me_in));
        signin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the sign-in form with no arguments.
                getActivityHelper().startFragment(R.id.fragment_sign_in_form, null);
            }
        });

        Button register = (Button) getActivity().findViewById(R.id.register_splash_register);
        register.setText(getHelper().getStringResource(R.string.shared_register));
        register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivityHelper().startFragment(R.id.fragment_register_form, null);
            }
        });

        Button successOK = (Button) getActivity().findViewById(R.id.register_splash_success_ok);
        successOK.setText(getHelper().getStringResource(R.string.shared_ok));
        successOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivityHelper().goHome();
            }
        });

        Button successChange = (Button) getActivity().findViewById(R.id.register_splash_success_change);
        successChange.setText(getHelper().getStringResource(R.string.shared_change));
        // Reopens the sign-in form with ALREADY_LINKED set to true, unlike the plain sign-in
        // button, which passes no bundle.
        successChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ALREADY_LINKED", true);
                getActivityHelper().startFragment(R.id.fragment_sign_in_form, bundle);
            }
        });

        // Only an account that is present and linked switches panels and fills in its name and
        // email.
        if (account != null && account.isLinked()) {
            // Account is linked.
            getActivity().findViewById(R.id.register_splash_linked).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.register_splash_unlinked).setVisibility(View.GONE);
            getHelper().setTextView(R.id.register_account_name_value, account.getName());
            getHelper().setTextView(R.id.register_account_email_value, account.getEmail());
        }
    }

    protected void setupTitles() {
        getActivityHelper().setTitle(R.string.register_splash_title);
        getActivityHelper().setSubTitle(R.string.root_sync);
    }

    /**
     * Uses the same sync header icon and subtitle as the register form, with this screen's title.
     */
    protected void setupHeaderBar() {
        getHelper().setHeaderBarValues(R.drawable.header_bar_sync, R.string.root_sync, R.string.register_splash_title);
    }

}
