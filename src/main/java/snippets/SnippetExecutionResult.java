package snippets;

/**
 * The exit code of a snippet run in a terminal session: -1 while it runs, Integer.MIN_VALUE when
 * it could not be read.
 */
public class SnippetExecutionResult {
    private final int exitCode;

    public SnippetExecutionResult(int exitCode) {
        this.exitCode = exitCode;
    }

    public int getExitCode() {
        return exitCode;
    }
}
