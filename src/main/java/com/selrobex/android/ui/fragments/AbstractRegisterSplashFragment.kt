/*
 * Base for registration splash fragments. Subclasses supply the title view, the subtitle, whether
 * sign-up is enabled and the sign-up action. setupViews wires the action bar's third text item to
 * performSignUp, and updateButtonColor tints that item to match. GuestCreateAccountCallback
 * finishes a WorkerTask in two steps. First onPostExecute stores the request code in the arguments
 * and hides the keyboard. Then onTaskFinished marks the account as a guest and either leaves for
 * the default screen or hands the arguments to social-login navigation. Every activity result
 * finishes the host activity.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import kotlin.coroutines.cancellation.CancellationException
import androidx.core.content.ContextCompat
import services.AccountServiceBuilder
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.string as ResString

abstract class AbstractRegisterSplashFragment(fragmentInfo: FragmentInfo) : AbstractFragment(fragmentInfo) {
    enum class SignUpChoice {
        Facebook,
        Google,
        Email;

        /**
         * Each choice maps to a fixed key instead of its enum name, so Email prints as
         * register_splash_email.
         */
        override fun toString(): String {
            return when (this) {
                Facebook -> "register_splash_facebook"
                Google -> "register_splash_google"
                Email -> "register_splash_email"
            }
        }
    }

    protected inner class GuestCreateAccountCallback(
        private val appContext: Context,
        private val requestCode: Int
    ) : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {

        }

        override fun onPostExecute() {
            // When the fragment has no arguments, apply is skipped and the request code is not
            // stored anywhere.
            val bundle = arguments?.apply {
                putInt(bottomNavPositionKey, requestCode)
            }
            arguments = bundle
            UIUtils.hideSoftKeyboard(requireActivity())
        }

        suspend fun afterJobFinished(result: RemoteOpResult?) {
            try {
                // The guest flag is set before the active check, so it is recorded even if the
                // fragment has already gone.
                AccountServiceBuilder().build(appContext).setGuestAccount(appContext, true)
                if (!isFragmentActive()) return

                // A null result and an unsuccessful one both go to onRemoteOpFailed, the same path
                // the generic catch below uses.
                if (result == null || !result.isSuccessful) {
                    onRemoteOpFailed(result)
                    return
                }

                AccountServiceBuilder().build(appContext).let {
                    val emailAddress = it.getEmailAddress(appContext)
                    // A stored email sends the user to the default screen. Without one, the
                    // registration event is tracked and navigation is resolved from the arguments,
                    // which include the request code that onPostExecute stored.
                    if (!TextUtils.isEmpty(emailAddress)) {
                        activity?.finish()
                        goToDefaultScreen(Intent())
                    } else {
                        trackEvent(
                            requireActivity(),
                            IAnalyticsUtils.AnalyticsEvents.getRegistrationCategory(),
                            IAnalyticsUtils.AnalyticsEvents.getRegistrationAction(),
                            IAnalyticsUtils.AnalyticsEvents.getRegistrationLabel()
                        )

                        SocialLoginNavigationHelper()
                            .resolveLoginAction(this@AbstractRegisterSplashFragment, Intent().putExtras(arguments ?: Bundle()))
                            .action(this@AbstractRegisterSplashFragment)
                    }
                }
            } catch (ex: CancellationException) {
                // Cancellation is rethrown so that the coroutine stops normally and the generic
                // catch does not report it as a failure.
                throw ex
            } catch (ex: Exception) {
                // other failures are reported the same way as a failed result
                if (isFragmentActive()) onRemoteOpFailed(null)
            }
        }

        override suspend fun onTaskFinished(jobResult: Any?) {
            // The cast runs outside afterJobFinished's try, so a non-null result of another type
            // throws here and does not reach onRemoteOpFailed.
            afterJobFinished(jobResult as RemoteOpResult?)
        }
    }

    /**
     * The tint only shows the state. handleClick checks isSignUpEnabled again on its own.
     */
    protected fun updateButtonColor() {
        val signUpEnabled = isSignUpEnabled()
        getActionBarTextView()?.setTextColor(
            ContextCompat.getColor(requireContext(),
                if (signUpEnabled) android.R.color.white
                else ColorResources.action_text_disabled)
        )
    }

    protected fun getActionBarTextView(): TextView? {
        // Returns null if the activity is not an AppCompat one, has no support action bar or
        // custom view, or the view lacks this id.
        return getAppCompatActivity()
            ?.supportActionBar
            ?.customView
            ?.findViewById(IdResources.third_action_item_text_view)
    }

    protected abstract fun getTitleView(): TextView?

    protected open fun getSubtitleText(): String {
        return ""
    }

    protected abstract fun performSignUp()

    protected abstract fun isSignUpEnabled(): Boolean

    override fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent): Boolean {
        // this result code is handed on to the calling activity
        if (resultCode == 5005) activity?.setResult(resultCode, intent)
        // The host activity is finished for every result code. Only 5005 is also passed back.
        activity?.finish()
        return super.handleActivityResult(requestCode, resultCode, intent)
    }

    override fun setupViews() {
        super.setupViews()
        // The default subtitle is empty, so the title view is cleared unless a subclass overrides
        // getSubtitleText.
        getTitleView()?.text = getSubtitleText()
        getActionBarTextView()?.run {
            text = getString(ResString.register_splash_action)
            setOnClickListener { handleClick(it) }
        }
    }

    private fun handleClick(v: View) {
        // A click while sign-up is disabled does nothing, even though the text view stays
        // clickable.
        if (!isSignUpEnabled()) return

        performSignUp()
    }

    companion object {
        private const val TAG = "RegisterSplashFragment"
        /**
         * onPostExecute stores the request code under this key, and the later navigation intent
         * carries it.
         */
        val bottomNavPositionKey = "local_bottom_nav_position_key"
    }
}
