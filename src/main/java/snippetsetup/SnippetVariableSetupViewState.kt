/*
 * Implements SnippetVariableSetupView by turning every call into a ViewCommand built by send and
 * tagged with its method name. View updates use AddToEndSingleTagStrategy, so a new call replaces
 * the stored command with the same tag. runSnippet, cancelSnippetExecution, finishScreen and
 * updateSpanBackgroundColor use OneExecutionStateStrategy instead.
 */
package snippetsetup

import android.text.Editable
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin
import com.server.auditor.ssh.client.presenters.snippets.SnippetVariableSetupPresenter
import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for SnippetVariableSetupView: each call is queued, forwarded to the attached
 * views and settled by its strategy (screen results run once, view updates replay the latest).
 */
class SnippetVariableSetupViewState : MvpViewState<SnippetVariableSetupView>(), SnippetVariableSetupView {

    /**
     * The default strategy matches commands by tag. Every command here is an anonymous class, so
     * the tag is what keeps calls of different methods apart and makes repeated calls of one
     * method replace each other.
     */
    private fun send(
        tag: String,
        strategy: Class<out StateStrategy> = AddToEndSingleTagStrategy::class.java,
        action: (SnippetVariableSetupView) -> Unit
    ) {
        val command = object : ViewCommand<SnippetVariableSetupView>(tag, strategy) {
            override fun apply(view: SnippetVariableSetupView) = action(view)
        }
        // Runs even with no view attached, so the command is stored and can be replayed when a
        // view attaches later.
        viewCommands.beforeApply(command)
        // With no view nothing is applied now and afterApply is skipped, so the command stays in
        // the queue, including a one-execution command.
        if (hasNotView()) return
        // Calls the action directly on each attached view, which is the same work the command's
        // apply does.
        views.forEach(action)
        // For OneExecutionStateStrategy this removes the command again, so it reaches only the
        // views attached at this moment.
        viewCommands.afterApply(command)
    }

    override fun initView() = send("initView") { it.initView() }

    override fun updateSnippetScriptPreview(editableText: Editable) =
        send("updateSnippetScriptPreview") { it.updateSnippetScriptPreview(editableText) }

    override fun invalidateSnippetScriptPreview() =
        send("invalidateSnippetScriptPreview") { it.invalidateSnippetScriptPreview() }

    override fun updateRunButtonState(enabled: Boolean) =
        send("updateRunButtonState") { it.updateRunButtonState(enabled) }

    override fun runSnippet(
        snippet: SnippetItem,
        sessionId: Int,
        executeSnippetImmediately: Boolean,
        snippetSourceOrigin: SnippetSourceOrigin
    ) = send("runSnippet", OneExecutionStateStrategy::class.java) {
        it.runSnippet(snippet, sessionId, executeSnippetImmediately, snippetSourceOrigin)
    }

    override fun setupEditTextControlWith(variableInfo: SnippetVariableSetupPresenter.SnippetVariableInfo) =
        send("setupEditTextControlWith") { it.setupEditTextControlWith(variableInfo) }

    override fun updateActionButtonVisibility(visible: Boolean) =
        send("updateActionButtonVisibility") { it.updateActionButtonVisibility(visible) }

    override fun cancelSnippetExecution() =
        send("cancelSnippetExecution", OneExecutionStateStrategy::class.java) { it.cancelSnippetExecution() }

    override fun updateDoneButtonVisibility(done: Boolean) =
        send("updateDoneButtonVisibility") { it.updateDoneButtonVisibility(done) }

    override fun finishScreen() = send("finishScreen", OneExecutionStateStrategy::class.java) { it.finishScreen() }

    override fun updateEditTextVisibility(visible: Boolean) =
        send("updateEditTextVisibility") { it.updateEditTextVisibility(visible) }

    /**
     * Sent once and not replayed, so a view that attaches again does not get the span's last
     * colour from this state.
     */
    override fun updateSpanBackgroundColor(span: TextRoundedBgAnnotation, isSelected: Boolean, isEditing: Boolean) =
        send("updateSpanBackgroundColor", OneExecutionStateStrategy::class.java) {
            it.updateSpanBackgroundColor(span, isSelected, isEditing)
        }
}
