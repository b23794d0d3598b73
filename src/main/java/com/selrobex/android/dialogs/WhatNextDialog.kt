package com.selrobex.android.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.R

/**
 * Tells the user what to do next once a meal plan is ready. The confirm button closes the sheet
 * and then runs the confirm listener; the close button only closes it. The listener is not saved,
 * so a recreated sheet only closes.
 */
class WhatNextDialog : BaseBottomSheetDialog() {
    private var onConfirm: () -> Unit = {}

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.what_next_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.what_next_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.what_next_confirm).setOnClickListener {
            dismiss()
            onConfirm()
        }
    }
}
