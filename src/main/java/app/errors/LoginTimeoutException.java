/*
 * Unchecked exception with no fields, message or cause of its own.
 */
package app.errors;

final public class LoginTimeoutException extends RuntimeException{}
