package injection

/**
 * Marks the generated factories of the dependency graph.
 */
interface InjectableBase
