/*
 * Narrows command suggestions from up to four settable providers to at most three entries matching
 * typed input. Callers configure the shared instance through the setters, gather raw matches with
 * getSuggestions and then pass them to filterSuggestions. getSuggestions combines the common
 * provider with one OS-specific source. filterSuggestions deduplicates matches by their shortened
 * text, widens them by one word when at most one distinct text remains, sorts them and may pin a
 * head entry first.
 */
package autocomplete

import os.OsType
import java.util.ConcurrentModificationException
import logging.Logger

/**
 * Singleton class for collecting generic suggestions,
 * also filters the list and returns no more than
 * three items.
 */
class UserInputMatcher private constructor() {
    /**
     * Any provider may stay null until its setter runs; collectFromProvider then skips it.
     */
    private var fallbackProvider: SuggestionProvider? = null
    private var osProvider: SuggestionProvider? = null
    private var commonProvider: SuggestionProvider? = null
    private var unknownOsProvider: SuggestionProvider? = null

    private val comparator: Comparator<ActionRequiredCallback> = ActionRequiredCallback.comparator()

    /**
     * Cuts the text at the first space found from startIndex plus the input's last index, keeping
     * one more word when keepNextWord is set; with no such space the whole text stays. Example:
     * "git commit -m", start 0, input "gi" gives "git", or "git commit" with keepNextWord.
     */
    private fun buildSuggestionText(
        suggestion: ActionRequiredCallback,
        input: String,
        keepNextWord: Boolean
    ): StringBuilder {
        val buffer = StringBuilder(suggestion.origin.toCharSequence())
        var delimiterPos = buffer.indexOf(" ", suggestion.startIndex + input.lastIndex)
        if (delimiterPos >= 0 && !keepNextWord) {
            buffer.delete(delimiterPos, buffer.length)
        } else {
            // ensure to reserve the next word after delimiter
            if (delimiterPos >= 0 && keepNextWord) {
                delimiterPos++
                if (delimiterPos < buffer.length) {
                    // cut after the next word only if another delimiter follows it
                    val nextWordEndPos = buffer.indexOf(" ", delimiterPos)
                    if (nextWordEndPos > delimiterPos) {
                        buffer.delete(nextWordEndPos, buffer.length)
                    }
                }
            }
        }
        return buffer
    }

    /**
     * Repeated text only bumps the stored entry via increment; new text gets a fresh entry copying
     * type, description and id.
     */
    private fun addSuggestion(
        uniqueList: MutableMap<CharSequence, ActionRequiredCallback>,
        suggestion: ActionRequiredCallback,
        text: CharSequence
    ) {
        if (uniqueList.containsKey(text)) {
            uniqueList[text]?.increment()
        } else {
            uniqueList[text] = ActionRequiredCallback(
                suggestion.type,
                text,
                suggestion.description,
                suggestion.id
            )
        }
    }

    private fun collectFromProvider(
        provider: SuggestionProvider?,
        filteredSuggestions: MutableSet<ActionRequiredCallback>,
        input: String
    ) {
        if (provider == null) return
        for (suggestion in provider.suggestions) {
            if (suggestion.matches(input) && !filteredSuggestions.contains(suggestion)) {
                filteredSuggestions.add(suggestion)
            }
        }
    }

    private fun collectSuggestions(
        userInput: String,
        currentOsType: OsType
    ): Set<ActionRequiredCallback> {
        val filteredSet: MutableSet<ActionRequiredCallback> = HashSet()
        collectFromProvider(commonProvider, filteredSet, userInput)
        // Unknown OS uses its own provider; otherwise the fallback is used only when the OS
        // provider is unset or has an empty suggestion list.
        if (currentOsType === OsType.Unknown) {
            collectFromProvider(unknownOsProvider, filteredSet, userInput)
        } else {
            if (osProvider?.suggestions?.isNotEmpty() == true) {
                collectFromProvider(osProvider, filteredSet, userInput)
            } else {
                collectFromProvider(fallbackProvider, filteredSet, userInput)
            }
        }
        return filteredSet
    }

    fun getSuggestions(input: String, osType: OsType): Set<ActionRequiredCallback> {
        var suggestions: Set<ActionRequiredCallback> = HashSet()
        // If a provider's list changes during iteration, the exception is logged and an empty set
        // is returned, discarding partial matches.
        try {
            suggestions = collectSuggestions(input, osType)
        } catch (e: ConcurrentModificationException) {
            Logger.logException(e)
        }
        return suggestions
    }

