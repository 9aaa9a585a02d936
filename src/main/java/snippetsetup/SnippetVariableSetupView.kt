/*
 * Declares the commands the snippet variable setup presenter sends to its screen.
 * AddToEndSingleStrategy on the interface makes Moxy keep only the latest call of each method for
 * replay to a view that attaches again.
 */
package snippetsetup

import android.text.Editable
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin
import com.server.auditor.ssh.client.presenters.snippets.SnippetVariableSetupPresenter
import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The variables step before a snippet runs (SnippetVariableSetup). */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SnippetVariableSetupView : MvpView {
    fun initView()
    fun updateSnippetScriptPreview(editableText: Editable)
    fun invalidateSnippetScriptPreview()
    fun updateRunButtonState(enabled: Boolean)
    /**
     * Its view state delivers this call to the attached views once rather than replaying it, so a
     * recreated screen does not start the snippet a second time.
     */
    fun runSnippet(
        snippet: SnippetItem,
        sessionId: Int,
        executeSnippetImmediately: Boolean,
        snippetSourceOrigin: SnippetSourceOrigin
    )
    fun setupEditTextControlWith(variableInfo: SnippetVariableSetupPresenter.SnippetVariableInfo)
    fun updateActionButtonVisibility(visible: Boolean)
    fun cancelSnippetExecution()
    fun updateDoneButtonVisibility(done: Boolean)
    fun finishScreen()
    fun updateEditTextVisibility(visible: Boolean)
    /**
     * The selection and editing flags are passed through as they are; the view decides the colour
     * they map to.
     */
    fun updateSpanBackgroundColor(span: TextRoundedBgAnnotation, isSelected: Boolean, isEditing: Boolean)
}
