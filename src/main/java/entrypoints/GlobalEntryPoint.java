package entrypoints;

/**
 * Entry point of the application component through which the stored user settings are read.
 */
public interface GlobalEntryPoint extends app.domain.UserSettingsProvider {
}
