package com.selrobex.android.ui.fragments

/**
 * A recipe-search filter chip that the user can check, over a chip value of type [T]. The search
 * state carries the list of these into each SearchCondition; nothing reads a chip's members yet.
 */
class CheckableChipModel<T>
