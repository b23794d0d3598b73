package com.selrobex.android.ui.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.AppSession
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.UnauthorizedErrorHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Reacts to a rejected credential by tearing down the local signed-in state: after a delay,
 * re-checks the logged-in credentials and, if they still belong to the user the rejected request
 * was sent for, signs the user out and, once the process is started, returns to the startup screen.
 */
object RemoteSignOut : UnauthorizedErrorHandler.UnauthorizedListener {

    /**
     * Guards against overlapping sign-out flows; a second rejection that arrives while one is
     * running is dropped.
     */
    private val signOutInProgress = AtomicBoolean(false)

    override fun onUnauthorized(appContext: Context, sentServerId: Long?, sentUserName: String?) {
        // Only one sign-out flow at a time.
        if (!signOutInProgress.compareAndSet(false, true)) return

        // runs in the process-wide scope, not in a screen's scope
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            try {
                val signedOut = withContext(Dispatchers.IO) {
                    signOutLocally(appContext, sentServerId, sentUserName)
                }
                // Restarts only when credentials were actually deleted; a changed or missing login
                // leaves the UI alone.
                if (signedOut) {
                    AppSession.get().setSignedIn(false)
                    restartWhenStarted(appContext)
                }
            } catch (e: Exception) {
                LoggerHolder.logger.logException("RemoteSignOut", e)
            } finally {
                // Cleared in finally so that a failed or cancelled flow still lets a later
                // rejection start a new one.
                signOutInProgress.set(false)
            }
        }
    }

    private suspend fun signOutLocally(
        context: Context,
        expectedServerId: Long?,
        expectedUserName: String?
    ): Boolean {
        // The identity to sign out is fixed before the delay, so another user who logs in during
        // the wait is not signed out.
        val expected: Pair<Long, String?> = if (expectedServerId != null) {
            Pair(expectedServerId, expectedUserName)
        } else {
            // No identity came with the rejection; use the currently logged-in one.
            val current = Credentials.load(context) ?: return false
            Pair(current.serverId, current.username)
        }

        // Waits 5 s and then re-reads the credentials, so a re-login in the meantime can cancel
        // the sign-out.
        delay(5_000L)
        val current = Credentials.load(context) ?: return false
        val stillSameUser = UnauthorizedErrorHandler.isSameUser(
            userId = current.serverId,
            accessToken = current.username,
            lastRegisteredUserId = expected.first,
            lastRegisteredAccessToken = expected.second
        )
        if (!stillSameUser) return false
        Credentials.clearCredentials(context)
        return true
    }

    /**
     * Restarts only once the process is at least started; until then the restart waits for
     * the process to come to the foreground.
     */
    private fun restartWhenStarted(context: Context) {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            restartToStartup(context)
            return
        }
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    // The observer is removed before restarting, so the restart happens once and
                    // not on every later start.
                    lifecycle.removeObserver(this)
                    restartToStartup(context)
                }
            }
        })
    }

    private fun restartToStartup(context: Context) {
        // Reflect the signed-out state in the in-memory session flag.
        AppSession.get().setSignedIn(false)
        // NEW_TASK is required when the context is not an Activity; CLEAR_TASK drops the existing
        // back stack.
        context.startActivity(
            Intent(context, StartupActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
