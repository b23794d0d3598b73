/*
 * Exposes a nullable GoalService through a single getter.
 */
package app.streak

interface MaskHolder {
    fun getMask(): GoalService?
}
