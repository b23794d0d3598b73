/*
 * Three directions a diet goal can take: loss, maintain or gain.
 */
package com.selrobex.android.cores.core_common_utils.checkin

enum class DietGoalDirection { LOSS, MAINTAIN, GAIN }
