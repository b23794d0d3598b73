package pager

/**
 * A pager adapter that tells, for each page, the resource its tab shows.
 */
interface PageTypeProvider {
    fun getPageType(position: Int): Int
}
