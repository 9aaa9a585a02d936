package app.errors;

/**
 * Unchecked marker exception without a message: the check of the devices not yet on the new encryption failed.
 */
final public class DevicesCheckException extends RuntimeException{}
