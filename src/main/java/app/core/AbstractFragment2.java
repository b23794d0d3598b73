package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.factories.WidgetComponentProvider;

import com.selrobex.android.IterableMsgRouter;
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityReference;
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider;
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore;
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker;
import com.selrobex.android.cores.core_entity.enums.ChosenTopic;
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey;
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry;
import com.selrobex.android.ui.activity.BaseActivity;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

/**
 * Base of the app's fragments: a coroutine scope that ends with the fragment, the helpers that the
 * generated injector hands in, the load-then-show cycle (startDataLoad, onFinishLoading,
 * setupViews), the screen's view model, and the premium and sign-in navigation that screens share.
 */
public abstract class AbstractFragment2 extends Fragment implements CoroutineScope {

    /** Request code of the sign-in screen when the caller's intent names none. */
    private static final int DEFAULT_LOGIN_REQUEST_CODE = 65000;

    // Written by the generated injector (AbstractFragmentFieldInjector) when the fragment attaches.
    public AsyncDataLoader asyncDataLoader;
    public SuspendDataStore suspendDataStore;
    public DateTimeHelper dateTimeHelper;
    public IterableHelper iterableHelper;
    public IterableMsgRouter iterableMsgRouter;
    public TrialVariantChecker trialVariantChecker;

    private ViewModel viewModel;

    /**
     * The invalid-subscription dialog's positive action: opens the contact form on the premium
     * topic.
     */
    public final PremiumInterceptCallback premiumInterceptCallback = new PremiumInterceptCallback();

    public final class PremiumInterceptCallback {
        public void onPositiveActionClicked() {
            launchScreen(GlobalNavigatorKey.ContactUsForm, new Intent()
                    .putExtra("topic", ChosenTopic.PREMIUM)
                    .putExtra("sub_topic", 1)
                    .putExtra("is_from_invalid_subs_dialog", true));
        }
    }

    /** Work launched here is cancelled when the fragment is destroyed. */
    @Override
    public CoroutineContext getCoroutineContext() {
        return LifecycleOwnerKt.getLifecycleScope(this).getCoroutineContext();
    }

    /** Hilt fragments inject their fields here when they attach. */
    protected void inject() {
    }

    /** The analytics and preferences loader; the application's one when nothing was injected. */
    public AsyncDataLoader getAvoHelper() {
        if (asyncDataLoader == null) {
            asyncDataLoader = new WidgetComponentProvider().getPreferencesStore(requireContext());
        }
        return asyncDataLoader;
    }

    /** The app's data store; the application's one when nothing was injected. */
    public SuspendDataStore getDsManager() {
        if (suspendDataStore == null) {
            suspendDataStore = new WidgetComponentProvider().getUtilityHelper(requireContext());
        }
        return suspendDataStore;
    }

    /** True when the screen can show at once, without loading first. */
    public boolean isCachedContentAvailable() {
        return false;
    }

    /**
     * Starts loading what the screen shows; the screen calls onFinishLoading when it is there. A
     * screen with nothing to load is done at once.
     */
    public void startDataLoad() {
        onFinishLoading();
    }

    /** The data is there: the views are set up from it. */
    public void onFinishLoading() {
        setupViews();
    }

    /** Fills the views from the loaded data. */
    public void setupViews() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isCachedContentAvailable()) {
            onFinishLoading();
        } else {
            startDataLoad();
        }
    }

    /** The class of the screen's view model, or null when it has none. */
    public Class<?> getViewModelClass() {
        return null;
    }

    /** The screen's view model, made for this fragment on first use. */
    @SuppressWarnings("unchecked")
    public ViewModel getViewModel() {
        if (viewModel == null) {
            Class<?> viewModelClass = getViewModelClass();
            if (viewModelClass == null) {
                throw new IllegalStateException(getClass().getSimpleName() + " has no view model class");
            }
            viewModel = new ViewModelProvider(this).get((Class<? extends ViewModel>) viewModelClass);
        }
        return viewModel;
    }

    /** Handles a result from a screen this one started; true when it was handled. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!handleActivityResult(requestCode, resultCode, data != null ? data : new Intent())) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Lets the screen handle the back key first; true when it did. */
    public boolean onBackPressed() {
        return false;
    }

    /** Goes back as the back key does. */
    public void goBack() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Nullable
    public AppCompatActivity getAppCompatActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    /** True while the fragment is added to an activity that is not finishing. */
    public boolean isAttachedAndAlive() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isRemoving() && activity != null && !activity.isFinishing();
    }

    /** True while results of work done for the screen may still be shown. */
    public boolean isFragmentActive() {
        return isAttachedAndAlive();
    }

    /** Opens the premium offer for a signed-in user, else asks the user to sign in. */
    public void goToPremiumOrLogin(Intent intent) {
        EntityReference session = SessionProvider.current();
        if (session != null && session.isActive()) {
            goToPremiumInterceptCompose(intent);
        } else {
            onLoginRequired(intent);
        }
    }

    /** Opens the premium offer; the intent's extras say where the user came from. */
    public void goToPremiumInterceptCompose(@Nullable Intent intent) {
        launchScreen(GlobalNavigatorKey.PremiumInterceptCompose, intent != null ? intent : new Intent());
    }

    /** Shows the premium benefits behind a feature; the intent's came_from names the feature. */
    public void toggleBenefitsFlag(@Nullable Intent intent) {
        goToPremiumOrLogin(intent != null ? intent : new Intent());
    }

    /**
     * Opens the sign-in screen for a result, under the intent's page_request_code when it has one.
     */
    public void onLoginRequired(@Nullable Intent intent) {
        Intent startIntent = intent != null ? intent : new Intent();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).launchNavigatorForResult(
                    NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.Signin),
                    startIntent,
                    startIntent.getIntExtra("page_request_code", DEFAULT_LOGIN_REQUEST_CODE));
        }
    }

    private void launchScreen(GlobalNavigatorKey key, Intent intent) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(key), intent);
        }
    }
}
