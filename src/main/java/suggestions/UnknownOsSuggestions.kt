package suggestions

/**
 * Commands for systems that could not be told (network devices and the like).
 */
class UnknownOsSuggestions private constructor() : CommandSuggestions(
    listOf("show", "help", "enable", "configure terminal", "exit")
) {
    companion object {
        @JvmStatic
        fun create(): UnknownOsSuggestions = UnknownOsSuggestions()
    }
}
