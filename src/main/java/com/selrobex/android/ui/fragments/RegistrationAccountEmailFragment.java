/*
 * Runs the e-mail step of registration: the user types an e-mail and a password, or picks Facebook
 * or Google sign-in. Text watchers copy each edit into the email and password fields and
 * re-evaluate the Continue button. Submitting tracks the method and verifies the e-mail.
 * handleEmailCheck shows an in-use error, while onEmailChecked stores the result on
 * RegistrationActivity and moves on. Both social logins share one callback, which activity results
 * also reach. The flow type, from the context-dependent or the default rule, decides whether other
 * options are hidden and whether this step finishes the flow or goes to the next step.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selrobex.android.FacebookHelper;
import com.selrobex.android.GoogleLogin;
import com.selrobex.android.LoginListener;
import com.selrobex.android.LoginResult;
import com.selrobex.android.R;
import com.selrobex.android.model.CredentialsErrorType;
import com.selrobex.android.model.EmailCheckResponse;
import com.selrobex.android.model.GoalSettings.Goal;
import com.selrobex.android.model.RegistrationData;
import com.selrobex.android.model.RegistrationData.FlowType;
import com.selrobex.android.model.RegistrationData.SkipMode;
import com.selrobex.android.util.Analytics;
import com.selrobex.android.util.AppSettings;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.util.ViewUtils;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.BaseActivity.ActionBarButton;
import com.selrobex.android.ui.activity.RegistrationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class RegistrationAccountEmailFragment extends AbstractRegistrationFragment {
  private static final String LOG_TAG = "RegistrationAccountEmailFragment";
  private String email;
  private String password;
  /**
   * Lazily created map from view id to found view; findChildViewById fills it and onDestroyView
   * empties it.
   */
  private HashMap viewCache;

  /**
   * Shared by the Facebook and Google login calls and by handleActivityResult; null results are
   * dropped.
   */
  private final LoginListener socialLoginCallback = new LoginListener() {
    @Override
    public void onLoginResult(LoginResult result) {
      if(result != null) {
        onSocialLogin(result);
      }
    }
  };

  public RegistrationAccountEmailFragment() {
    super(ScreenInfo.Companion.getRegistrationAccountEmail());
  }

  /**
   * Static forwarders, called from the listeners built in setupListeners.
   */
  public static final void onEmailTextChanged(RegistrationAccountEmailFragment fragment, Editable editable) {
    fragment.updateEmail(editable);
  }

  public static final void onPasswordTextChanged(RegistrationAccountEmailFragment fragment, Editable editable) {
    fragment.updatePassword(editable);
  }

  public static final void onFacebookClick(RegistrationAccountEmailFragment fragment, View view) {
    fragment.loginWithFacebook(view);
  }

  public static final void onGoogleClick(RegistrationAccountEmailFragment fragment, View view) {
    fragment.loginWithGoogle(view);
  }

  /**
   * A null editable leaves the stored e-mail as it was.
   */
  private final void updateEmail(Editable editable) {
    if(editable != null) {
      this.email = editable.toString();
      this.initContinueButton();
    }

  }

  private final void updatePassword(Editable editable) {
    if(editable != null) {
      this.password = editable.toString();
      this.initContinueButton();
    }

  }

  // Continue is enabled only for a valid e-mail and a password of at least 6 characters.
  private final void initContinueButton() {
    // Example: with an e-mail that isValidEmail accepts, "12345" keeps Continue disabled and
    // "123456" enables it; an empty or null e-mail disables it whatever the password.
    View view = f2();
    boolean enabled = true;
    if(email != null && email.length() != 0) {
      AppSettings settings = AppSettings.INSTANCE;
      if(settings.isValidEmail(email)) {
        if(password != null && password.length() != 0) {
          if(password.length() < 6) {
            enabled = false;
          }
        } else {
          enabled = false;
        }
      } else {
        enabled = false;
      }
    } else {
      enabled = false;
    }

    this.setContinueEnabled(view, enabled);
  }

  private final void loginWithFacebook(View view) {
    Context context = view.getContext();
    // The method is tracked before the z1 check, so it is recorded even when no login starts.
    this.trackRegistrationMethod(context, AbstractRegistrationFragment.RegistrationMethod.Facebook.toString());
    FacebookHelper facebookHelper = FacebookHelper.Companion.getInstance();
    androidx.fragment.app.c activity = this.z1();
    if (activity != null) {
        facebookHelper.login(activity, socialLoginCallback);
    }
  }

  private final void loginWithGoogle(View view) {
    Context context = view.getContext();
    this.trackRegistrationMethod(context, AbstractRegistrationFragment.RegistrationMethod.Google.toString());
    GoogleLogin googleLogin = GoogleLogin.Companion.getInstance();
    androidx.fragment.app.c activity = this.z1();
    if (activity != null) {
        googleLogin.login(activity, socialLoginCallback);
    }
  }

  /**
   * Must run after the view exists, since it looks up the inputs and buttons through
   * findChildViewById. onInitViews calls it before prefilling, so prefilled text also passes
   * through the watchers.
   */
  private final void setupListeners() {
    ((EditText)this.findChildViewById(R.id.passwordInput)).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        RegistrationAccountEmailFragment.onPasswordTextChanged(RegistrationAccountEmailFragment.this, editable);
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      }
    });
    ((EditText)this.findChildViewById(R.id.emailInput)).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        RegistrationAccountEmailFragment.onEmailTextChanged(RegistrationAccountEmailFragment.this, editable);
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      }
    });
    ((RelativeLayout)this.findChildViewById(R.id.facebookButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        RegistrationAccountEmailFragment fragment = RegistrationAccountEmailFragment.this;
        RegistrationAccountEmailFragment.onFacebookClick(fragment, view);
      }
    });
    ((RelativeLayout)this.findChildViewById(R.id.googleButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        RegistrationAccountEmailFragment fragment = RegistrationAccountEmailFragment.this;
        RegistrationAccountEmailFragment.onGoogleClick(fragment, view);
      }
    });
  }

  @Override
  protected void saveCredentials() {
    // With no registration activity, neither value is saved.
    RegistrationActivity activity = this.getRegistrationActivity();
    if(activity != null) {
      activity.setEmail(this.email);
    }

    if(activity != null) {
      activity.setPassword(this.password);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On re-creation, the typed values come back from the bundle keys written in
    // onSaveInstanceState and the screen is not tracked again; it is tracked only on first
    // creation.
    if(savedInstanceState != null) {
      this.email = savedInstanceState.getString("others_email");
      this.password = savedInstanceState.getString("others_password");
    } else {
      Context context = this.C3();
      trackScreen(this, context, Analytics.ScreenAction.INSTANCE.getEmailScreen(), null, 4, null);
    }

    androidx.appcompat.app.c activity = this.getRegistrationActivity();
    androidx.appcompat.app.a actionBar;
    if(activity != null) {
      actionBar = activity.N();
    } else {
      actionBar = null;
    }

    if(actionBar != null) {
      actionBar.B();
    }

  }

  @Override
  protected void onSkipClicked() {
    // Nothing happens, tracking included, when z1 gives null.
    androidx.fragment.app.c activity = this.z1();
    if(activity != null) {
      Context context = this.C3();
      trackScreen(this, context, Analytics.ScreenAction.INSTANCE.getSkipScreen(), null, 4, null);
      Context eventContext = this.C3();
      trackEvent(eventContext, "Register", "OnboardingComplete", "confirmSkip");
      ViewUtils.hideKeyboard(activity);
      RegistrationActivity registrationActivity = this.getRegistrationActivity();
      FlowType flowType;
      RegistrationData data;
      // The flow type comes from getFlowType when the flow is context-dependent and from
      // getDefaultFlowType otherwise. A missing activity or missing registration data gives null,
      // which never matches CredentialsFirst. onInitViews and onEmailChecked make the same choice.
      if(this.isContextDependentFlow()) {
        if(registrationActivity != null) {
          data = registrationActivity.getRegistrationData();
          if(data != null) {
            flowType = data.getFlowType(registrationActivity);
          } else {
            flowType = null;
          }
        } else {
          flowType = null;
        }
      } else if(registrationActivity != null) {
        data = registrationActivity.getRegistrationData();
        if(data != null) {
          flowType = data.getDefaultFlowType();
        } else {
          flowType = null;
        }
      } else {
        flowType = null;
      }

      // In a credentials-first flow, skipping ends the flow here, with no onboarding options or
      // goal.
      if(FlowType.CredentialsFirst == flowType) {
        this.finishFlow(null);
        return;
      }

      ArrayList options;
      if(registrationActivity != null) {
        options = registrationActivity.getSelectedOptions(activity);
      } else {
        options = null;
      }

      // Missing options become an empty list and a missing goal becomes Goal.Steady, so
      // finishOnboarding always gets non-null values.
      if(options == null) {
        options = new ArrayList();
      }

      Goal goal;
      if(registrationActivity != null) {
        goal = registrationActivity.getGoal();
      } else {
        goal = null;
      }

      if(goal == null) {
        goal = Goal.Steady;
      }

      this.finishOnboarding(options, goal);
    }

  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
     super.x2(requestCode, resultCode, data);

     // Any exception from the login handlers is logged and reported as false; otherwise true is
     // returned, even when z1 gives null and no handler runs.
     try {
        androidx.fragment.app.c activity = this.z1();
        if (activity != null) {
           // Request code 12 belongs to the Google login, everything else to Facebook.
           if (requestCode == 12) {
              GoogleLogin googleLogin = GoogleLogin.Companion.getInstance();
              googleLogin.onActivityResult(activity, this.socialLoginCallback, requestCode, resultCode, data);
           } else {
              FacebookHelper facebookHelper = FacebookHelper.Companion.getInstance();
              facebookHelper.onActivityResult(activity, this.socialLoginCallback, requestCode, resultCode, data);
           }
        }
     } catch (Exception e) {
        DebugLog.logError(LOG_TAG, e);
        return false;
     }

     return true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops views cached from the old view hierarchy, so a later view is searched afresh.
    this.clearViewCache();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The password goes into the bundle with the e-mail, under the keys onCreate reads back.
    outState.putString("others_email", this.email);
    outState.putString("others_password", this.password);
  }

  @Override
  public View findChildViewById(int id) {
    // A cache miss and a cached null are treated alike: the view is searched again. With no root,
    // null is returned and nothing is cached.
    if(this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(Integer.valueOf(id));
    if(view == null) {
      View root = this.f2();
      if(root == null) {
        return null;
      }

      view = root.findViewById(id);
      this.viewCache.put(Integer.valueOf(id), view);
    }

    return view;
  }

  @Override
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if(cache != null) {
      cache.clear();
    }

  }

  @Override
  public boolean onBackPressed() {
    // Returns false in every case; the keyboard is hidden only when z1 gives a non-null value.
    androidx.fragment.app.c activity = this.z1();
    if(activity != null) {
      ViewUtils.hideKeyboard(activity);
    }

    return false;
  }

  @Override
  protected void onErrorResponse(CredentialsErrorType errorResponse, Bundle bundle) {
    // Re-runs verification only when the error carries an e-mail.
    if(errorResponse.getEmail() != null) {
      this.verifyEmail(String.valueOf(errorResponse.getEmail()));
    }
  }

  @Override
  protected boolean handleEmailCheck(EmailCheckResponse response, String email) {
    // A used e-mail is handled here and returns true; any other response, null included, goes to
    // the base class.
    if(response != null && response.isEmailUsed()) {
      String message = this.a2(R.string.onboarding_email_used);
      // With a non-empty e-mail, the generic message is replaced by one that includes the address,
      // and an app-state event is tracked; the emailError event is tracked either way.
      if(!TextUtils.isEmpty(email)) {
        String format = this.a2(R.string.onboarding_email_in_use);
        message = String.format(format, Arrays.copyOf(new Object[] {email}, 1));
        androidx.fragment.app.c activity = this.B3();
        Analytics.AppState appState = Analytics.AppState.INSTANCE;
        this.trackEvent(activity, appState.getCategory(), appState.getAction(), appState.getLabel());
      }

      this.showErrorMessage(message);
      Context context = this.C3();
      this.trackEvent(context, "Register", "OnboardingComplete", "emailError");
      return true;
    } else {
      return super.handleEmailCheck(response, email);
    }
  }

  @Override
  protected String getFieldLabel() {
    String label = this.a2(R.string.onboarding_email);
    return label;
  }

  @Override
  protected String getAccountTypeKey() {
    return "account_email";
  }

  @Override
  protected void onInitViews() {
    super.onInitViews();
    this.setupListeners();
    FlowType flowType;
    RegistrationData data;
    if(this.isContextDependentFlow()) {
      RegistrationActivity activity = this.getRegistrationActivity();
      if(activity != null) {
        data = activity.getRegistrationData();
        if(data != null) {
          Context context = this.C3();
          flowType = data.getFlowType(context);
        } else {
          flowType = null;
        }
      } else {
        flowType = null;
      }
    } else {
      RegistrationActivity activity = this.getRegistrationActivity();
      if(activity != null) {
        data = activity.getRegistrationData();
        if(data != null) {
          flowType = data.getDefaultFlowType();
        } else {
          flowType = null;
        }
      } else {
        flowType = null;
      }
    }

    if(FlowType.CredentialsFirst == flowType) {
      RelativeLayout otherOptions = (RelativeLayout)this.findChildViewById(R.id.registrationOtherOptionsHolder);
      // Credentials-first flows hide the other sign-in options (8 is View.GONE).
      otherOptions.setVisibility(8);
    }

    // Prefills only fields that are still empty, so values restored from the bundle win over those
    // stored on the activity. Because setupListeners already ran, setText passes through the
    // watchers and updates the fields and the Continue button.
    if(this.email == null || this.email.length() == 0) {
      RegistrationActivity activity = this.getRegistrationActivity();
      String savedEmail;
      if(activity != null) {
        savedEmail = activity.getEmail();
      } else {
        savedEmail = null;
      }

      this.email = savedEmail;
      // The cursor is placed at the end of the prefilled address.
      if(savedEmail != null && savedEmail.length() != 0) {
        ((EditText)this.findChildViewById(R.id.emailInput)).setText(this.email == null ? "" : this.email);
        ((EditText)this.findChildViewById(R.id.emailInput)).setSelection(this.email != null ? this.email.length() : 0);
      }
    }

    if(this.password == null || this.password.length() == 0) {
      RegistrationActivity activity = this.getRegistrationActivity();
      String savedPassword = null;
      if(activity != null) {
        savedPassword = activity.getPassword();
      }

      this.password = savedPassword;
      if(savedPassword != null && savedPassword.length() != 0) {
        ((EditText)this.findChildViewById(R.id.passwordInput)).setText(this.password);
      }
    }

    // Covers the case where nothing was prefilled and no watcher fired.
    this.initContinueButton();
  }

  @Override
  protected boolean isSkipInSignup() {
    SkipMode skipInSignup = SkipMode.SkipInSignup;
    RegistrationData data;
    SkipMode skipMode;
    RegistrationActivity activity = this.getRegistrationActivity();
    // False when the activity or its registration data is missing.
    if(activity != null && (data = activity.getRegistrationData()) != null) {
      skipMode = data.getSkipMode();
    } else {
      skipMode = null;
    }

    return skipInSignup == skipMode;
  }

  @Override
  protected void onEmailChecked(EmailCheckResponse response, String localEmail) {
    super.onEmailChecked(response, localEmail);
    RegistrationActivity activity = this.getRegistrationActivity();
    // Does nothing without a registration activity. Otherwise it stores the checked e-mail and the
    // check result (null when there is no response), then calls finishFlow for credentials-first
    // flows and goToNextStep for all others.
    if(activity != null) {
       activity.setEmail(localEmail);
       activity.setEmailCheckResult(response != null ? response.getResult() : null);
       RegistrationData data;
       FlowType flowType;
       if(this.isContextDependentFlow()) {
         data = activity.getRegistrationData();
         if(data != null) {
           Context context = this.C3();
           flowType = data.getFlowType(context);
         } else {
           flowType = null;
         }
       } else {
         data = activity.getRegistrationData();
         if(data != null) {
           flowType = data.getDefaultFlowType();
         } else {
           flowType = null;
         }
       }

       if(FlowType.CredentialsFirst == flowType) {
         this.finishFlow(null);
       } else {
         this.goToNextStep(null);
       }
    }

  }

  @Override
  protected void onEmailSubmitted() {
     super.onEmailSubmitted();
     this.z1();
     Context context = this.C3();
     // Tracks the e-mail method on each submit; verification is skipped while no e-mail has been
     // typed.
     trackRegistrationMethod(context, RegistrationMethod.Email.toString());
     String currentEmail = this.email;
     if(currentEmail != null) {
        this.verifyEmail(currentEmail);
     }

  }

  @Override
  public ActionBarButton getToolbarAction() {
     return ActionBarButton.Cancel;
  }
}
