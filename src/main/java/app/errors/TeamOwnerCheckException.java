package app.errors;

/**
 * Unchecked marker exception without a message: the check of the team members not yet on the new encryption failed.
 */
final public class TeamOwnerCheckException extends RuntimeException{}
