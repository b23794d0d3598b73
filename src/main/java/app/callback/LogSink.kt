package app.callback

/**
 * Where a use case reports that its action failed. Google sign-in ignores its errors, so it calls
 * nothing on it.
 */
interface LogSink
