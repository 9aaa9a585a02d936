/*
 * Unchecked exception with no message; logged whenever SRP setup or exchange fails.
 */
package app.errors;

public final class SrpException extends RuntimeException{
}