    /**
     * Removes non-prefix entries from the caller's list in place and returns at most three
     * entries.
     */
    fun filterSuggestions(
        filteredSuggestions: MutableList<ActionRequiredCallback>,
        input: String,
        longestWordSuggestions: List<ActionRequiredCallback>?
    ): List<ActionRequiredCallback> {
        var headSuggestion: ActionRequiredCallback? = null
        var headId: Long? = null
        var headSuggestionText: CharSequence? = null
        var headIsWithID: Boolean
        val uniqueSuggestions: MutableMap<CharSequence, ActionRequiredCallback> = HashMap(filteredSuggestions.size)
        val iterator = filteredSuggestions.iterator()
        while (iterator.hasNext()) {
            val suggestion = iterator.next()
            val suggestionText = suggestion.origin.toCharSequence()
            // adds all stored suggestions except of those that are not yet satisfies with letter case
            if (suggestionText.startsWith(input)) {
                val buffer = buildSuggestionText(suggestion.origin, input, false)
                // Entries with an id keep their full text; id-less ones count only when their
                // first word equals the input, so with startIndex 0 the input "gi" skips "git
                // status" here while "git" keeps it as "git".
                if (suggestion.id != null) {
                    addSuggestion(uniqueSuggestions, suggestion.origin, suggestionText)
                } else if (buffer.contentEquals(input)) {
                    addSuggestion(uniqueSuggestions, suggestion.origin, buffer.toString())
                }
            } else {
                // Removal goes through the iterator, so the second pass sees only prefix matches.
                iterator.remove()
            }
        }
        // fix suggestion collisions: collect suggestions not less than 2,
        // without unnecessary characters
        if (uniqueSuggestions.size <= 1) {
            // trim whitespace around the input
            var start = 0
            var end = input.length - 1
            var startTrimmed = false
            // Strips characters up to ' ' from both ends like String.trim; empty or all-space
            // input yields "" because start passes end.
            while (start <= end) {
                val startChar = input[if (!startTrimmed) start else end]
                val leadingWhitespaces = (startChar <= ' ')
                if (!startTrimmed) {
                    if (!leadingWhitespaces) {
                        startTrimmed = true
                    } else {
                        start++
                    }
                } else {
                    if (!leadingWhitespaces) {
                        break
                    } else {
                        end--
                    }
                }
            }
            val trimmedInput = input.substring(start, end + 1)
            // A single distinct match becomes the head to pin first, unless its text equals the
            // trimmed input.
            if (uniqueSuggestions.size == 1) {
                headSuggestion = uniqueSuggestions.values.iterator().next()
                headId = headSuggestion.id
                headSuggestionText = headSuggestion.origin.toCharSequence()
                if (headSuggestionText == trimmedInput) headSuggestion = null
            }
            // Second pass keeps one extra word: id-less "git commit" and "git push" typed as "git"
            // both collapsed to "git" above, and here become two entries.
            uniqueSuggestions.clear()
            for (suggestion in filteredSuggestions) {
                headIsWithID = headSuggestion != null && headId != null
                val suggestionId = suggestion.id
                val buffer = buildSuggestionText(suggestion, input, true)
                // Skips id-less entries still equal to the trimmed input and, when the head has an
                // id, entries sharing its id or text, so the head is not listed twice.
                if (suggestionId == null && buffer.contentEquals(trimmedInput)) continue
                if (headIsWithID && (headId == suggestionId || buffer.contentEquals(headSuggestionText))) continue
                addSuggestion(uniqueSuggestions, suggestion, buffer.toString())
            }
        }
        val bufferedList: MutableList<ActionRequiredCallback> = ArrayList(uniqueSuggestions.values)
        bufferedList.sortWith(comparator)
        var filteredList: MutableList<ActionRequiredCallback> = ArrayList(bufferedList)
        if (filteredList.size > 3) {
            // exclude previous suggestions before continue crop this list
            longestWordSuggestions?.let {
                // Entries found in longestWordSuggestions are removed first; if none remain the
                // top three sorted ones return, and one to three survivors stay as they are.
                for (suggestion in longestWordSuggestions) {
                    if (filteredList.contains(suggestion)) {
                        filteredList.remove(suggestion)
                    }
                }
            }
            if (filteredList.size == 0) {
                filteredList.addAll(bufferedList.subList(0, 3))
            } else if (filteredList.size > 3) {
                filteredList = filteredList.subList(0, 3)
            }
        }
        // Moving the head to the front and dropping the last entry if that makes four keeps the
        // result at three at most.
        if (headSuggestion != null) {
            if (filteredList.contains(headSuggestion)) {
                filteredList.remove(headSuggestion)
            }
            filteredList.add(0, headSuggestion)
            if (filteredList.size > 3) filteredList.removeAt(filteredList.size - 1)
        }
        return filteredList
    }

    fun setFallbackProvider(provider: SuggestionProvider) {
        fallbackProvider = provider
    }

    fun setOsProvider(provider: SuggestionProvider) {
        osProvider = provider
    }

    fun setUnknownOsProvider(provider: SuggestionProvider) {
        unknownOsProvider = provider
    }

    fun setCommonProvider(provider: SuggestionProvider) {
        commonProvider = provider
    }

    companion object {
        /**
         * Created on first call and then reused, so every caller shares the same providers.
         */
        private var instance: UserInputMatcher? = null

        @JvmStatic
        fun getInstance(): UserInputMatcher {
            if (instance == null) {
                instance = UserInputMatcher()
            }
            return instance as UserInputMatcher
        }
    }
}
