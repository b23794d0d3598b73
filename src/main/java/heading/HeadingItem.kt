package heading

/**
 * A meal heading of the user's settings: the label the user gave it (null for the default), whether
 * it shows in the diary, and the meal type it stands for.
 */
interface HeadingItem {
    var text: String?
    var enabled: Boolean
    var type: Int
}
