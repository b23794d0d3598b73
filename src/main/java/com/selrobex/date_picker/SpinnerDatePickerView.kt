/*
 * Wraps a spinner-mode DatePicker, inflated from a layout into this frame, and funnels both clicks
 * on the picker and the end of any touch gesture into one optional listener. The host sets the
 * listener after construction and reads the date from the exposed picker.
 */
package com.selrobex.date_picker

class SpinnerDatePickerView(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : android.widget.FrameLayout(context, attrs, defStyleAttr) {

    val datePicker: android.widget.DatePicker

    private var onPickerClickedListener: (() -> Unit)? = null

    init {
        val root = android.view.LayoutInflater.from(context)
            .inflate(
                com.selrobex.android.cores.core_resources.R.layout.layout_spinner_date_picker,
                this,
                true
            )
        datePicker = root.findViewById(com.selrobex.android.cores.core_resources.R.id.spinnerDatePicker)
        
        datePicker.isClickable = true
        datePicker.setOnClickListener { _ ->
            onPickerClickedListener?.invoke()
        }
    }

    override fun dispatchTouchEvent(ev: android.view.MotionEvent): Boolean {
        // The children handle the event first, and the result is returned unchanged, so this
        // override never consumes or blocks touches.
        val result = super.dispatchTouchEvent(ev)
        // Report the current date once a touch gesture ends.
        if (ev.actionMasked == android.view.MotionEvent.ACTION_UP) {
            // Posting runs the listener after this dispatch returns, so it reads the picker after
            // the release has been processed.
            post {
                onPickerClickedListener?.invoke()
            }
        }
        return result
    }

    fun setOnPickerClickedListener(listener: () -> Unit) {
        onPickerClickedListener = listener
    }
}
