/*
 * Lets the user fill in a snippet's variables before running it. On first attach the stored script
 * structure is parsed and rendered into one spannable text, where every variable occurrence
 * carries a rounded-background annotation and a click span. Occurrences that share a name also
 * share one SnippetVariableInfo, its click action and its list of spans. Selecting a variable, by
 * a click or the action button, marks it selected and drives the view's edit control and span
 * colors. Values are read from the info objects handed to the edit control; previews and the run
 * rebuild the text from those values.
 */
package com.server.auditor.ssh.client.presenters.snippets

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.snippets.interactors.SnippetScriptParser
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin
import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.snippets.model.SnippetStructureType
import snippetsetup.SnippetVariableSetupView
import analytics.AnalyticsTracker

class SnippetVariableSetupPresenter(
    private val snippet: SnippetItem,
    private val requestCode: Int,
    private val isFromEditor: Boolean,
    private val snippetSource: SnippetSourceOrigin
) : MvpPresenter<SnippetVariableSetupView>() {

    /**
     * One entry per distinct variable name. spans holds the background annotation of every
     * occurrence so they all recolor together, and a blank variableValue means the name itself is
     * shown.
     */
    data class SnippetVariableInfo(
        val variableName: String,
        var variableValue: String = "",
        var isSelected: Boolean = false,
        val onClick: () -> Unit,
        val spans: MutableList<TextRoundedBgAnnotation>
    )

    /**
     * The empty updateDrawState stops ClickableSpan from applying its default link color and
     * underline, so only the rounded background styles the variable.
     */
    class OnClickSpan(private val onClick: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) = onClick.invoke()
        override fun updateDrawState(ds: TextPaint) {}
    }

    private val snippetAnalytics = AnalyticsTracker.getInstance()

    private val scriptParser = SnippetScriptParser(TermiusStorage.getInstance())
    /**
     * Template text holding variable names rather than values. buildEditableText copies it for
     * every preview and run, so only renderStructures appends to it.
     */
    private val renderedText = SpannableStringBuilder()
    /**
     * An insertion-ordered set, so last() and the action-button rotation follow the order in which
     * names first appear in the script.
     */
    private val variables = mutableSetOf<SnippetVariableInfo>()

    private fun renderStructures(structures: List<SnippetScriptStructure>) {
        structures.forEach {
            when (it.type) {
                SnippetStructureType.TEXT -> renderedText.append(it.content)
                SnippetStructureType.VARIABLE -> {
                    val content = it.content

                    renderedText.append(content)

                    // A name seen before reuses its info and click action, so clicking any
                    // occurrence selects the same variable.
                    val varInfo = variables.firstOrNull { info ->
                        info.variableName == content
                    }
                    val clickAction = varInfo?.onClick ?: createVariableClickAction(
                        content
                    )

                    val roundedBgSpan = TextRoundedBgAnnotation()

                    // MutableList.add returns true, so the elvis branch runs only when no info
                    // exists yet for this name.
                    varInfo?.spans?.add(roundedBgSpan) ?: variables.add(
                        SnippetVariableInfo(
                            content,
                            onClick = clickAction,
                            spans = mutableListOf(roundedBgSpan)
                        )
                    )

                    val clickableSpan = OnClickSpan(clickAction)
                    // The name was just appended, so it fills the last content.length characters.
                    // For "ssh " followed by "host", the span covers 4..8.
                    val start = renderedText.length - content.length
                    val end = renderedText.length

                    renderedText.setSpan(
                        roundedBgSpan,
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    renderedText.setSpan(
                        clickableSpan,
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    private fun updateVariableView(varInfo: SnippetVariableInfo) {
        varInfo.spans.forEach {
            viewState.updateSpanBackgroundColor(it, varInfo.isSelected, varInfo.variableValue.isNotBlank())
        }
    }

    private fun areAllVariablesFilled() = variables.all { it.variableValue.isNotBlank() }

    private fun buildEditableText(forScript: Boolean): Editable {
        val newEditableText = SpannableStringBuilder(renderedText)

        // The span array is taken before any replacement, but each start and end is read inside
        // the loop, so the offsets already reflect earlier replacements of a different length.
        newEditableText.getSpans(0, newEditableText.length, TextRoundedBgAnnotation::class.java)
            .forEach { span ->
                val start = newEditableText.getSpanStart(span)
                val end = newEditableText.getSpanEnd(span)

                val varName =
                    newEditableText.subSequence(start, end).toString()

                val varInfo = variables.firstOrNull { it.variableName == varName }

                varInfo?.let {
                    val varValue = it.variableValue.ifBlank { it.variableName }
                    // For display the value is padded with no-break spaces
                    val replacement = if (forScript) varValue else "\u00A0%s\u00A0".format(varValue)

                    newEditableText.replace(start, end, replacement)
                }
            }

        return newEditableText
    }

    /**
     * Splits the text at annotation boundaries. For "ls " followed by an annotated "/tmp", run
     * 0..3 has no span and becomes TEXT "ls ", and run 3..7 becomes VARIABLE "/tmp", which holds
     * the substituted value rather than the name.
     */
    private fun buildStructures(text: Editable): MutableList<SnippetScriptStructure> {
        val newStructure = mutableListOf<SnippetScriptStructure>()

        var nextIndex = 0

        while (nextIndex < text.length) {
            val index = nextIndex
            nextIndex = text.nextSpanTransition(index, text.length, TextRoundedBgAnnotation::class.java)

            val spans = text.getSpans(index, nextIndex, TextRoundedBgAnnotation::class.java)
            if (spans.isNotEmpty()) {
                // One VARIABLE entry is added for each annotation found on the run.
                spans.forEach { _ ->
                    newStructure.add(
                        SnippetScriptStructure(
                            SnippetStructureType.VARIABLE,
                            text.subSequence(index, nextIndex).toString()
                        )
                    )
                }
            } else {
                newStructure.add(
                    SnippetScriptStructure(
                        SnippetStructureType.TEXT,
                        text.subSequence(index, nextIndex).toString()
                    )
                )
            }
        }
        return newStructure
    }

    private fun toJson(structures: List<SnippetScriptStructure>) =
        Gson().toJson(structures)

    /**
     * The returned closure selects only the named variable and deselects the rest, repainting
     * every variable's spans. The edit control is shown and bound only for the selected one.
     */
    private fun createVariableClickAction(variableName: String): () -> Unit = {
        variables.forEach {
            it.isSelected = it.variableName == variableName
            if (it.isSelected) {
                viewState.updateEditTextVisibility(true)
                viewState.setupEditTextControlWith(it)
            }
            updateVariableView(it)
        }

        viewState.invalidateSnippetScriptPreview()
    }

    private fun trackScriptRun(structures: List<SnippetScriptStructure>) {
        // The reported count comes from the parser applied to the originally parsed structures.
        val varNum = scriptParser.countVariables(structures)

        snippetAnalytics.trackSnippetVariableSetupOpened(
            snippet.remoteId.toString(),
            varNum,
            snippetSource
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val structures = scriptParser.parseScript(snippet.scriptStructure)
        // If the parser cannot read the script structure, the screen closes before anything is
        // rendered.
        if (structures == null) {
            viewState.finishScreen()

            return
        }

        viewState.initView()
        renderStructures(structures)
        viewState.updateSnippetScriptPreview(buildEditableText(forScript = false))
        // The action button, which jumps to the next unfilled variable, is shown only when there
        // is more than one variable.
        viewState.updateActionButtonVisibility(variables.size > 1)

        // last() needs at least one parsed variable. It selects the variable whose name first
        // appeared latest in the script, which opens its edit control.
        variables.last().onClick.invoke()

        trackScriptRun(structures)
    }

    fun deselectAllVariables() {
        presenterScope.launch {
            variables.forEach {
                it.isSelected = false
                updateVariableView(it)
            }

            viewState.invalidateSnippetScriptPreview()
        }
    }

    fun onActionButtonClicked() {
        presenterScope.launch {
            // Pick the next variable without a value, looking past the selected one
            variables.toList()
                .let {
                    val predicate: (SnippetVariableInfo) -> Boolean = { sv -> sv.isSelected }

                    // If nothing is selected, indexOfFirst gives -1, so index is 0 and the order
                    // stays the same. Otherwise the list is rotated to start right after the
                    // selected variable: with A, B (selected), C the order becomes C, A, B.
                    val index = it.indexOfFirst(predicate).plus(1)

                    it.drop(index) + it.take(index)
                }.filter {
                    // Only blank variables are candidates. minByOrNull keeps the first unselected
                    // one, so the selected variable is chosen again only when it is the last one
                    // left blank. If none is blank, the edit control is hidden.
                    it.variableValue.isBlank()
                }.minByOrNull { it.isSelected }
                .also { info ->
                    info?.let {
                        it.onClick.invoke()
                    } ?: viewState.updateEditTextVisibility(false)
                }
        }
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.cancelSnippetExecution()
        }
    }

    fun onRunButtonClicked() {
        presenterScope.launch {
            // Values replace names without padding here, so script is the plain final command
            // text.
            val newEditableText = buildEditableText(forScript = true)
            val structures = buildStructures(newEditableText)

            // The run receives a new SnippetItem built from snippet, with its script and structure
            // JSON overwritten.
            val scriptItem = SnippetItem(snippet).apply {
                script = newEditableText.toString()
                scriptStructure = toJson(structures)
            }

            viewState.runSnippet(scriptItem, requestCode, isFromEditor, snippetSource)
        }
    }

    fun onSpanChangedEvent() {
        presenterScope.launch {
            viewState.updateSnippetScriptPreview(buildEditableText(forScript = false))

            // all() on an empty set is true. Otherwise run and done are enabled only once every
            // variable has a non-blank value.
            val hasActionVisible = areAllVariablesFilled()

            viewState.updateRunButtonState(hasActionVisible)
            viewState.updateDoneButtonVisibility(hasActionVisible)
        }
    }

    companion object
}
