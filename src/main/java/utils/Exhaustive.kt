package utils

/** Turns a when statement into an expression, so the compiler requires every case to be handled. */
val <T> T.exhaustive: T
    get() = this
