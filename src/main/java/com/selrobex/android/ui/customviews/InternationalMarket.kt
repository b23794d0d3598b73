/*
 * Builds, for each country market, the ordered list of nutrition-label row views that make up an
 * international nutrition panel, plus a fixed list of sub-nutrient fields. A caller picks an enum
 * constant and calls createRows with a Context. That constant inflates each row layout with no
 * parent, puts separator views marked by string tags between the rows, and returns them all in
 * display order. The shared helpers createSeparator, applyRowMargins and tag are member
 * extensions, so they can be called only from within the enum's own scope. No state is kept
 * between calls: every call inflates new views, and fields is rebuilt on each read.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.selrobex.android.R
import com.selrobex.android.util.UIUtils

/**
 * Thirteen constants each override createRows. Every list returned contains each of the twelve row
 * layouts exactly once and ends with the potassium row. The constants differ only in row order, in
 * which separators appear, and in whether the fiber row is indented. Because createRows is
 * abstract, a new constant must supply its own list, and removing a layout from one list affects
 * only that market's panel.
 */
enum class InternationalMarket {

    /**
     * AU yields 18 views: 12 rows and 6 separators. The separators follow protein, the fat group,
     * cholesterol, the carbohydrate group, fiber and sodium. Its list matches NZ and JP view for
     * view, so an order change made here has to be repeated there if those markets should stay
     * alike.
     */
    AU {
        override fun createRows(context: Context): List<View> {
            // Views inflated through this inflater take their theme and resources from the context
            // passed to createRows.
            val layoutInflater = LayoutInflater.from(context)

            // Each inflate passes a null root with attachToRoot false. The views therefore come
            // back with no parent and, per LayoutInflater, with no layout params from their XML
            // root. The caller must add them to a container, and since a view can have only one
            // parent, the views from one call can fill only one container.
            return listOf(
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater
                            .inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater.inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater.inflate(R.layout.fiber_row, null, false),
                    createSeparator(layoutInflater, "under_fiber_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * NZ uses the same sequence as AU and JP. Protein comes first, then the fat group (saturated,
     * trans, polyunsaturated, monounsaturated), cholesterol, carbohydrates with sugar, fiber with
     * its own separator, sodium and potassium.
     */
    NZ {
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            return listOf(
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater
                            .inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater.inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater.inflate(R.layout.fiber_row, null, false),
                    createSeparator(layoutInflater, "under_fiber_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * AR puts the carbohydrate group first: carbohydrates and sugar, then the carbs separator,
     * ahead of protein. Fiber keeps its own separator and stays unindented, so the list has 18
     * views like AU. KR returns exactly the same sequence.
     */
    AR {
        /**
         * Protein: Under
         * Fat:Under
         * Fiber:Under
         * Cholesterol:Under
         * Sodium:Under
         */
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            // The fiber row here is not indented and is followed by under_fiber_separator. This
            // differs from the markets that place fiber inside the carbohydrate group.
            return listOf(
                layoutInflater.inflate(R.layout.carbohydrates_row, null, false),
                layoutInflater
                    .inflate(R.layout.sugar_row, null, false),
                createSeparator(layoutInflater, "under_carbs_separator"),
                layoutInflater.inflate(R.layout.protein_row, null, false),
                createSeparator(layoutInflater, "under_protein_separator"),
                layoutInflater.inflate(R.layout.fat_row, null, false),
                layoutInflater
                    .inflate(R.layout.saturated_fat_row, null, false),
                layoutInflater
                    .inflate(R.layout.trans_fat_row, null, false),
                layoutInflater
                    .inflate(R.layout.polyunsaturated_row, null, false),
                layoutInflater
                    .inflate(R.layout.monounsaturated_fat_row, null, false),
                createSeparator(layoutInflater, "under_fats_separator"),
                layoutInflater
                    .inflate(R.layout.cholesterol_row, null, false),
                createSeparator(layoutInflater, "under_cholesterol_separator"),
                layoutInflater.inflate(R.layout.fiber_row, null, false),
                createSeparator(layoutInflater, "under_fiber_separator"),
                layoutInflater.inflate(R.layout.sodium_row, null, false),
                createSeparator(layoutInflater, "under_sodium_separator"),
                layoutInflater
                    .inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * BR follows AR's order except that monounsaturated comes before polyunsaturated within the
     * fat group, the same sub-order DEFAULT uses. It still has 12 rows and 6 separators.
     */
    BR {
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            return listOf(
                    layoutInflater.inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater.inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater
                            .inflate(R.layout.fiber_row, null, false),
                    createSeparator(layoutInflater, "under_fiber_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * CL places fiber, indented through applyRowMargins, between carbohydrates and sugar, and has
     * no under_fiber_separator, giving 17 views: 12 rows and 5 separators. Its fat sub-rows run
     * saturated, polyunsaturated, monounsaturated, trans. It is the only constant that puts trans
     * last.
     */
    CL {
        /**
         * Protein: Under
         * Fat: Under
         * Saturated Fat (fat subline): Under
         * Polyunsaturated Fat (fat subline): Under
         * Monounsaturated fat (fat subline): Under
         * Trans Fat (fat subline): Under
         * Cholesterol: Under
         * Sodium: Under
         */
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            // Only the fiber row in this list gets explicit layout params. Every other view here
            // has none until a parent assigns them on add.
            return listOf(
                layoutInflater.inflate(R.layout.protein_row, null, false),
                createSeparator(layoutInflater, "under_protein_separator"),
                layoutInflater.inflate(R.layout.fat_row, null, false),
                layoutInflater
                        .inflate(R.layout.saturated_fat_row, null, false),
                layoutInflater
                        .inflate(R.layout.polyunsaturated_row, null, false),
                layoutInflater
                        .inflate(R.layout.monounsaturated_fat_row, null, false),
                layoutInflater
                        .inflate(R.layout.trans_fat_row, null, false),
                createSeparator(layoutInflater, "under_fats_separator"),
                layoutInflater
                        .inflate(R.layout.cholesterol_row, null, false),
                createSeparator(layoutInflater, "under_cholesterol_separator"),
                layoutInflater
                        .inflate(R.layout.carbohydrates_row, null, false),
                layoutInflater
                        .inflate(R.layout.fiber_row, null, false).applyRowMargins(context),
                layoutInflater
                        .inflate(R.layout.sugar_row, null, false),
                createSeparator(layoutInflater, "under_carbs_separator"),
                layoutInflater.inflate(R.layout.sodium_row, null, false),
                createSeparator(layoutInflater, "under_sodium_separator"),
                layoutInflater
                        .inflate(R.layout.potassium_row, null, false))
            }
        },

    /**
     * CN places fiber after sugar rather than between carbohydrates and sugar, indented and
     * without its own separator. The carbs separator therefore closes a three-row group of
     * carbohydrates, sugar and fiber, for 17 views in all.
     */
    CN {
        /**
         * Protein: Under
         * Fat: Under
         * Saturated Fat (fat subline): Under
         * Polyunsaturated Fat (fat subline): Under
         * Monounsaturated fat (fat subline): Under
         * Trans Fat (fat subline): Under
         * Cholesterol: Under
         * Fiber: Over
         */
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            return listOf(
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater
                            .inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater
                            .inflate(R.layout.sugar_row, null, false),
                    layoutInflater.inflate(R.layout.fiber_row, null, false).applyRowMargins(context),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * ID starts with the fat group and follows it with cholesterol and then protein. Fiber sits
     * indented between carbohydrates and sugar, as in CL, MX and SG, giving 17 views.
     */
    ID {
        /**
         * Fat: Under
         * Saturated Fat (fat subline): Under
         * Polyunsaturated Fat (fat subline): Under
         * Monounsaturated fat (fat subline): Under
         * Trans Fat (fat subline): Under
         * Cholesterol: Under
         * Protein: Under
         * Fiber: Over
         */
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            // No separator precedes the first view. The list opens directly with fat_row, and the
            // first separator comes after the four fat sub-rows.
            return listOf(
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater.inflate(R.layout.fiber_row, null, false).applyRowMargins(context),
                    layoutInflater.inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * JP produces the same 18-view sequence as AU and NZ. The three are kept as separate bodies,
     * so any one of them can be reordered without touching the others.
     */
    JP {
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            return listOf(
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater
                            .inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater
                            .inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater
                            .inflate(R.layout.fiber_row, null, false),
                    createSeparator(layoutInflater, "under_fiber_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * KR matches AR exactly. The carbohydrate group comes first, then protein, fats, cholesterol,
     * fiber with its own separator, sodium and potassium.
     */
    KR {
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            return listOf(
                    layoutInflater.inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater.inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater.inflate(R.layout.fiber_row, null, false),
                    createSeparator(layoutInflater, "under_fiber_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * MX moves the carbohydrate group to second place, right after protein, with fiber indented
     * inside it. The fat group and cholesterol follow, for 17 views with no fiber separator.
     */
    MX {
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            // The three views after protein and its separator form the carbohydrate group:
            // carbohydrates, the indented fiber row, then sugar, closed by under_carbs_separator.
            return listOf(
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater.inflate(R.layout.fiber_row, null, false).applyRowMargins(context),
                    layoutInflater.inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater.inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater.inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater.inflate(R.layout.polyunsaturated_row, null, false),
                    layoutInflater.inflate(R.layout.monounsaturated_fat_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater.inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * SG places sodium before carbohydrates and puts protein near the end, so protein's separator
     * sits directly above potassium. Fiber is indented between carbohydrates and sugar, and the
     * list has 17 views.
     */
    SG {
        /**
         * Fat: Under
         * Saturated Fat (fat subline): Under
         * Polyunsaturated Fat (fat subline): Under
         * Monounsaturated fat (fat subline): Under
         * Cholesterol: Under
         * Sodium: Under
         * Fiber: Over
         * Protein: Under
         */
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            return listOf(
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater.inflate(R.layout.fiber_row, null, false).applyRowMargins(context),
                    layoutInflater
                            .inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater
                            .inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * ZA puts carbohydrates right after protein, as MX does. Fiber stays unindented with its own
     * separator after cholesterol, giving 18 views.
     */
    ZA {
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            return listOf(
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater.inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater
                            .inflate(R.layout.fiber_row, null, false),
                    createSeparator(layoutInflater, "under_fiber_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    },

    /**
     * DEFAULT leads with the fat group in saturated, trans, monounsaturated, polyunsaturated
     * order. Unlike every other constant, it places cholesterol after sodium, just before
     * potassium. The list has 18 views.
     */
    DEFAULT {
        override fun createRows(context: Context): List<View> {
            val layoutInflater = LayoutInflater.from(context)

            // Fiber here is unindented with under_fiber_separator and sits between the
            // carbohydrate group and protein.
            return listOf(
                    layoutInflater.inflate(R.layout.fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.saturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.trans_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.monounsaturated_fat_row, null, false),
                    layoutInflater
                            .inflate(R.layout.polyunsaturated_row, null, false),
                    createSeparator(layoutInflater, "under_fats_separator"),
                    layoutInflater
                            .inflate(R.layout.carbohydrates_row, null, false),
                    layoutInflater
                            .inflate(R.layout.sugar_row, null, false),
                    createSeparator(layoutInflater, "under_carbs_separator"),
                    layoutInflater.inflate(R.layout.fiber_row, null, false),
                    createSeparator(layoutInflater, "under_fiber_separator"),
                    layoutInflater.inflate(R.layout.protein_row, null, false),
                    createSeparator(layoutInflater, "under_protein_separator"),
                    layoutInflater.inflate(R.layout.sodium_row, null, false),
                    createSeparator(layoutInflater, "under_sodium_separator"),
                    layoutInflater
                            .inflate(R.layout.cholesterol_row, null, false),
                    createSeparator(layoutInflater, "under_cholesterol_separator"),
                    layoutInflater.inflate(R.layout.potassium_row, null, false)
            )
        }
    };

    /**
     * Every constant must supply its own order, because the enum has no shared default list. The
     * shown implementations return a read-only list from listOf and inflate new views on every
     * call rather than caching them.
     */
    abstract fun createRows(context: Context): List<View>

    /**
     * Inflates one separator from the shared separator layout and tags it. All separators come
     * from the same layout, so the tag string is the only thing that tells one from another, and
     * any lookup by tag must match these exact strings, such as "under_fats_separator". Within any
     * one list returned by createRows, each tag appears at most once.
     */
    fun createSeparator(layoutInflater: LayoutInflater, tag: String): View {
        // The tag call here resolves to the member extension tag(String) below, not to the
        // View.tag property. It returns the same view, so the result can sit directly inside
        // listOf.
        return layoutInflater.inflate(R.layout.international_nutritional_row_separator, null, false).tag(tag)
    }

    /**
     * Indents a row with a left margin of 16 dp, converted to pixels by UIUtils.dpToPx, and
     * replaces whatever layout params the view had. It is used only on fiber rows, in the five
     * markets (CL, CN, ID, MX, SG) where fiber sits inside the carbohydrate group without its own
     * separator. It returns the receiver so the call can chain straight after inflate.
     */
    fun View.applyRowMargins(context: Context): View {
        // Fresh params are built rather than read from the view, because views inflated with a
        // null root have none to read. Width fills the parent and height wraps the content. The
        // params are LinearLayout.LayoutParams, which a LinearLayout container uses as they are.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // The top, right and bottom arguments come from the fresh params, whose margins start at
        // 0. Only the left margin ends up non-zero.
        params.setMargins(UIUtils.dpToPx(context, 16), params.topMargin, params.rightMargin, params.bottomMargin)

        // Assigning layoutParams only stores them on the detached view. They take effect once the
        // view is added to a parent that uses them.
        layoutParams = params

        return this
    }

    /**
     * Sets the view's tag property to the given string, overwriting any previous tag, and returns
     * the same view. The parameter name shadows the property, so this.tag is needed to reach
     * View.tag.
     */
    fun View.tag(tag: String): View {
        this.tag = tag

        return this
    }

    /**
     * A new list is built on every read, holding the same nine fields for every constant, in an
     * order unrelated to any constant's row order. Protein, fat and carbohydrates have no entry
     * here, though each has a row in createRows.
     */
    val fields: List<InternationalNutritionalField>
        get() {
            // The fat sub-fields come first, then sugars, cholesterol, fiber, sodium and
            // potassium. Any change here affects all thirteen markets at once, since no constant
            // overrides this getter.
            return listOf(
                    InternationalNutritionalField.SATURATED_FAT,
                    InternationalNutritionalField.TRANS_FAT,
                    InternationalNutritionalField.POLYUNSATURATED_FAT,
                    InternationalNutritionalField.MONOUNSATURATED_FAT,
                    InternationalNutritionalField.SUGARS,
                    InternationalNutritionalField.CHOLESTEROL,
                    InternationalNutritionalField.FIBER,
                    InternationalNutritionalField.SODIUM,
                    InternationalNutritionalField.POTASSIUM
            )
        }

    /**
     * Declares no members. It still gives the enum a companion object named Companion that other
     * code can reference or add extension functions to.
     */
    companion object
}
