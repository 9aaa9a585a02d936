package historyloaders

import autocomplete.UserInputMatcher
import suggestions.CommandSuggestions

/**
 * Hands the shell history read from a connected session to the terminal's command suggestions:
 * for a known OS the matcher offers these commands, repeated ones ranked first, and falls back to
 * its fallback list when the history is empty.
 */
class KeyLoader(private val historyCommands: List<String>) : Runnable {
    override fun run() {
        UserInputMatcher.getInstance().setOsProvider(CommandSuggestions(ArrayList(historyCommands)))
    }
}
