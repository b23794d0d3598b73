package errors

/**
 * The registration screens' name for the server's error details ([app.core.ErrorDetails]): the
 * error type and message, whose social-login fields [app.core.ErrorDetails.parseUserTriple] reads.
 */
typealias ErrorResponse = app.core.ErrorDetails
