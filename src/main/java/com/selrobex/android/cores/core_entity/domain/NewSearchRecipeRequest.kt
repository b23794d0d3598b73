/*
 * An immutable search request that carries the expression and paging values. Equality and hash
 * cover all three fields, so two requests for the same text, page and size compare equal.
 */
package com.selrobex.android.cores.core_entity.domain

class NewSearchRecipeRequest(
    private val searchExpression: String,
    private val pageNumber: Int,
    private val pageSize: Int
) {
    fun getPageNumber(): Int {
        return pageNumber
    }

    fun getPageSize(): Int {
        return pageSize
    }

    fun getSearchExpression(): String {
        return searchExpression
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewSearchRecipeRequest) return false

        if (searchExpression != other.searchExpression) return false
        if (pageNumber != other.pageNumber) return false
        if (pageSize != other.pageSize) return false

        return true
    }

    /**
     * For example, expression "a" (hash 97), page 2 and size 10 give 31*97+2 = 3009, then
     * 31*3009+10 = 93289.
     */
    override fun hashCode(): Int {
        var result = searchExpression.hashCode()
        result = 31 * result + pageNumber
        result = 31 * result + pageSize
        return result
    }

    override fun toString(): String {
        return "NewSearchRecipeRequest(searchExpression=$searchExpression, pageNumber=$pageNumber, pageSize=$pageSize)"
    }
}
