package entrypoints;

/**
 * Entry point of the application component through which the synced trial quota store is reached.
 */
public interface CoreEntryPoint extends app.domain.NpsSurveyView {
}
