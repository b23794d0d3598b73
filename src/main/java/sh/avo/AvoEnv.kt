package sh.avo

/**
 * The environment the Avo tracking code runs in. Only PROD keeps the debug logging, the debugger
 * bridge and the schema reports off.
 */
enum class AvoEnv {
    PROD,
    DEV,
    STAGING
}
