/*
 * Sends one search-logging record built from a guid, the search text and three enum choices. Each
 * enum value is sent as its ordinal number, so reordering the constants changes the numbers sent.
 * Two fields are optional: Index and ActionType. submitInformation returns a new empty object
 * rather than a filled result.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder

class FoodImageRecognitionLogging : BaseDomainObject() {

    enum class TextType {
        SUGGESTED, ENTERED
    }

    enum class ScreenType {
        POST_SCAN, SEARCH_RESULT
    }

    enum class ActionType {
        TEXT, ARROW, MANUAL
    }

    companion object {
        /*
         * TextType
         * 0-suggest text (on post scan screen)
         * 1-entered search
         * ScreenType
         * 0-search after scan
         * 1-regular search
         * ActionType
         * 0-type text
         * 1-arrow
         */
        suspend fun submitInformation(
            context: Context,
            guid: String,
            searchText: String,
            textType: TextType,
            suggestionIndex: Int,
            screenType: ScreenType,
            actionType: ActionType
        ): FoodImageRecognitionLogging {
            // The full set of inputs is logged, enums as ordinals, only when debug is on.
            if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) LoggerHolder.logger.debug(
                "FoodImageRecognitionLogging", "Guid: " + guid
                        + ", searchText: " + searchText
                        + ", textType: " + textType.ordinal
                        + ", suggestionIndex: " + suggestionIndex
                        + ", screenType: " + screenType.ordinal
                        + ", actionType: " + actionType.ordinal
            )
            // This object is not passed to execute, so it is returned without any data from the
            // request.
            val result = FoodImageRecognitionLogging()
            val arguments: MutableList<Array<String>> = ArrayList<Array<String>>()
            arguments.add(arrayOf("Action", "log"))
            arguments.add(arrayOf("Guid", guid))
            arguments.add(arrayOf("Text", searchText))
            arguments.add(arrayOf("TextType", textType.ordinal.toString()))
            // Int.MIN_VALUE means no suggestion index, and the "Index" argument is left out.
            if (suggestionIndex != Int.MIN_VALUE) arguments.add(
                arrayOf(
                    "Index",
                    suggestionIndex.toString()
                )
            )
            arguments.add(arrayOf("Screen", screenType.ordinal.toString()))
            // MANUAL is never sent, so only TEXT (0) and ARROW (1) reach the "ActionType"
            // argument.
            if (ActionType.MANUAL != actionType) arguments.add(
                arrayOf("ActionType", actionType.ordinal.toString())
            )
            execute(context, StringResources.foodImageRecognitionLoggingRequest, arguments.toTypedArray())
            return result
        }
    }
}
