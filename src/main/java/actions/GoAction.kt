/*
 * Closed set of actions that take no input, each a singleton data object that is also a ListItem.
 */
package actions

sealed class GoAction: ListItem {
    data object GoFirstName: GoAction()
    data object GoChangeMemberName: GoAction()
    data object GoManagePremium: GoAction()
    data object GoPremium: GoAction()
    data object GoDeleteAccount: GoAction()

}
