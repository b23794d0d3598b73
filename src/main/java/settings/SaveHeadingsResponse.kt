package settings

/**
 * The reply to saving the meal headings: the guid of the user's settings after the change.
 */
class SaveHeadingsResponse(
    var guid: String = ""
)
