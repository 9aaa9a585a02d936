/*
 * A fixed set of common shell commands, wrapped by CommandSuggestions into suggestion entries.
 */
package suggestions

/**
 * Commands that work on every shell: always offered.
 */
class CommonSuggestions private constructor() : CommandSuggestions(
    listOf("cd", "ls", "ls -la", "pwd", "cat", "less", "tail -f", "grep", "mkdir", "rm", "cp", "mv", "chmod", "chown", "ssh", "scp", "exit", "sudo", "top", "ps aux", "df -h", "du -sh", "history", "echo")
) {
    companion object {
        @JvmStatic
        fun create(): CommonSuggestions = CommonSuggestions()
    }
}
