package autocomplete

/**
 * A fixed set of command suggestions that UserInputMatcher filters by what the user typed.
 */
interface SuggestionProvider {
    val suggestions: List<ActionRequiredCallback>
}
