package suggestions

import autocomplete.ActionRequiredCallback
import autocomplete.SuggestionProvider

/**
 * A SuggestionProvider over a fixed list of commands.
 */
open class CommandSuggestions(commands: List<String>) : SuggestionProvider {
    override val suggestions: List<ActionRequiredCallback> = commands.map { ActionRequiredCallback(it) }
}
