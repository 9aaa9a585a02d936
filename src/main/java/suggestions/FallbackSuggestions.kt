package suggestions

/**
 * Commands offered for a known system without its own list.
 */
class FallbackSuggestions private constructor() : CommandSuggestions(
    listOf("uname -a", "which", "whoami", "uptime", "env")
) {
    companion object {
        @JvmStatic
        fun create(): FallbackSuggestions = FallbackSuggestions()
    }
}
