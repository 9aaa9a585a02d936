package app.crypto

/** The outcome of one call to the keys endpoints: the HTTP status, and an error when one was raised. */
abstract class ApiResult<out T>(val code: Int, val exception: Exception?)

/** A call the server answered with a status other than 2xx. */
class ApiFailure(code: Int) : ApiResult<Nothing>(code, null)
