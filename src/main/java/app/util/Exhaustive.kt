package app.util

/** Makes a `when` used as a statement exhaustive: the compiler then requires every branch. */
val <T> T.exhaustive: T
    get() = this
