package com.selrobex.android.component_premium_revamp

/**
 * One card of the testimonial carousel: the star rating, the member's comment, the member's name
 * and the role line under it.
 */
data class TestimonialData(
    val ratingStars: Int,
    val commentText: String,
    val userName: String,
    val role: String,
)
