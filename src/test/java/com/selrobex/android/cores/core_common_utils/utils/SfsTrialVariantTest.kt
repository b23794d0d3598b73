/*
 * Checks how a remote-config text picks an SfsTrialVariant: "false" gives VARIANT_A, "true" gives
 * VARIANT_B, and empty or unknown text gives CONTROL, which is outside the experiment.
 */
package com.selrobex.android.cores.core_common_utils.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SfsTrialVariantTest {
    @Test
    fun remoteConfigValuePicksTheTrialGroup() {
        assertEquals(SfsTrialVariant.VARIANT_A, SfsTrialVariant.fromValue("false"))
        assertEquals(SfsTrialVariant.VARIANT_B, SfsTrialVariant.fromValue("true"))
        assertEquals(SfsTrialVariant.CONTROL, SfsTrialVariant.fromValue(""))
        assertEquals(SfsTrialVariant.CONTROL, SfsTrialVariant.fromValue("maybe"))
        assertFalse(SfsTrialVariant.CONTROL.isInExperiment)
        assertTrue(SfsTrialVariant.VARIANT_B.isInExperiment)
    }

    @Test
    fun onlyTextNamingNoVariantIsUnrecognised() {
        assertFalse(SfsTrialVariant.isUnrecognised(""))
        assertFalse(SfsTrialVariant.isUnrecognised(null))
        assertFalse(SfsTrialVariant.isUnrecognised("true"))
        // Matching is exact: "TRUE " is unrecognised, while empty text and null are not.
        assertTrue(SfsTrialVariant.isUnrecognised("TRUE "))
    }
}
