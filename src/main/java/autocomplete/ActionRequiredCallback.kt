package autocomplete

/**
 * One command suggestion: its text, a type, an optional description and id (null for plain
 * commands). Matching is by case-insensitive prefix, so a match starts at index 0 of the text.
 * Copies made for the same text are counted with increment(); the comparator lists the most
 * counted first, then by text.
 */
class ActionRequiredCallback(
    val type: Int,
    private val text: CharSequence,
    val description: String?,
    val id: Long?
) {
    constructor(text: CharSequence) : this(TYPE_COMMAND, text, null, null)

    /** The suggestion this one was made from; a provider's own entries are their own origin. */
    val origin: ActionRequiredCallback get() = this

    val startIndex: Int = 0

    var count: Int = 1
        private set

    fun increment() {
        count++
    }

    fun toCharSequence(): CharSequence = text

    fun matches(input: String): Boolean =
        text.length >= input.length && text.toString().regionMatches(0, input, 0, input.length, ignoreCase = true)

    companion object {
        const val TYPE_COMMAND = 0

        fun comparator(): Comparator<ActionRequiredCallback> =
            compareByDescending<ActionRequiredCallback> { it.count }.thenBy { it.text.toString() }
    }
}
