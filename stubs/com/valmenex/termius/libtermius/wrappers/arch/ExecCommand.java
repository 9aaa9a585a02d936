// Stand-in for the native SSH core's exec command: the command line run on a host over an exec
// channel, what it printed, its exit code, and the error of the run if it failed.
package com.valmenex.termius.libtermius.wrappers.arch;

public abstract class ExecCommand {

    public static final int STATE_STARTED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_FINISHED = 3;

    private final boolean closeOnExit;
    private int errorType;
    private int errorCode;
    private String errorMessage;
    private int responseCode;
    private String responseMessage;

    protected ExecCommand(boolean closeOnExit) {
        this.closeOnExit = closeOnExit;
    }

    /** The command line sent to the host. */
    public abstract String getCommand();

    public boolean isCloseOnExit() {
        return closeOnExit;
    }

    /** Called with everything the command printed (stdout) and its exit code. */
    public void onResult(String stdout, String stderr, int exitCode) {
        responseCode = exitCode;
        responseMessage = exitCode == 0 ? stdout : (stderr == null || stderr.isEmpty() ? stdout : stderr);
    }

    /** Called when the command could not be run. */
    public void onError(int type, int code, String message) {
        errorType = type;
        errorCode = code;
        errorMessage = message;
    }

    public void onStateChanged(int state, int code, String message) {
    }

    public int getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    /** The text in single quotes for a POSIX shell. */
    protected static String quote(String text) {
        return "'" + text.replace("'", "'\\''") + "'";
    }
}
