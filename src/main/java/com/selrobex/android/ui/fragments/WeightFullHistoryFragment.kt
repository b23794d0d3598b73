/*
 * Builds a full weight-history list screen: loadData reads the account's weight entries for the
 * current date and flattens them into section-title rows, ordinary item rows and last-of-section
 * rows in weightRecords. setupViews copies that list into a WeightHistoryAdapter, so rows appear
 * only if loadData has filled the list before the adapter is built. The adapter picks a layout and
 * holder from each record's rowType, using the constants in WeightHistoryFragment. Tapping an
 * entry row sends its date, weight and note through the ResultReceiver taken from the arguments,
 * then closes the screen.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.TranslatedWeightRecord
import com.selrobex.android.domain.Account
import com.selrobex.android.domain.Weight
import com.selrobex.android.util.FormatHelper
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.activity.HostActivity
import java.util.Locale

class WeightFullHistoryFragment : AbstractFragment(ScreenInfo.weighInScreen) {

    /**
     * Set only in onCreate on a fresh start; while it is null, a row tap just closes the screen
     * without sending anything.
     */
    private var resultReceiver: ResultReceiver? = null

    /**
     * Records to display
     */
    private val weightRecords = mutableListOf<TranslatedWeightRecord>()

    /**
     * Filled by loadData; its weight unit drives display conversion and the label, with Kg used
     * when it is still null at setupViews time.
     */
    private var weightDiary: Account? = null

    /**
     * Inner adapter class
     */
    inner class WeightHistoryAdapter(localCtx: Context, localTranslatedWeightRecords: Array<TranslatedWeightRecord>, private val weightMeasure: Weight.WeightUnit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val context: Context = localCtx

        /**
         * Fixed snapshot of the records; adapter positions index straight into it for both the
         * view type and the binding.
         */
        val records: Array<TranslatedWeightRecord> = localTranslatedWeightRecords

        /**
         * Any view type other than the section-title and last-item constants falls through to the
         * ordinary item row layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == WeightHistoryFragment.sectionTitleRowType) {
                val sectionTitle =
                    LayoutInflater.from(parent.context).inflate(R.layout.weight_history_section_title_white, parent, false)
                DateTitleViewHolder(sectionTitle)
            } else {
                if (viewType == WeightHistoryFragment.lastItemRowType) {
                    val lastItemRow =
                        LayoutInflater.from(parent.context).inflate(R.layout.weight_history_last_item_row_v2_white, parent, false)
                    LastItemViewHolder(lastItemRow)
                } else {
                    val itemRow =
                        LayoutInflater.from(parent.context).inflate(R.layout.weight_history_item_row_v2_white, parent, false)
                    ItemViewHolder(itemRow)
                }
            }

        }

        /**
         * Section-title rows only show their sectionDate as text; every other row gets a click
         * listener plus date and weight text.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val record = records[position]
            if (WeightHistoryFragment.sectionTitleRowType == record.rowType) {
                val datesHolder = holder as DateTitleViewHolder
                datesHolder.dateView.text = record.sectionDate.toString()
            } else {
                // Only one of these two holders is assigned per bind; the other stays null, so the
                // elvis chains below pick whichever exists.
                var itemRowHolder: ItemViewHolder? = null
                var lastItemRowHolder: LastItemViewHolder? = null
                /**
                 * Adding on click listener to the rows
                 */
                if (record.rowType == WeightHistoryFragment.itemRowType) {
                    itemRowHolder = holder as ItemViewHolder
                    itemRowHolder.holderView
                        .setOnClickListener {
                            // Item rows pass note.orEmpty(), so a null note is still stored in the
                            // bundle, while last rows pass the note unchanged and a null one is
                            // left out.
                            records[position].weightRecord?.let {
                                sendResultAndClose(
                                    it.dateInt,
                                    it.weightValue,
                                    it.note.orEmpty()
                                )
                            }
                        }
                } else {
                    // Every row type that is neither a title nor an ordinary item is cast here, so
                    // an unexpected type throws a ClassCastException if its holder differs.
                    lastItemRowHolder = holder as LastItemViewHolder
                    lastItemRowHolder.holderView
                        .setOnClickListener {
                            records[position].weightRecord?.let {
                                sendResultAndClose(
                                    it.dateInt,
                                    it.weightValue,
                                    it.note
                                )
                            }
                        }
                }

                /**
                 * Setting date and weight
                 */
                val dateSb = SpannableStringBuilder()
                record.weightRecord?.let { weightRecord ->
                    val date = weightRecord.date

                    val day = getDayOfMonthText(date)
                    // Zero-pads single-digit days: a day of "7" gives 7 - 10 < 0, so the text
                    // becomes "07" plus a space and the month; "12" stays as is. toInt throws if
                    // the day text is not numeric.
                    if (day.toInt() - 10 < 0) {
                        dateSb.append("0")
                    }
                    dateSb
                        .append(day)
                        .append(" ")
                        .append(getMonthText(date))

                    (itemRowHolder?.dateView ?: lastItemRowHolder?.dateView)?.text = dateSb

                    /**
                     * Display weight
                     */
                    val weightValue = weightRecord.weightValue
                    val wtView = itemRowHolder?.weightView ?: lastItemRowHolder?.weightView
                    // Weights of zero or below show a blank cell; otherwise the value is converted
                    // to the chosen unit, formatted to one decimal place and followed by the
                    // lowercased unit label.
                    if (weightValue > 0.0) {
                        val wt = SpannableStringBuilder()
                        val valTxt = FormatHelper.formatNumber(context, Weight.WeightFactory.toDisplayValue(weightValue, weightMeasure), 1)
                        wt.append(valTxt).append(" ").append(weightMeasure.getLabel(requireContext()).lowercase(Locale.getDefault()))
                        wtView?.setText(wt)
                    } else {
                        wtView?.setText("")
                    }
                }

            }
        }

        /**
         * Counts title rows as well as entry rows, since both live in the same array.
         */
        override fun getItemCount(): Int {
            return records.size
        }

        /**
         * The stored rowType is returned as the view type, which onCreateViewHolder turns into a
         * layout.
         */
        override fun getItemViewType(position: Int): Int {
            return records[position].rowType
        }
    }

    /**
     * Holds the date title row view
     */
    private inner class DateTitleViewHolder constructor(date: View) : RecyclerView.ViewHolder(date) {
        /**
         * Title rows only carry a single text view for the section date.
         */
        val dateView: TextView = itemView.findViewById(R.id.row_text)
    }

    private inner class ItemViewHolder constructor(item: View) : RecyclerView.ViewHolder(item) {
        val dateView: TextView = itemView.findViewById(R.id.weight_history_item_row_date)
        val weightView: TextView = itemView.findViewById(R.id.weight_history_item_row_wt)
        val noteView: TextView = itemView.findViewById(R.id.weight_history_item_row_note)
        val holderView: View = itemView.findViewById(R.id.weight_history_item_row_holder)
    }

    /**
     * Same as the item holder but without a note view, matching the last-item layout.
     */
    private inner class LastItemViewHolder constructor(lastItem: View) : RecyclerView.ViewHolder(lastItem) {
        val dateView: TextView = itemView.findViewById(R.id.weight_history_item_row_date)
        val weightView: TextView = itemView.findViewById(R.id.weight_history_item_row_wt)
        val holderView: View = itemView.findViewById(R.id.weight_history_item_row_holder)
    }

    /**
     * The caller reads the chosen entry from the bundle keys below; the result code is
     * Int.MIN_VALUE, and the screen closes whether or not a receiver exists.
     */
    private fun sendResultAndClose(date: Int, weightValue: Double, weightNote: String?) {
        if (resultReceiver != null) {
            val b = Bundle()
                .apply {
                    putInt("others_date_int", date)
                    putDouble("others_weight_value", weightValue)
                    weightNote?.let {
                        putString("others_weight_note", it)
                    }
                }

            resultReceiver?.send(Int.MIN_VALUE, b)
        }

        closeScreen()
    }

    private fun setLoadingVisible(isLoading: Boolean) {
        // requireView throws if the view is not created yet, so loading state can only change
        // while the view exists.
        requireView().findViewById<LinearLayout>(ViewIds.loading).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun getScreenType(): ScreenType {
        return ScreenType.New
    }

    override fun getActionBarButton(): HostActivity.ActionBarButton {
        return HostActivity.ActionBarButton.Cancel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is read from the arguments only on a fresh creation, not when the fragment
        // is restored from saved state.
        if (savedInstanceState == null) {
            resultReceiver = arguments?.getParcelable("result_receiver_result_receiver")
        }
    }

    override fun hideLoading() {
        setLoadingVisible(false)
    }

    override fun showLoading() {
        setLoadingVisible(true)
    }

    override fun setupViews() {
        super.setupViews()
        val ctx = requireContext()
        requireView().findViewById<RecyclerView>(ViewIds.date_navigation_weight_list).apply {
            layoutManager = LinearLayoutManager(ctx)
            setHasFixedSize(true)
            // toTypedArray copies the list as it stands now, so records added to weightRecords
            // later do not reach this adapter.
            adapter = WeightHistoryAdapter(ctx, weightRecords.toTypedArray(), weightDiary?.weightUnit ?: Weight.WeightUnit.Kg)
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.food_details_date_title)
    }

    /**
     * Appends rows to weightRecords without clearing it first. Example with sectionDates A, A, B
     * and dateInts 1, 2, 3: title A, item 1; entry 2 is followed by section B, so it becomes a
     * last row; then title B and item 3, which is the final entry, so it stays an ordinary item.
     */
    override fun loadData(ctx: Context): FragmentState? {
        weightDiary = Account.getInstance(ctx)
        // The current date is passed to getWeightEntries to fetch the entries shown here.
        val dateInt = FormatHelper.getCurrentDateInt()
        /**
         * Get the weight list
         */
        var lastDate = Int.MIN_VALUE

        weightDiary?.getWeightEntries(dateInt)?.let {
            var lastEntryDate = Int.MIN_VALUE
            for (index in it.indices) {
                val item = it[index]
                val date = item.sectionDate
                // A title row is inserted whenever the sectionDate changes from the previous
                // entry, including the very first entry.
                if (lastDate == Int.MIN_VALUE || lastDate != date) {
                    weightRecords.add(
                        TranslatedWeightRecord(
                            sectionDate = date,
                            rowType = WeightHistoryFragment.sectionTitleRowType
                        )
                    )
                    lastDate = date
                }
                // An entry whose dateInt equals the last recorded item's is dropped. The last-row
                // branch continues before updating lastEntryDate, so only a repeat right after an
                // ordinary item row is dropped.
                if (item.dateInt != lastEntryDate) {
                    // the entry before a new section is shown as the last row of its section
                    if (index + 1 < it.size && lastDate != Int.MIN_VALUE && lastDate != it[index + 1].sectionDate) {
                        weightRecords.add(
                            TranslatedWeightRecord(
                                weightRecord = item,
                                rowType = WeightHistoryFragment.lastItemRowType
                            )
                        )
                        continue
                    }
                    weightRecords.add(
                        TranslatedWeightRecord(
                            weightRecord = item,
                            rowType = WeightHistoryFragment.itemRowType
                        )
                    )
                    lastEntryDate = item.dateInt
                }
            }


        }

        // The returned state comes from the base class; this method only fills the fields that
        // setupViews later reads.
        return super.loadData(ctx)
    }

}
