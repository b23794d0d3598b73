package triggerpoint

import android.content.Intent
import android.os.Bundle

/**
 * Hands the trigger point of a survey deep link to the survey screen: [toIntent] puts it in the
 * extras that open the screen, [fromArguments] reads it back from the fragment's arguments.
 */
object TriggerPoints {
    const val EXTRA_TRIGGER_POINT = "trigger_point"

    @JvmStatic
    fun toIntent(triggerPoint: String): Intent = Intent().putExtra(EXTRA_TRIGGER_POINT, triggerPoint)

    @JvmStatic
    fun fromArguments(arguments: Bundle): String = arguments.getString(EXTRA_TRIGGER_POINT).orEmpty()
}
