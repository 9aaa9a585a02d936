/*
 * Fills in a snippet's variables on one screen, then returns the snippet to the hosting activity.
 * The presenter decides what to show and calls the view methods here; each view method passes its
 * view work to whenStarted or whenCreated. Taps, text edits and keyboard actions go back to the
 * presenter. The screen ends with setResult and finish: RESULT_OK with the snippet extras, or
 * RESULT_CANCELED with no data. The binding is valid only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.fragments.snippets

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.navigation.fragment.navArgs
import bindings.SnippetVariableSetupBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin
import com.server.auditor.ssh.client.presenters.snippets.SnippetVariableSetupPresenter
import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation
import app.data.FontProvider
import ui.fragments.whenCreated
import ui.fragments.whenStarted
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.SnippetVariableSetupArgs
import utils.EditTextUtils
import app.util.ThemeUtils
import snippetsetup.SnippetVariableSetupView
import kotlin.math.roundToInt

class SnippetVariableSetup : MvpAppCompatFragment(),
    SnippetVariableSetupView {
    /**
     * Set in onCreateView and cleared in onDestroyView; read through requireBinding.
     */
    private var binding: SnippetVariableSetupBinding? = null
    /**
     * The listener for the variable being edited now, kept so the next setupEditTextControlWith
     * call can detach it.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Theme accent at 25% opacity: (255 * 0.25).roundToInt() is 63.75 rounded to 64, so the alpha
     * byte is 64.
     */
    private val accentColor: Int by lazy {
        ColorUtils.setAlphaComponent(
            ThemeUtils.getThemeAttrData(requireContext(), R.attr.colorAccent),
            (255 * 0.25).roundToInt()
        )
    }

    /**
     * mutate() gives this fragment its own drawable state, so changes to it do not reach other
     * users of the same resource.
     */
    private val unfilledBackground: Drawable? by lazy {
        ContextCompat.getDrawable(
            requireContext(),
            R.drawable.snippet_variable_unfilled_bg
        )?.mutate()
    }
    private val unfilledLeftBackground: Drawable? by lazy {
        ContextCompat.getDrawable(
            requireContext(),
            R.drawable.snippet_variable_unfilled_left_bg
        )?.mutate()
    }
    private val unfilledMidBackground: Drawable? by lazy {
        ContextCompat.getDrawable(
            requireContext(),
            R.drawable.snippet_variable_unfilled_mid_bg
        )?.mutate()
    }
    private val unfilledRightBackground: Drawable? by lazy {
        ContextCompat.getDrawable(
            requireContext(),
            R.drawable.snippet_variable_unfilled_right_bg
        )?.mutate()
    }
    private val typefaceHolder: FontProvider by lazy {
        FontProvider(
            requireContext(),
            AppStorage.getInstance().insensitiveKeyValueRepository
        )
    }
    private val navArguments: SnippetVariableSetupArgs by navArgs()

    /**
     * The presenter is built from the navigation arguments. sessionId is passed as requestCode.
     */
    private val presenter by moxyPresenter {
        SnippetVariableSetupPresenter(
            snippet = navArguments.snippet,
            requestCode = navArguments.sessionId,
            isFromEditor = navArguments.isFromEditor,
            snippetSource = navArguments.snippetSource
        )
    }

    /**
     * Throws IllegalStateException if used before onCreateView or after onDestroyView.
     */
    private val requireBinding: SnippetVariableSetupBinding
        get() = binding ?: throw IllegalStateException()

    private fun hideKeyboard() {
        val imm = requireActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // No flags, so the keyboard closes however it was shown.
        imm.hideSoftInputFromWindow(
            requireBinding.snippetVariableEditText.windowToken,
            0
        )
    }

    private fun setupClickListeners() {
        requireBinding.runButton.setOnClickListener(::onContinueClicked)
        requireBinding.actionButton.setOnClickListener(::onActionClicked)
    }

    /**
     * LinkMovementMethod lets clickable spans in the preview take taps, and the transparent
     * highlight hides the tap highlight. The font is applied only when the provider returns one.
     */
    private fun setupInstructionsText() {
        requireBinding.scriptPreview.highlightColor = Color.TRANSPARENT
        requireBinding.scriptPreview.movementMethod = LinkMovementMethod.getInstance()
        typefaceHolder.typeface?.let { requireBinding.scriptPreview.typeface = it }
    }

    /**
     * With isContinue the run button shows no icon and the continue text. Otherwise it shows the
     * play icon at the start and the run text.
     */
    private fun setupHeaderAndRunButton() {
        requireBinding.actionBar.title.text = getString(R.string.snippet_variable_setup_title)

        if (navArguments.isContinue) {
            requireBinding.runButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            requireBinding.runButton.text = getString(R.string.continue_title)
        } else {
            requireBinding.runButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_play,
                0,
                0,
                0
            )
            requireBinding.runButton.text = getString(R.string.run)
        }
        // The back button goes through onRunClicked, which calls presenter.onBackButtonClicked.
        requireBinding.actionBar.backButton.setOnClickListener(::onRunClicked)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = SnippetVariableSetupBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        // Cleared before super so later view calls fail in requireBinding.
        binding = null
        super.onDestroyView()
    }

    /**
     * SPANNABLE keeps the annotation spans, so later invalidations can redraw them.
     */
    override fun updateSnippetScriptPreview(editableText: Editable) {
        whenStarted {
            requireBinding.scriptPreview.setText(editableText, TextView.BufferType.SPANNABLE)
        }
    }

    override fun invalidateSnippetScriptPreview() {
        whenStarted {
            requireBinding.scriptPreview.postInvalidate()
        }
    }

    override fun updateRunButtonState(enabled: Boolean) {
        whenStarted {
            requireBinding.runButton.isEnabled = enabled
        }
    }

    /**
     * Packs the snippet, session id, run-now flag and source origin under fixed string keys, then
     * closes the activity with RESULT_OK.
     */
    override fun runSnippet(
        snippet: SnippetItem,
        sessionId: Int,
        executeSnippetImmediately: Boolean,
        snippetSourceOrigin: SnippetSourceOrigin
    ) {
        whenStarted {
            requireActivity().run {
                val intent = Intent()
                intent.putExtra("snippetItemExtraKey", snippet)
                intent.putExtra("sessionIdExtraKey", sessionId)
                intent.putExtra("executeSnippetImmediatelyExtraKey", executeSnippetImmediately)
                intent.putExtra("snippetSourceOriginExtraKey", snippetSourceOrigin)

                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Rebinds the single edit field to another variable. The hint shows its name, the text shows
     * its current value, and every later edit is written back into variableInfo.
     */
    override fun setupEditTextControlWith(variableInfo: SnippetVariableSetupPresenter.SnippetVariableInfo) {
        whenStarted {
            // Detached before setText. Otherwise the old watcher would write the new variable's
            // value into the previous variableInfo.
            requireBinding.snippetVariableEditText.removeTextChangedListener(textWatcher)
            requireBinding.snippetVariableEditTextLayout.hint = variableInfo.variableName
            requireBinding.snippetVariableEditText.setText(variableInfo.variableValue)
            // Puts the cursor after the last character, or at 0 when the text is null.
            requireBinding.snippetVariableEditText.setSelection(
                requireBinding.snippetVariableEditText.text?.length ?: 0
            )
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    // Not important
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Not important
                }

                // Each edit updates the variable's value and asks the presenter to refresh the
                // spans.
                override fun afterTextChanged(editable: Editable?) {
                    variableInfo.variableValue = editable.toString()
                    presenter.onSpanChangedEvent()
                }
            }.also(requireBinding.snippetVariableEditText::addTextChangedListener)
            // && binds tighter than ||. Either IME_ACTION_NEXT alone, or an Enter key-down event,
            // runs the action button logic. The returned boolean tells the system whether the
            // event was consumed.
            requireBinding.snippetVariableEditText.setOnEditorActionListener { _, actionId, event ->
                (actionId == EditorInfo.IME_ACTION_NEXT || event != null
                        && event.action == KeyEvent.ACTION_DOWN
                        && event.keyCode == KeyEvent.KEYCODE_ENTER).also { actionTriggered ->
                    if (actionTriggered) presenter.onActionButtonClicked()
                }
            }
            EditTextUtils.configure(requireBinding.snippetVariableEditText)
        }
    }

    override fun initView() {
        whenCreated {
            setupHeaderAndRunButton()
            setupInstructionsText()
            setupClickListeners()
        }
    }

    override fun updateActionButtonVisibility(visible: Boolean) {
        whenStarted {
            requireBinding.actionButton.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Same result as finishScreen, but scheduled with whenCreated instead of whenStarted.
     */
    override fun cancelSnippetExecution() {
        whenCreated {
            requireActivity().run {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun updateDoneButtonVisibility(done: Boolean) {
        whenStarted {
            requireBinding.actionButton.setText(
                if (done) R.string.done else R.string.next
            )
        }
    }

    override fun finishScreen() {
        whenStarted {
            requireActivity().run {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun updateEditTextVisibility(visible: Boolean) {
        whenStarted {
            // Hiding the field also clears every variable selection and closes the keyboard
            // through the edit text's window token.
            if (!visible) {
                presenter.deselectAllVariables()
                hideKeyboard()
            }
            requireBinding.snippetVariableEditTextLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Three cases. Selected: accent fill and no drawables. Editing but not selected: no fill and
     * no drawables. Neither: no fill and the four unfilled drawables.
     */
    override fun updateSpanBackgroundColor(
        span: TextRoundedBgAnnotation,
        isSelected: Boolean,
        isEditing: Boolean
    ) {
        whenStarted {
            // null removes the fill color.
            span.backgroundColor = if (isSelected) accentColor else null

            if (isEditing || isSelected) {
                span.drawable = null
                span.drawableLeft = null
                span.drawableMid = null
                span.drawableRight = null
            } else {
                span.drawable = unfilledBackground
                span.drawableLeft = unfilledLeftBackground
                span.drawableMid = unfilledMidBackground
                span.drawableRight = unfilledRightBackground
            }
        }
    }

    /**
     * Registered on the back button; it forwards to onBackButtonClicked despite its name.
     */
    private fun onRunClicked(view: View) {
        presenter.onBackButtonClicked()
    }

    /**
     * Registered on the run button; it forwards to onRunButtonClicked.
     */
    private fun onContinueClicked(view: View) {
        presenter.onRunButtonClicked()
    }

    /**
     * Same presenter call as the keyboard Next or Enter action.
     */
    private fun onActionClicked(view: View) {
        presenter.onActionButtonClicked()
    }

    companion object {
    }
}
