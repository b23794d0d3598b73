/*
 * Runs AppForegroundOperationTask with recording steps inside a coroutineScope. It checks the
 * order in which the steps ran and that the task empties every list it was given. Each Step
 * appends its name to the shared synchronized log, so steps running concurrently can write to it
 * without losing entries.
 */
package com.selrobex.android.cores.core_network.task

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.cores.core_network.util.ContextualTask
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppForegroundOperationTaskTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val log: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private inner class Step(private val name: String) : ContextualTask() {
        override suspend fun run(context: Context) {
            log += name
        }
    }

    @Test
    fun finishStepsRunInOrderBeforeTheForegroundSteps() = runBlocking {
        val sequential = mutableListOf<ContextualTask>(Step("user"), Step("premium"))
        val background = mutableListOf<ContextualTask>(Step("exercise"))
        val foreground = mutableListOf<ContextualTask>(Step("market"))
        coroutineScope {
            val task = AppForegroundOperationTask(
                null, null, context,
                backgroundOperations = background,
                foregroundOperations = foreground,
                priorityOperations = mutableListOf(),
                sequentialOperations = sequential,
            )
            // The task receives this scope before doing any work. coroutineScope returns only
            // after every child launched in it has finished, so the log is complete when the
            // assertions run.
            task.setScope(this)
            task.finishTask(task.backgroundWork())
        }
        // The finish steps ran one after the other before anything else was launched; every list
        // is emptied once it has been handed out.
        assertEquals(listOf("user", "premium"), log.take(2))
        // The background and foreground steps may run in either order, so only their set is
        // checked.
        assertEquals(setOf("exercise", "market"), log.drop(2).toSet())
        assertTrue(sequential.isEmpty() && background.isEmpty() && foreground.isEmpty())
    }
}
