package com.selrobex.android.features.feature_exercise.ui.fragments

/**
 * The exercise add screen as its child lists and the edit dialog see it: [ExerciseAddFragment]
 * holds the checked exercises and implements it.
 */
typealias ExerciseAddParent = ExerciseCheckedItemsHost
