package com.selrobex.android.testing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.provider.FirebaseInitProvider
import com.google.mlkit.common.internal.MlKitInitProvider
import com.squareup.picasso.Picasso
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * Test host only: Robolectric in Android's and the launcher's place. Android creates the manifest's providers when the
 * process starts (Firebase's default app; ML Kit's context; androidx.startup's process lifecycle and WorkManager); the launcher sends the
 * manifest's MAIN/LAUNCHER intent; an activity that a screen starts comes up over it, one that finishes goes, Back goes to
 * the one below, Home stops the one on top. Each screen that comes up is printed with where it came from.
 */
class Launcher {
    val app: Application = ApplicationProvider.getApplicationContext()
    private val task = ArrayList<ActivityController<out Activity>>()

    init {
        // A new process: no androidx.startup or WorkManager singleton of an earlier test's app.
        forgetStartup()
        // Android names the process after the package where the manifest names none; WorkManager runs work only there.
        app.applicationInfo.processName = app.applicationInfo.processName ?: app.packageName
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        Robolectric.setupContentProvider(MlKitInitProvider::class.java)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    /** Sends the manifest's launcher intent, then brings up the screen that the launcher activity hands on to and returns it. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("launcher intent -> ${intent.component?.className}")
        start(intent)
        return follow() ?: error("${task.last().get().javaClass.name} started no screen")
    }

    /**
     * As Android does for an intent from outside the app's screens (a link, a home-screen widget's or shortcut's tap, or one that
     * the app's own code starts from its application context): resolves it through the manifest when it names no activity, brings
     * it up over the task and follows it to the screen it hands on to (or returns it, when it stays).
     */
    fun open(intent: Intent): Activity {
        val resolved = intent.component?.let { intent } ?: Intent(intent).setComponent(
            app.packageManager.resolveActivity(intent, 0)?.activityInfo?.let { android.content.ComponentName(it.packageName, it.name) }
                ?: error("no activity of the manifest handles $intent"),
        )
        println("open $intent -> ${resolved.component?.className}")
        start(resolved)
        return follow() ?: task.last().get()
    }

    /** The intent that the app started from its application context (a widget's or notification's pending intent), if any. */
    fun startedFromApp(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Brings up the activity that the top one starts within [millis] (the start loads over the network), or the one below when
     * the top one finishes, and returns it.
     */
    fun follow(millis: Long = 20_000): Activity? {
        val from = task.lastOrNull()?.get() ?: return null
        val deadline = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < deadline) {
            idle()
            shadowOf(from).nextStartedActivity?.let { next ->
                println("${from.javaClass.simpleName} -> ${next.component?.className ?: "outside the app: $next"}")
                // An intent that names no activity of the app (the camera, a browser) goes to another app: nothing here shows it.
                if (next.component == null) return@let
                start(next)
                idle()
                return task.last().get().also { describe(it) }
            }
            // It finished without starting another: it goes, and the one below comes back.
            if (from.isFinishing && task.size > 1) {
                task.remove(end(task.last()))
                val shown = task.last().apply { if (state(this) == Lifecycle.State.CREATED) restart().resume() }.get()
                idle()
                println("${from.javaClass.simpleName} finished -> ${shown.javaClass.name}")
                return shown.also { describe(it) }
            }
        }
        return null
    }

    /** Presses Back; returns the activity that shows then, or null when the app has left the screen (it is in the background). */
    fun back(): Activity? {
        @Suppress("DEPRECATION") task.last().get().onBackPressed()
        idle()
        task.filter { it.get().isFinishing }.forEach { task.remove(end(it)) }
        val shown = task.lastOrNull()?.apply { if (state(this) == Lifecycle.State.CREATED) restart().resume() }?.get()
        idle()
        println("Back -> ${shown?.javaClass?.name ?: "home screen (the app is in the background)"}")
        return shown
    }

    /** The activity on top finished: as Android does, the one below comes back and gets its result (it started it for one); returns that one. */
    fun finished(): Activity {
        val top = task.last()
        check(top.get().isFinishing) { "${top.get().javaClass.name} has not finished" }
        val below = task[task.size - 2]
        top.pause()
        below.restart()
        shadowOf(below.get()).receiveResult(top.get().intent, shadowOf(top.get()).resultCode, shadowOf(top.get()).resultIntent)
        below.resume()
        task.remove(end(top))
        idle()
        println("${top.get().javaClass.simpleName} finished -> ${below.get().javaClass.name}")
        return below.get().also { describe(it) }
    }

    /** Presses Home: the activity on top stops, and the app is in the background. */
    fun home() {
        task.lastOrNull()?.pause()?.stop()
        idle()
    }

    /** Taps the app's icon while it is in the background: Android brings its task to the front, where the activity on top starts again. */
    fun bringToFront(): Activity {
        val top = task.last().restart().resume()
        idle()
        return top.get()
    }

    /** As Android does: the activity below pauses, the new one comes up, then the one below stops (and goes, if it finished). */
    private fun start(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        // NEW_TASK and CLEAR_TASK: the activity starts a task of its own, and the activities of the old one go.
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (intent.flags and newTask == newTask) {
            val old = task.toList()
            old.lastOrNull()?.pause()
            task += Robolectric.buildActivity(type, intent).setup()
            old.asReversed().forEach { task.remove(end(it)) }
            return
        }
        // CLEAR_TOP and SINGLE_TOP: the activity of that type in the task gets the intent and comes back; those above it go.
        val back = task.lastOrNull { it.get().javaClass == type }
        val singleTop = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        if (back != null && intent.flags and singleTop == singleTop) {
            val above = task.subList(task.indexOf(back) + 1, task.size).toList()
            above.lastOrNull()?.pause()
            back.newIntent(intent).restart().resume()
            above.asReversed().forEach { task.remove(end(it)) }
            return
        }
        val below = task.lastOrNull()?.pause()
        task += Robolectric.buildActivity(type, intent).setup()
        below?.stop()
        if (below?.get()?.isFinishing == true) task.remove(below.destroy())
    }

    private fun state(controller: ActivityController<*>) = (controller.get() as LifecycleOwner).lifecycle.currentState

    private fun end(controller: ActivityController<*>): ActivityController<*> {
        if (state(controller).isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
        if (state(controller).isAtLeast(Lifecycle.State.STARTED)) controller.stop()
        return controller.destroy()
    }

    private fun idle() {
        repeat(10) {
            // A test that paused the Choreographer gets a frame only as the clock moves: each step is one, as the display gives. A new
            // window's first layout holds the main thread's other messages (a fragment's commit) until its frame.
            if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
            else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Prints the screen: its activity and fragments, the texts it shows and the ids of its controls. */
    private fun describe(activity: Activity) {
        println("screen: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filter { it.isAdded && !it.isHidden }
            ?.forEach { println("  fragment: ${it.javaClass.name}") }
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) println("  text: ${view.text}")
            if (view.id != View.NO_ID && view.isClickable) println("  control: ${runCatching { view.resources.getResourceEntryName(view.id) }.getOrElse { "#${view.id}" }}") // an id made at run time names no resource
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
    }

    /**
     * Robolectric starts the next test's app in the same sandbox and keeps static state. Android would go on running this app's main
     * thread: with its screens gone, the work in flight (WorkManager's too) finishes and lets go of what it holds. Then the next
     * app may set its singletons again.
     */
    fun close() {
        task.asReversed().forEach { end(it) }
        task.clear()
        val deadline = System.currentTimeMillis() + 20_000
        do idle() while (System.currentTimeMillis() < deadline && WorkManagerImpl.isInitialized() &&
            WorkManagerImpl.getInstance()!!.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).get().isNotEmpty())
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        forgetStartup()
    }

    private fun forgetStartup() {
        if (WorkManagerImpl.isInitialized()) WorkManagerImpl.getInstance()!!.closeDatabase()
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }
}
