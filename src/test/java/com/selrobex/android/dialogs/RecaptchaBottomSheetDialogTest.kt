/*
 * Checks that dismissing the reCAPTCHA sheet without a token sends RESULT_CANCELED under
 * RECAPTCHA_REQUEST_CODE to its target fragment. A Robolectric activity hosts the recording
 * SignInScreen, the sheet is shown with that fragment as target, then dismissed, and the main
 * looper is idled after each step so the dialog's callbacks actually run.
 */
package com.selrobex.android.dialogs

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecaptchaBottomSheetDialogTest {

    /**
     * Headless fragment that records every result delivered to it, in order, as a request code and
     * result code pair.
     */
    class SignInScreen : Fragment() {
        val results = mutableListOf<Pair<Int, Int>>()

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results.add(requestCode to resultCode)
        }
    }

    @Test
    fun closingTheChallengeWithoutATokenAnswersCanceledSoTheSignInIsNotRetried() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = SignInScreen()
        activity.supportFragmentManager.beginTransaction().add(screen, "sign_in").commitNow()

        val sheet = RecaptchaBottomSheetDialog()
        @Suppress("DEPRECATION")
        sheet.setTargetFragment(screen, Int.MIN_VALUE)
        sheet.show(activity.supportFragmentManager, "RecaptchaBottomSheetDialog")
        // The show transaction and dialog creation are posted, so the sheet must exist before
        // dismiss is called.
        shadowOf(Looper.getMainLooper()).idle()

        sheet.dismiss()
        // Without this idle the dismissal callbacks stay queued and results is still empty.
        shadowOf(Looper.getMainLooper()).idle()

        // List equality also fails if the result arrives twice.
        assertEquals(listOf(RecaptchaBottomSheetDialog.RECAPTCHA_REQUEST_CODE to Activity.RESULT_CANCELED), screen.results)
    }
}
