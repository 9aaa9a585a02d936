/*
 * Represents a validation that has already failed: the error is built once at construction, and
 * compute reacts to it by verification mode.
 */
package app.core.util

import app.core.util.ValidationResult.VerificationMode

internal class FailedValidation<T : Any>(
    private val value: T,
    private val tag: String,
    private val message: String,
    private val logger: Logger,
    private val verificationMode: VerificationMode
) : ValidationResult<T>() {

    private val error: ValidationError = ValidationError(createMessage(value, message))

    init {
        // Drop the two innermost stack frames
        error.stackTrace = error.stackTrace.drop(2).toTypedArray()
    }

    /**
     * STRICT throws the stored error, LOG passes the message to the logger, QUIET does nothing;
     * the two non-throwing modes yield null.
     */
    override fun compute(): T? {
        when (verificationMode) {
            VerificationMode.STRICT -> throw error
            VerificationMode.LOG -> logger.log(tag, createMessage(value, message))
            VerificationMode.QUIET -> {
            }
        }
        return null
    }


    /**
     * Further conditions are ignored, so the first failure in a chain is kept.
     */
    override fun where(message: String, condition: (T) -> Boolean): ValidationResult<T> {
        return this
    }
}
