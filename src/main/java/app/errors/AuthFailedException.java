package app.errors;

/**
 * Unchecked and carries no message; LoginInteractor records new instances when a sign-in fails,
 * without throwing them.
 */
public final class AuthFailedException extends RuntimeException {
}
