/*
 * Collects activity entries read from an exercise history request. populate is given the request
 * resource and query arguments. When the base class asks the "activityentry" mapping for an
 * element, the mapping creates an ActivityEntry, records it in the list and returns it to be
 * filled. The companion's suspend functions request the "most" or "recent" list by type code and
 * return the gathered entries as an array.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import kotlinx.coroutines.runBlocking

class HistoricalJournalEntryCollection(private val ctx: Context) : BaseDomainObject() {

    private var entries: ArrayList<ActivityEntry> = arrayListOf()

    private fun addEntry(entry: ActivityEntry) {
        entries.add(entry)
    }

    /**
     * Returns a new array, so entries added later do not show up in it.
     */
    fun toEntryArray(): Array<ActivityEntry> {
        return entries.toTypedArray()
    }

    override fun addChildElementMapping(mappings: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(mappings)

        mappings.add(object : ElementMapping {
            override fun getElement(): XmlElement {
                // runBlocking blocks the calling thread until the kilojoule setting is read, and
                // this happens once for each entry created.
                val activityEntry = ActivityEntry(
                    ctx,
                    runBlocking {
                        WidgetComponentProvider().getUtilityHelper(ctx).isKilojoules(ctx)
                    }
                )
                addEntry(activityEntry)
                return activityEntry
            }

            // Nothing to do here, because getElement has already stored the entry.
            override fun setElement(result: XmlElement) {}

            override fun findChildren(parent: XmlElement): Array<XmlElement>? {
                return null
            }

            override fun getElementName(): String {
                return "activityentry"
            }
        })
    }

    /**
     * Resets the collected entries along with the base class state, so a reused instance starts
     * empty.
     */
    override fun clear() {
        super.clear()
        entries = arrayListOf()
    }

    companion object {
        // constants for exercise historical fetches
        private const val MOST_EXERCISE_TYPE = 1
        private const val RECENT_EXERCISE_TYPE = 2


        private val mostExerciseType: Int
            get() = MOST_EXERCISE_TYPE

        private val recentExerciseType: Int
            get() = RECENT_EXERCISE_TYPE


        private  suspend fun getExercise(
            context: Context,
            type: Int
        ): HistoricalJournalEntryCollection {
            val result = HistoricalJournalEntryCollection(context)
            // Sends the type code (1 or 2) and a fixed "fl" value of "2".
            val args = arrayOf(
                arrayOf("type", type.toString()),
                arrayOf("fl", "2")
            )
            result.populate(context, StringResources.exerciseHistoryRequest, args)
            return result
        }

        suspend fun getMostExercise(context: Context): Array<ActivityEntry> {
            return getExercise(
                context,
                mostExerciseType
            ).toEntryArray()
        }

        suspend fun getRecentExercise(context: Context): Array<ActivityEntry> {
            return getExercise(
                context,
                recentExerciseType
            ).toEntryArray()
        }
    }
}
