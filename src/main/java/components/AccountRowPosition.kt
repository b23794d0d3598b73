package components

/**
 * Where a row sits in its group of rows: only the outer corners of a group are rounded.
 */
enum class AccountRowPosition {
    Top,
    Middle,
    Bottom,
    Single,
}
