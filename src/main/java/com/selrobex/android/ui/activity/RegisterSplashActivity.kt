/*
 * Keeps the registration form's values (email, member name, password, name suggestion, birth date
 * parts and gender) alive across recreation by writing them all to the saved-instance Bundle and
 * reading them back in onCreate. Birth year and gender start at Integer.MIN_VALUE, which marks
 * them as unset. The birth year is swapped for the default the first time it is read or saved.
 * Layout, icon and action bar type reach BaseActivity through the overrides.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.util.Utils
import com.selrobex.android.R.layout as ResLayout

class RegisterSplashActivity : BaseActivity() {
    private var email: String? = null
    private var memberName: String? = null
    private var password: String? = null
    private var memberNameSuggestion: String? = null
    /**
     * Integer.MIN_VALUE means no year has been chosen yet, so callers should read the year through
     * getBirthYearOrDefault and not use this field directly.
     */
    private var birthYear = Integer.MIN_VALUE
    private var birthMonth = 0
    private var birthDay = 1
    private var gender = Integer.MIN_VALUE

    // Falls back to the default birth year while none has been set.
    fun getBirthYearOrDefault(): Int {
        // The default is written back into the field, so later calls return the same year without
        // asking Utils again.
        if (birthYear == Integer.MIN_VALUE) {
            birthYear = Utils.getDefaultBirthYear()
        }
        return birthYear
    }

    override fun getContentLayoutId(): Int = ResLayout.activity_register_splash

    final override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    final override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.RegisterSplash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a fresh start, so the field initialisers stay in effect.
        if (savedInstanceState != null) {
            email = savedInstanceState.getString("others_email")
            memberName = savedInstanceState.getString("others_member_name")
            password = savedInstanceState.getString("others_password")
            memberNameSuggestion =
                savedInstanceState.getString("others_member_name_suggestion")
            // onSaveInstanceState writes the year through getBirthYearOrDefault, so the value
            // restored here is the resolved default rather than the unset marker.
            birthYear = savedInstanceState.getInt("others_birth_year")
            birthMonth = savedInstanceState.getInt("others_birth_month")
            birthDay = savedInstanceState.getInt("others_birth_day")
            // Gender is saved as it stands, so an unset gender comes back as Integer.MIN_VALUE.
            gender = savedInstanceState.getInt("others_gender")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("others_email", email)
        outState.putString("others_member_name", memberName)
        outState.putString("others_password", password)
        outState.putString("others_member_name_suggestion", memberNameSuggestion)
        // This call also stores the default in birthYear when none was set, so saving state
        // changes the field as a side effect.
        outState.putInt("others_birth_year", getBirthYearOrDefault())
        outState.putInt("others_birth_month", birthMonth)
        outState.putInt("others_birth_day", birthDay)
        outState.putInt("others_gender", gender)
    }

    companion object {
        private const val TAG = "BasicActivity"
    }
}
