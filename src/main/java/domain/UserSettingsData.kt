package domain

/**
 * The user's settings as the server returns them.
 */
interface UserSettingsData
