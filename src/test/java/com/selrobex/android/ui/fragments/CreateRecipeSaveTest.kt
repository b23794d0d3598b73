package com.selrobex.android.ui.fragments

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityReference
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.ClientProvider
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeIngredient
import com.selrobex.android.cores.core_entity.domain.RecipeStep
import com.selrobex.android.cores.core_network.task.SaveRecipeTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.server.Backend
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 22: the recipe form's save (SaveRecipeTask) puts a new recipe and its ingredient on the replacement backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CreateRecipeSaveTest.App::class)
class CreateRecipeSaveTest {

    /** Gives WidgetComponentProvider the data store the requests read their language and market from. */
    class App : Application(), GeneratedComponentManager<Any> {
        override fun generatedComponent(): Any = object : GeneratedComponent, ClientProvider {
            override fun dataStore(): SuspendDataStore =
                answering(mapOf("getLanguageCode" to "en", "getMarketCode" to "US", "isKilojoules" to false))
        }
    }

    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = Backend.start(0)
    }

    @After
    fun stop() {
        backend.stop()
        SessionProvider.set(null)
    }

    @Test
    fun savesANewRecipeWithItsIngredient() = runBlocking {
        val link = JsonParser.parseString(post("REGISTER_ACCOUNT", "dt=20400", """{"email":"cook@example.org","memberName":"cook1",
            "password":"secret1","weightMeasure":0,"currentWeightKg":70,"currentDate":20400,"deviceIdentifier":"d1"}""")).asJsonObject
        SessionProvider.set(session(link))
        GeneralUtilsHolder.generalUtils = answering(mapOf("getTodayDateInt" to 20400, "isDebugEnabled" to false))
        val recipe = Recipe.newInstance().apply {
            title = "Banana oats"
            servings = 2.0
            steps.add(RecipeStep(1, "Mash the banana"))
        }
        val banana = RecipeIngredient(associatedRecipeId = 2, title = "Banana").apply { update(0, 2.0, "1 medium") }
        val callbacks = object : WorkerTask.TaskCallbacksAdapter() {
            override suspend fun onTaskFinished(task: Any?) = Unit
        }
        val progress = object : WorkerTask.ProgressPresenter {
            override fun showProgress() = Unit
            override fun hideProgress() = Unit
        }
        SaveRecipeTask(callbacks, progress, serverContext(), recipe, emptyList(), emptyList(), listOf(banana), null).backgroundWork()

        val page = post("path_recipe_page", "rid=${recipe.id}", "")
        assertTrue(page, page.contains("<title>Banana oats</title>") && page.contains("<servings>2"))
        assertTrue(page, page.contains("<associatedRecipeId>2</associatedRecipeId>") && page.contains("<portionAmount>2.0</portionAmount>"))
    }

    /** The app's context, with the server base of the string resources pointed at this test's backend. */
    private fun serverContext(): Context {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val configured = URL(app.getString(R.string.apiBaseUrl)).let { "${it.protocol}://${it.authority}/" }
        val resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int): String = super.getString(id).replace(configured, "http://127.0.0.1:${backend.port()}/")
        }
        return object : ContextWrapper(app) {
            override fun getResources(): Resources = resources
        }
    }

    private fun session(link: JsonObject) = object : EntityReference {
        override suspend fun refreshSession(context: Context): EntityReference = this
        override fun idParamValue(): Long = link["serverId"].asLong
        override fun flParamValue(): String = "1"
        override fun sParamValue(): String = link["secretKey"].asString
        override fun dParamValue(): String = link["deviceKey"].asString
        override fun userId(): Long = idParamValue()
        override fun userName(): String = "cook1"
        override fun getEmail(): String = "cook@example.org"
        override fun isActive(): Boolean = true
    }

    private fun post(name: String, query: String, body: String): String {
        val conn = URL(backend.url(name) + "?" + query).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toByteArray()) }
        return conn.inputStream.use { String(it.readBytes()) }
    }

    companion object {
        /** An interface whose methods give the named answers (suspend ones at once); other calls give null or false. */
        inline fun <reified T> answering(answers: Map<String, Any>): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
                answers[method.name] ?: when (method.returnType) {
                    Boolean::class.javaPrimitiveType -> false
                    Int::class.javaPrimitiveType -> 0
                    else -> null
                }
            } as T
    }
}
