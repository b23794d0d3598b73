package com.selrobex.android.cores.core_network.dto.learning_centre

/**
 * Both fields default to empty strings rather than null.
 */
class CourseHeader(
    var title: String = "",
    var subtitle: String = ""
)

/** A title with its subtitle (the explore banner) under the name its readers use. */
typealias TitleSubtitle = CourseHeader
