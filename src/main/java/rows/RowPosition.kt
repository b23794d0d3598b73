package rows

/**
 * Where a settings row sits in its group; the row rounds the corners on the group's outer edges.
 */
enum class RowPosition {
    Single,
    First,
    Middle,
    Last,
}
