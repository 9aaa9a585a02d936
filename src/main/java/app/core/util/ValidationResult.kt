package app.core.util

/**
 * A value checked against conditions in turn; [FailedValidation] is the result once one fails.
 * [compute] gives the value, or what the mode says to do with a failure.
 */
internal abstract class ValidationResult<T : Any> {

    /** What a failed check does: throw, log, or give null quietly. */
    enum class VerificationMode { STRICT, LOG, QUIET }

    abstract fun compute(): T?

    abstract fun where(message: String, condition: (T) -> Boolean): ValidationResult<T>

    protected fun createMessage(value: Any, message: String): String =
        "$message value: $value"
}

/** Where a LOG-mode failure is written. */
internal interface Logger {
    fun log(tag: String, message: String)
}

/** The failure a STRICT validation throws. */
internal class ValidationError(message: String) : Exception(message)
