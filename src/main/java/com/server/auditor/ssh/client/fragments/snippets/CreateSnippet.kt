/*
 * Screen for creating or editing a snippet: its title, a script in which variables appear as
 * inline bubbles, a close-after-run flag, default hosts, a package and, for team owners, a sharing
 * mode. onCreate reads the arguments: an existing SnippetDBModel (null for a new snippet), a
 * package id with -1 for none, and the panel flag. It also registers the package-result handlers.
 * onCreateView and onViewCreated build and wire the views, and onStart fills the fields once per
 * view. While the user types, the script TextWatcher keeps each variable bubble whole and
 * refreshes the variable list. saveHost checks permissions and input, may ask to share the
 * package, and then saveSnippet writes the snippet through the API adapters. It reconciles the
 * snippet's host links, starts a sync, posts a change event and leaves the screen.
 */
package com.server.auditor.ssh.client.fragments.snippets

import adapters.SnippetVariablesAdapter
import analytics.AnalyticsTracker
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.editmodel.BaseSaveableFragment
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract
import com.server.auditor.ssh.client.widget.SnippetVariableDrawable
import databinding.CreateSnippetBinding
import app.database.IdentityListSource
import app.database.SharingHelper
import extensions.safeRun
import app.mvp.CountProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.snippets.model.SnippetStructureType
import app.snippets.interactors.SnippetScriptParser
import snippets.ui.SnippetFragmentDirections
import snippets.SnippetChangedEvent
import app.keyboard.KeyboardUtils
import app.util.FeatureFlags
import app.util.SharedInstanceHolder
import app.util.ThemeUtils

/**
 * Works as a BaseSaveableFragment whose save entry point is saveHost; as a CountProvider, count
 * returns the string resource used for the title, not a number of items.
 */
class CreateSnippet : BaseSaveableFragment(), CountProvider {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws an
     * IllegalStateException outside the view's lifetime, including in callbacks that arrive late.
     */
    private var binding: CreateSnippetBinding? = null
    /**
     * Null means a new snippet is being created. It is set only for a snippet whose idInDatabase
     * is greater than 0, and decides between postItem and putItem in saveSnippet.
     */
    private var snippetModel: SnippetDBModel? = null
    /**
     * Registered in onCreate and used only when the screen is not in panel mode, to launch
     * SnippetPackagesActivity.
     */
    private lateinit var packagesLauncher: ActivityResultLauncher<Intent>
    /**
     * Host links chosen for the snippet. They are loaded from the database for an existing
     * snippet, replaced by the host selector and emptied by the clear button. saveSnippet diffs
     * them against the stored rows using equals.
     */
    private val selectedHosts: MutableList<SnippetHostDBModel> = ArrayList()
    private val appStorage = AppStorage.getInstance()
    private val featureFlags = FeatureFlags()
    private val scriptParser: SnippetScriptParser = SnippetScriptParser(appStorage)
    /**
     * Local id of the chosen package; -1 means no package, and isNoPackage treats null the same
     * way.
     */
    private var packageId: Long = -1
    /**
     * True by default and overwritten from the arguments. It selects navigation-controller routing
     * and the in-fragment toolbar (true) or an activity and the fragment back stack (false).
     */
    private var isPanelTerminal: Boolean = true
    /**
     * Reset in onDestroyView so that a recreated view is refilled in onStart, while a mere restart
     * of the same view keeps what the user typed.
     */
    private var isFilledFromSnippet: Boolean = false

    /**
     * Lazy because requireContext only works once the fragment is attached, which is not yet true
     * while fields are initialised.
     */
    private val variableDrawableColor: Lazy<Int> = lazy {
        ThemeUtils.getThemeAttrData(requireContext(), R.attr.snippetVariableBubbleInactiveColor)
    }
    /**
     * The lazy block reads variableClickListener only on first access, after construction, so the
     * listener declared below is already set by then.
     */
    private val variableAdapter: Lazy<SnippetVariablesAdapter> = lazy {
        SnippetVariablesAdapter(variableClickListener)
    }
    /**
     * Tapping a name in the variable list inserts another bubble of that name at the caret; if the
     * script has no selection (selectionEnd -1), insertVariable ignores it.
     */
    private val variableClickListener: (String) -> Unit = { value ->
        insertVariable(requireBinding().snippetScriptEditText.selectionEnd, name = value)
    }

    /**
     * Registered on the script field by initEditor; until then, text changes neither protect
     * bubbles nor refresh the variable list.
     */
    private val scriptTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            sequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            // With an empty text there is no bubble that a change could cut into.
            val roSpannable = requireBinding().snippetScriptEditText.getEditableText()
            if (roSpannable == null || roSpannable.length == 0) {
                return
            }

            // Only deletions can cut into a variable bubble
            if (count > after) {
                val end = start + count
                // Only spans that truly overlap the deleted range are collected. Example: a bubble
                // at 4..9 and a deletion of 2 characters at 8 (range 8..10) gives 4 < 10 and 9 >
                // 8, so the bubble is queued for full removal.
                val spanList = roSpannable.getSpans(start, end, ImageSpan::class.java)
                if (spanList.isEmpty()) return

                for (span in spanList) {
                    val spanStart = roSpannable.getSpanStart(span)
                    val spanEnd = roSpannable.getSpanEnd(span)
                    if (spanStart < end && spanEnd > start) {
                        this.spans.add(span)
                    }
                }
            }
        }

        // Each change redraws the options menu. The run button, when it is shown, is enabled only
        // while the script is non-empty.
        override fun onTextChanged(
            sequence: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            safeRun {
                activity?.invalidateOptionsMenu()
                if (requireBinding().runSnippetButton.visibility == View.VISIBLE) {
                    requireBinding().runSnippetButton.isEnabled = !TextUtils.isEmpty(sequence)
                }
            }
        }

        // Runs in this order: cut away what is left of damaged bubbles, rebuild the variable list
        // from the bubbles that remain, then clear any "required" error that validateTitle put on
        // the script.
        override fun afterTextChanged(editable: Editable) {
            val roEditable = requireBinding().snippetScriptEditText.getEditableText()
            removeSpans(roEditable)
            updateVariablesList()
            requireBinding().snippetScriptInputLayout.setError(null)
        }

        // Variable spans hit by a deletion; they are removed as a whole
        private val spans: MutableList<ImageSpan> = ArrayList()

        // After a partial deletion a bubble still spans the rest of its "<name>" text. The span is
        // dropped first and that text is then deleted, so no broken fragment such as "<na" stays
        // in the script. When the span no longer covers any text, start equals end and nothing is
        // deleted.
        private fun removeSpans(roEditable: Editable) {
            for (span in spans) {
                val start = roEditable.getSpanStart(span)
                val end = roEditable.getSpanEnd(span)
                roEditable.removeSpan(span)
                if (start != end) {
                    roEditable.delete(start, end)
                }
            }
            spans.clear()
        }
    }

    /**
     * Throws when no view exists; see binding.
     */
    private fun requireBinding(): CreateSnippetBinding {
        return binding ?: throw IllegalStateException()
    }

    /**
     * The flag means "show the name input": true hides the add button and the variable list and
     * shows the input, false does the reverse. The input becomes INVISIBLE rather than GONE, so it
     * keeps its space.
     */
    private fun setVariableViewsVisible(visible: Boolean) {
        requireBinding().createSnippetVariableBottomContainer.addSnippetVariableButton.visibility =
            if (visible) View.GONE else View.VISIBLE
        requireBinding().createSnippetVariableBottomContainer.snippetVariablesRecycler.visibility =
            if (visible) View.GONE else View.VISIBLE
        requireBinding().createSnippetVariableBottomContainer.variableInputContainer.visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun setClearDefaultsVisible(visible: Boolean) {
        requireBinding().clearDefaultsImageButton.visibility = if (visible) View.VISIBLE else View.GONE
    }
    /**
     * Without a snippet only the clear-defaults button is prepared. Putting the script text here
     * fires the watcher if it is already registered, which rebuilds the variable list.
     */
    private fun fillFromSnippet() {
        if (snippetModel != null) {
            requireBinding().snippetTitleEditText.setText(snippetModel!!.title)
            requireBinding().snippetScriptEditText.text = buildSpannableScript(snippetModel!!)
            requireBinding().closeAfterRunCheckbox.isChecked = snippetModel!!.isCloseAfterRun
        }
        setupClearDefaults()
    }

    private fun setVariableBottomVisible(visible: Boolean) {
        requireBinding().createSnippetVariableBottomContainer.root.visibility =
            if (visible) View.VISIBLE else View.GONE
    }
    /**
     * The button starts hidden; setHostsLabel shows it once a non-empty hosts label exists.
     * Clicking it empties selectedHosts, so the next save removes every stored host link.
     */
    private fun setupClearDefaults() {
        setClearDefaultsVisible(false)
        if (appStorage.getThemeId() != 0
        ) requireBinding().clearDefaultsImageButton.background = ContextCompat.getDrawable(
            requireBinding().defaultHostsContainer.context,
            R.drawable.circle_btn_selector_green
        )
        requireBinding().clearDefaultsImageButton.setOnClickListener {
            selectedHosts.clear()
            clearHostsLabel()
        }
    }

    /**
     * Reads every ImageSpan in the script and keeps those drawn by a SnippetVariableDrawable, so
     * two bubbles with the same name give two entries.
     */
    private fun updateVariablesList() {
        val roEditable = requireBinding().snippetScriptEditText.editableText
        val spans = roEditable.getSpans(0, roEditable.length, ImageSpan::class.java)
        val adapter: SnippetVariablesAdapter = variableAdapter.value
        val list = ArrayList<String>()
        for (imageSpan in spans) {
            val drawable = imageSpan.drawable
            val variableDrawable = drawable as? SnippetVariableDrawable
            val variable =
                variableDrawable?.getText()
            if (variable != null) {
                list.add(variable)
            }
        }

        adapter.setVariables(list)
    }

    // Without an explicit end the variable is inserted at start
    private fun insertVariable(start: Int, end: Int = start, name: String) {
        // Positions out of range are ignored, for example selectionEnd -1 when the field has no
        // selection. Example: name "host" at start 3 writes "<host>" at 3..9 and covers exactly
        // that range with a bubble. A non-empty range is replaced first, so the bubble still
        // starts at start.
        val editable = requireBinding().snippetScriptEditText.editableText
        if (start > -1 && end > -1
            && start <= editable.length && end <= editable.length
        ) {
            val varText = String.format("<%s>", name)
            if (end > start) {
                editable.replace(start, end, varText)
            } else {
                editable.insert(start, varText)
            }
            editable.setSpan(
                ImageSpan(createVariableDrawable(name)), start,
                start + varText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The event carries the server id when editing an existing snippet and null for a new
            // one, together with the length of the name.
            AnalyticsTracker.getInstance().trackVariableAdded(
                if (snippetModel != null) snippetModel!!.idOnServer.toString() else null,
                name.length
            )
            updateVariablesList()
        }
    }

    /**
     * A shared snippet can be saved only by a team owner; other members are stopped in saveHost.
     */
    private fun isSharedReadOnly(): Boolean {
        val model = snippetModel
        return model != null && model.isShared && !this.appStorage.isTeamOwner()
    }

    /**
     * Checks the script field, not the title. A null, empty or whitespace-only script puts a
     * "required" error on the script layout; the watcher clears it on the next edit.
     */
    private fun validateTitle(): Boolean {
        return if (requireBinding().snippetScriptEditText.text == null ||
            requireBinding().snippetScriptEditText.text.toString().trim().isEmpty()
        ) {
            requireBinding().snippetScriptInputLayout.setError(getString(R.string.required_field))
            false
        } else {
            true
        }
    }

    /**
     * Variables are blocked only when all of these hold: a crypto migration is available and not
     * done, the user has a team, the spinner is at position 0, and the team's new crypto is not
     * enabled. Changing any one of them re-enables editing.
     */
    private fun canEditScriptStructure(): Boolean {
        return !appStorage.isNewCryptoMigrationAvailable() ||
                !appStorage.hasTeam()
                || requireBinding().sharingModeSpinner.selectedItemPosition != 0
                || appStorage.isTeamNewCryptoEnabled()
                || appStorage.isNewCryptoMigrationDone()
    }

    /**
     * Asks only when an existing shared snippet is placed in a package that is found and is not
     * shared; a missing package (null lookup) does not ask.
     */
    private fun needsShareConfirmation(): Boolean {
        return snippetModel != null && snippetModel!!.isShared && !isNoPackage(packageId) &&
                findPackageById(packageId)?.isShared == false
    }

    private fun isNoPackage(localId: Long?): Boolean {
        return localId == null || localId == -1L
    }

    /**
     * With a selection, the trimmed selected text becomes the name and the whole untrimmed
     * selection is replaced. Example: selecting " user " (6 characters) gives the name "user" and
     * puts "<user>" there. A blank selection does nothing. Without a selection, the name input
     * opens instead.
     */
    private fun onAddVariableClicked() {
        val sequence = requireBinding().snippetScriptEditText.editableText
        val start = requireBinding().snippetScriptEditText.selectionStart
        val end = requireBinding().snippetScriptEditText.selectionEnd
        if (end > start) {
            val name: String?
            if (sequence != null) {

                name = sequence.subSequence(
                    start, end
                ).toString().trim()
            } else {
                name = null
            }
            if (name == null || name.isBlank()) {
                return
            } else {
                insertVariable(start, end, name)
            }
        } else {
            setVariableViewsVisible(true)
            requireBinding().createSnippetVariableBottomContainer.variableNameEditText.requestFocus()
        }
    }

    /**
     * Empties the name field, moves focus back to the script and restores the add button and the
     * list.
     */
    private fun clearVariableInput() {
        requireBinding().createSnippetVariableBottomContainer.variableNameEditText.text = null
        requireBinding().snippetScriptEditText.requestFocus()
        setVariableViewsVisible(false)
    }

    /**
     * An empty or blank name is ignored and the input stays open; otherwise the bubble goes in at
     * the caret and the input closes.
     */
    private fun confirmVariableInput() {
        val varName = requireBinding().createSnippetVariableBottomContainer.variableNameEditText.text
        val originalVarName: String?
        if (varName != null) {
            originalVarName = varName.trim().toString()
        } else {
            originalVarName = null
        }

        if (originalVarName == null || originalVarName.isEmpty()
        ) {
            return
        } else {
            insertVariable(
                requireBinding().snippetScriptEditText.selectionEnd,
                name = originalVarName
            )
            clearVariableInput()
        }
    }

    private fun openCryptoActivity() {
        startActivity(Intent(requireContext(), NewCryptoActivity::class.java))
    }

    /**
     * Team owners whose spinner is at position 0 ask for shared packages only. In panel mode the
     * selector is opened through navigation, and results for SELECT_PACKAGE_REQUEST_KEY reach the
     * listener set in onCreate. Otherwise an activity is launched and its result goes to
     * onPackageSelected.
     */
    private fun openPackageSelector() {
        var isNeedSharedPackage = false
        if (appStorage.isTeamOwner() && appStorage.hasTeam()) {
            isNeedSharedPackage = requireBinding().sharingModeSpinner.selectedItemPosition == 0
        }

        if (isPanelTerminal) {
            // Navigation is deferred until the lifecycle is at least CREATED.
            lifecycleScope.launchWhenCreated {
                val direction = SnippetFragmentDirections.toPackageSelector(
                    true,
                    isNeedSharedPackage
                )
                findNavController().navigate(direction)
            }
        } else {
            val intent = Intent(requireContext(), SnippetPackagesActivity::class.java)
            intent.setAction(ACTION_SELECT_PACKAGE)
            intent.putExtra(KEY_IS_PANEL_TERMINAL_BUNDLE, false)
            intent.putExtra(KEY_IS_NEED_SHARED_PACKAGE, isNeedSharedPackage)
            packagesLauncher.launch(intent)
        }
    }

    private fun buildHostsLabel(): String {
        val label = StringBuilder()
        for (`object` in selectedHosts) {
            val connection =
                AppServices.getInstance().getConnectionRepository().getConnectionByHostId(`object`.hostId)
            if (connection != null) {
                if (label.isNotEmpty()) {
                    label.append(", ")
                }
                if (!TextUtils.isEmpty(connection.alias)) {
                    label.append(connection.alias)
                } else {
                    label.append(connection.host)
                }
            }
        }

        return label.toString()
    }

    /**
     * Builds a fresh model from the trimmed title and script. For an edit it copies the server id,
     * timestamps, database id, sharing flag and stored structure. The structure is rebuilt from
     * the bubbles only when canEditScriptStructure allows it; otherwise the old structure is kept.
     */
    private fun buildSnippetModel(): SnippetDBModel {
        val snippetModel = SnippetDBModel(
            requireBinding().snippetTitleEditText.text.toString().trim(),
            requireBinding().snippetScriptEditText.text.toString().trim(),
            requireBinding().closeAfterRunCheckbox.isChecked
        )
        if (this.packageId != -1L) {
            snippetModel.packageId = packageId
        }

        if (this.snippetModel != null) {
            snippetModel.idOnServer = this.snippetModel!!.idOnServer
            snippetModel.updatedAtTime = this.snippetModel!!.updatedAtTime
            snippetModel.idInDatabase = this.snippetModel!!.idInDatabase
            snippetModel.isShared = this.snippetModel!!.isShared
            snippetModel.scriptStructure = this.snippetModel!!.scriptStructure
        }
        if (canEditScriptStructure()) {
            snippetModel.scriptStructure = scriptStructureToJson(
                buildScriptStructure()
            )
        }

        // For team owners a found package decides sharing. Without a package, only spinner
        // position 0 sets isShared to true; no path here sets it to false.
        if (appStorage.isTeamOwner() && appStorage.hasTeam()) {
            val packageModel = findPackageById(packageId)
            if (packageModel == null) {
                if (requireBinding().sharingModeSpinner.selectedItemPosition == 0) {
                    snippetModel.isShared =
                        requireBinding().sharingModeSpinner.selectedItemPosition == 0
                }
            } else {
                snippetModel.isShared = packageModel.isShared
            }
        }
        return snippetModel
    }

    /**
     * When variables are blocked, or the stored structure is missing or empty, the plain
     * expression is shown. Otherwise TEXT parts are appended as they are, and each VARIABLE part
     * becomes "<content>" covered by a bubble. Parts of any other type are dropped.
     */
    private fun buildSpannableScript(model: SnippetDBModel): SpannableStringBuilder {
        val scriptStructure: List<SnippetScriptStructure>? =
            scriptParser.parseScript(model.scriptStructure)
        if (!canEditScriptStructure() || scriptStructure == null || scriptStructure.isEmpty()) {
            return SpannableStringBuilder(model.expression)
        }

        val spannable = SpannableStringBuilder()
        for (structure in scriptStructure) {
            when (structure.type) {
                SnippetStructureType.VARIABLE -> {
                    val varText = String.format("<%s>", structure.content)
                    spannable.append(varText)
                    spannable.setSpan(
                        ImageSpan(createVariableDrawable(structure.content)),
                        spannable.length - varText.length, spannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                SnippetStructureType.TEXT -> {
                    spannable.append(structure.content)
                }
                else -> {}
            }
        }

        return spannable
    }

    /**
     * The bounds are set to the drawable's intrinsic size so that the ImageSpan has a size to lay
     * out. The typeface follows the script field so the bubble matches the surrounding text.
     */
    private fun createVariableDrawable(name: String): SnippetVariableDrawable {
        val variableDrawable = SnippetVariableDrawable(requireContext())
        variableDrawable.setBubbleColor(variableDrawableColor.value)
        variableDrawable.setTextSize(16)
        val typeface = requireBinding().snippetScriptEditText.getTypeface()
        if (typeface != null) {
            variableDrawable.setTypeface(typeface)
        }

        variableDrawable.setText(name)
        variableDrawable.setBounds(
            0,
            0,
            variableDrawable.intrinsicWidth,
            variableDrawable.intrinsicHeight
        )
        return variableDrawable
    }

    /**
     * A new snippet is posted and the returned id is written into every selected host link before
     * they are saved; an existing one is put. The host links are then reconciled with the stored
     * rows whose status is not 2.
     */
    private fun saveSnippet() {
        val snippet = buildSnippetModel()
        val snippetItem = SnippetItem(snippet)
        val daa = AppServices.getInstance().getSnippetApiAdapter()
        if (snippetModel == null) {
            val snippetId = daa.postItem(snippet)
            for (snippetHost in selectedHosts) {
                snippetHost.snippetId = snippetId
            }
            trackSnippetSaved(snippetItem)
        } else {
            daa.putItem(snippet)
        }

        val aaa: ApiAdapterAbstract<SnippetHostDBModel> = AppServices.getInstance().getSnippetHostApiAdapter()
        val dbAdapterAbstract = AppServices.getInstance().getSnippetHostDBAdapter()

        val whereClause = String.format(
            "%s=%s and %s!=%s",
            "snippet_id", snippetItem.id, "status", 2
        )
        // Example: stored {A, B} and selected {B, C} delete A and post C, while B stays untouched.
        // This relies on equals of SnippetHostDBModel.
        val snippetHostsList: List<SnippetHostDBModel> = dbAdapterAbstract.getItemList(whereClause)
        val hostsForRemove = ArrayList(snippetHostsList)
        hostsForRemove.removeAll(selectedHosts)
        val hostsForPut = ArrayList(selectedHosts)

        hostsForPut.removeAll(snippetHostsList)
        for (snippetHost in hostsForRemove) {
            aaa.deleteItem(snippetHost)
        }
        for (snippetHost in hostsForPut) {
            aaa.postItem(snippetHost)
        }
        // Both branches start a full sync and post a SnippetChangedEvent. Panel mode also hides
        // the keyboard and goes back through the activity, while the other mode pops the fragment
        // back stack first.
        if (isPanelTerminal) {
            KeyboardUtils.hideKeyboard(requireContext(), requireBinding().snippetScriptEditText)
            AppServices.getInstance().getSyncServiceHelper().startFullSync()
            SharedInstanceHolder.getInstance().post(SnippetChangedEvent(SnippetItem(snippet)))
            requireActivity().onBackPressed()
        } else {
            val fragmentManager = activity?.supportFragmentManager
            if (fragmentManager != null) {
                fragmentManager.popBackStack()
            }
            AppServices.getInstance().getSyncServiceHelper().startFullSync()
            SharedInstanceHolder.getInstance().post(SnippetChangedEvent(SnippetItem(snippet)))
        }
    }

    /**
     * Counts the variables in the saved structure and the snippets not marked deleted. Any
     * exception is logged, so analytics never stops a save.
     */
    private fun trackSnippetSaved(snippet: SnippetItem) {
        try {
            val scriptStructure: List<SnippetScriptStructure>? =
                scriptParser.parseScript(snippet.scriptStructure)
            val variablesCount: Int =
                scriptParser.countVariables(scriptStructure)
            val size = AppServices.getInstance().getSnippetDBAdapter().itemListWhichNotDeleted.size
            AnalyticsTracker.getInstance().trackSnippetCreated(
                size, 1, snippet.script,
                snippet.isShared, variablesCount
            )
        } catch (ex: Exception) {
            Logger.logException(ex)
        }
    }

    /**
     * An empty label clears the text and hides the clear button; a non-empty one shows both.
     */
    private fun setHostsLabel(hostsLabel: String) {
        if (hostsLabel.isEmpty()) {
            clearHostsLabel()
        } else {
            requireBinding().defaultHostsText.setText(hostsLabel)
            setClearDefaultsVisible(true)
        }
    }

    private fun clearHostsLabel() {
        requireBinding().defaultHostsText.setText(null)
        setClearDefaultsVisible(false)
    }

    /**
     * Used for new snippets: no package shows the sharing spinner at position 0, and a found
     * package shows the team or personal state. An id that finds no package leaves the views as
     * they are.
     */
    private fun updatePackageStateFromId() {
        if (packageId == -1L) {
            setNoPackageState()
        } else {
            val packageModel = findPackageById(packageId)
            if (packageModel != null) {
                if (packageModel.isShared) {
                    setTeamPackageState()
                } else {
                    setPersonalPackageState()
                }
            }
        }
    }

    /**
     * The four branches amount to this: a shared snippet always shows the team state. A non-shared
     * one shows the sharing spinner at position 1 when no package is chosen, and the personal
     * state otherwise.
     */
    private fun updatePackageState(snippet: SnippetDBModel) {
        if (snippet.isShared && snippet.packageId == null) {
            setTeamPackageState()
        } else if (!snippet.isShared && snippet.packageId == null) {
            if (isNoPackage(packageId)) {
                showSharedPackageState()
            } else {
                setPersonalPackageState()
            }
        } else if (snippet.isShared && snippet.packageId != null) {
            setTeamPackageState()
        } else if (!snippet.isShared && snippet.packageId != null) {
            if (isNoPackage(packageId)) {
                showSharedPackageState()
            } else {
                setPersonalPackageState()
            }
        }
    }

    /**
     * Shares the currently chosen package; showShareDialog saves the snippet right after this
     * call.
     */
    private fun moveSnippetToTeamPackage() {
        val daa = AppServices.getInstance().getSnippetPackageDBAdapter()
        val currentPackage = daa.getItemByLocalId(packageId)
        if (currentPackage != null) {
            val sharingHelper = SharingHelper()
            val identityList = IdentityListSource()
            sharingHelper.sharePackage(currentPackage, identityList, sharingHelper.createShareCallback())
        }
    }

    /**
     * A null id gives null without a lookup; other ids, including -1, go to the package adapter.
     */
    private fun findPackageById(localId: Long?): SnippetPackageDBModel? {
        val daa = AppServices.getInstance().getSnippetPackageDBAdapter()
        return if (localId == null) null else daa.getItemByLocalId(localId) as SnippetPackageDBModel?
    }

    /**
     * Adds the selector on top of this fragment (add, not replace) with a back-stack entry, into
     * the packages activity's container when hosted there. The callback replaces selectedHosts,
     * redraws the label and pops the selector.
     */
    private fun openHostSelector() {
        var toolbarId = R.id.content_frame
        val hostsSelector = SnippetDefaultHostsFragment()
        val m = snippetModel
        if (m != null) {
            hostsSelector.setSnippetItem(SnippetItem(m))
        }
        hostsSelector.setShowBackToolbar(isPanelTerminal)
        hostsSelector.setHostModels(selectedHosts)
        hostsSelector.setResultCallback(object : SnippetHostsCallback {
            override fun onHostsSelected(snippetHostDBModelList: List<SnippetHostDBModel>) {
                selectedHosts.clear()
                selectedHosts.addAll(snippetHostDBModelList)
                setHostsLabel(buildHostsLabel())
                activity?.supportFragmentManager?.popBackStack()
            }
        })
        val activity = activity
        if (activity != null) {
            if (activity is SnippetPackagesActivity) {
                toolbarId = R.id.snippet_packages_content
            }
            activity.supportFragmentManager.beginTransaction().add(toolbarId, hostsSelector).addToBackStack(null).commit()
        }
    }

    /**
     * Yields an empty text when the package cannot be found.
     */
    private fun packageLabelEditable(): Editable {
        val snippetPackageDBModel = findPackageById(packageId)
        return snippetPackageDBModel?.let {
            SpannableStringBuilder(it.label)
        } ?: SpannableStringBuilder("")
    }

    /**
     * The button turns into a remove button; clicking it drops the package (-1), empties the
     * label, restores the select button and refreshes the sharing state.
     */
    private fun showPackageRemoveButton() {
        requireBinding().packageButton.background = ContextCompat.getDrawable(
            requireContext(),
            ThemeUtils.getThemeAttrResourceId(requireContext(), R.attr.package_remove_icon)
        )
        requireBinding().packageButton.setOnClickListener { view ->
            packageId = -1
            requireBinding().packageEditText.text = SpannableStringBuilder("")
            showPackageSelectButton()
            refreshPackageState()
        }
    }

    private fun showPackageSelectButton() {
        requireBinding().packageButton.background = ContextCompat.getDrawable(
            requireContext(),
            ThemeUtils.getThemeAttrResourceId(
                requireContext(),
                R.attr.package_full_icon
            )
        )
        requireBinding().packageButton.setOnClickListener { view -> openPackageSelector() }
    }

    /**
     * Walks the script from one span boundary to the next. Example: "ls <dir> -la" with a bubble
     * at 3..8 gives TEXT "ls ", VARIABLE "dir" (taken from the drawable, not the characters) and
     * TEXT " -la". A range holding only other ImageSpans produces nothing.
     */
    private fun buildScriptStructure(): MutableList<SnippetScriptStructure> {
        var origin = requireBinding().snippetScriptEditText.editableText
        val result = ArrayList<SnippetScriptStructure>()

        var i = 0
        while (i < origin.length) {
            val next = origin.nextSpanTransition(i, origin.length, ImageSpan::class.java)
            val spans = origin.getSpans(i, next, ImageSpan::class.java)
            if (spans.isNotEmpty()) {
                for (span in spans) {
                    val drawable = span.drawable
                    if (drawable is SnippetVariableDrawable) {
                        result.add(SnippetScriptStructure(SnippetStructureType.VARIABLE, drawable.getText()))
                    }
                }
            } else {
                val substring = origin.subSequence(i, next).toString()
                result.add(SnippetScriptStructure(SnippetStructureType.TEXT, substring))
            }
            i = next
        }
        return result
    }

    /**
     * Serialises the parts with the app's shared Gson instance, the same JSON that
     * buildSpannableScript later parses.
     */
    private fun scriptStructureToJson(snippetScriptStructure: List<SnippetScriptStructure>): String {
        return AppServices.getInstance().getGson().toJson(snippetScriptStructure)
    }

    /**
     * The query runs on the IO dispatcher and the rows are appended, not replacing earlier ones;
     * the hostsLoaded flag in onCreate keeps this to one call.
     */
    private suspend fun loadSnippetHosts(snippet: SnippetDBModel) {
        val adapter: SnippetHostDBAdapter = AppServices.getInstance().getSnippetHostDBAdapter()
        val hosts: List<SnippetHostDBModel> = withContext(Dispatchers.IO) {
            adapter.getItemList(
                String.format(
                    "%s=%s and %s!=%s",
                    "snippet_id", snippet.idInDatabase, "status", 2
                )
            )
        }
        selectedHosts.addAll(hosts)
    }

    /**
     * Only the custom result code is handled. A package id of -1 keeps the current package but
     * still refreshes the sharing state.
     */
    private fun onPackageSelected(result: ActivityResult) {
        if (result.resultCode == SELECTED_PACKAGE_RESULT_CODE) {
            val data = result.data
            if (data != null) {
                val packageId = data.getLongExtra(EXTRA_PACKAGE_ID_KEY, -1)
                if (packageId != -1L) {
                    this.packageId = packageId
                    requireBinding().packageEditText.setText(packageLabelEditable())
                    showPackageRemoveButton()
                }
                refreshPackageState()
            }
        }
    }

    /**
     * Selecting position 1 on the spinner makes buildSnippetModel leave isShared untouched when no
     * package is set.
     */
    private fun showSharedPackageState() {
        requireBinding().sharingModeContainer.visibility = View.VISIBLE
        requireBinding().packageStateContainer.visibility = View.GONE
        requireBinding().sharingModeSpinner.setSelection(1)
        requireBinding().sharingModeTitle.setText(R.string.create_in_snippets)
    }

    /**
     * Only team owners get a listener. When the new position forbids variables, the script's
     * bubbles are turned back into plain text because they could not be kept.
     */
    private fun setupSpinnerListener() {
        if (!appStorage.hasTeam()) {
            return
        }

        if (appStorage.isTeamOwner()) {
            requireBinding().sharingModeSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        if (canEditScriptStructure()) {
                            clearVariableInput()
                            setVariableBottomVisible(
                                requireBinding().snippetScriptEditText.hasFocus()
                            )
                        } else {
                            clearVariableInput()
                            setVariableBottomVisible(
                                false
                            )
                            requireBinding().snippetScriptEditText.setText(
                                requireBinding().snippetScriptEditText.text.toString()
                            )
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
            // Sets the sharing state once the listener exists; members without owner rights get
            // neither.
            refreshPackageState()
        }
    }

    /**
     * Hides the sharing spinner and shows a personal label instead.
     */
    private fun setPersonalPackageState() {
        requireBinding().sharingModeContainer.visibility = View.GONE
        requireBinding().packageStateContainer.visibility = View.VISIBLE
        requireBinding().packageStateText.text = getString(R.string.snippet_editor_package_state_personal)
    }

    private fun initVariablesViews() {
        setupVariablesAdapter()
        setupVariableInput()
        // Adding variables is allowed when the team's spinner is at position 0 and team crypto is
        // enabled, or when no migration is available or it is done. Otherwise the crypto screen
        // opens. This test differs from canEditScriptStructure.
        requireBinding().createSnippetVariableBottomContainer.addSnippetVariableButton.setOnClickListener { view ->
            if (appStorage.hasTeam()
                && requireBinding().sharingModeSpinner.selectedItemPosition == 0 && appStorage.isTeamNewCryptoEnabled()
                || (!appStorage.isNewCryptoMigrationAvailable() || appStorage.isNewCryptoMigrationDone())
            ) {
                onAddVariableClicked()
            } else {
                openCryptoActivity()
            }
        }
        requireBinding().createSnippetVariableBottomContainer.cancelVariableButton.setOnClickListener { view ->
            clearVariableInput()
        }
    }

    /**
     * The request code marks the onboarding result for the hosting activity.
     */
    private fun openOnboarding() {
        OnboardingActivity.start(
            requireActivity(), REQUEST_CODE_SHOW_ONBOARDING
        )
    }

    /**
     * Confirming shares the package and then saves; cancel closes the dialog and nothing is saved.
     */
    private fun showShareDialog() {
        AlertDialog.Builder(getActivity()).setTitle(R.string.share_package_title)
            .setMessage(R.string.share_package_moving_message)
            .setPositiveButton(R.string.share_package_button) { dialog, which ->
                this@CreateSnippet.moveSnippetToTeamPackage()
                this@CreateSnippet.saveSnippet()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The variable bar shows while either the name input or the script has focus, and only if
     * variables are allowed.
     */
    private fun setupVariableInput() {
        requireBinding().createSnippetVariableBottomContainer.variableNameEditText.setOnFocusChangeListener { view, hasFocus ->
            setVariableBottomVisible(
                canEditScriptStructure() && (hasFocus || requireBinding().snippetScriptEditText.hasFocus())
            )
        }
        // IME Done or an Enter key-down confirms the name and consumes the event; other actions
        // pass through.
        requireBinding().createSnippetVariableBottomContainer.variableNameEditText.setOnEditorActionListener { handler, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null
                        && event.action == KeyEvent.ACTION_DOWN
                        && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                confirmVariableInput()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Selecting position 0 counts as shared when buildSnippetModel finds no package.
     */
    private fun setNoPackageState() {
        requireBinding().sharingModeContainer.visibility = View.VISIBLE
        requireBinding().packageStateContainer.visibility = View.GONE
        requireBinding().sharingModeSpinner.setSelection(0)
        requireBinding().sharingModeTitle.setText(R.string.create_in_snippets)
    }

    private fun setTeamPackageState() {
        requireBinding().sharingModeContainer.visibility = View.GONE
        requireBinding().packageStateContainer.visibility = View.VISIBLE
        requireBinding().packageStateText.text = getString(R.string.snippet_editor_package_state_team)
    }

    /**
     * Without a team the sharing views keep their layout state. A new snippet is judged by
     * packageId, an edited one by its own flags.
     */
    private fun refreshPackageState() {
        if (appStorage.hasTeam()
        ){
            if (snippetModel == null) {
                updatePackageStateFromId()
            } else {
                updatePackageState(snippetModel!!)
            }
        }
    }

    /**
     * Arguments win over the snippet's own package when their id is not -1. A snippet whose
     * idInDatabase is 0 or less is treated as new, so its hosts are not loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val snippetModel = bundle.getParcelable<SnippetDBModel>(
                SNIPPET_BUNDLE
            )
            val packageId = bundle.getLong(PACKAGE_ID_BUNDLE)
            if (snippetModel != null && snippetModel.idInDatabase > 0) {
                lifecycleScope.launch {
                    // Hosts are loaded once; the label runs again each time the lifecycle
                    // reaches STARTED.
                    var hostsLoaded = false
                    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        if (!hostsLoaded) {
                            loadSnippetHosts(snippetModel)
                            hostsLoaded = true
                        }
                        setHostsLabel(buildHostsLabel())
                    }
                }
                this.snippetModel = snippetModel
                if (snippetModel.packageId != null) {
                    this.packageId = snippetModel.packageId
                }
            }
            if (packageId != -1L) {
                this.packageId = packageId
            }

            this.isPanelTerminal = bundle.getBoolean(KEY_IS_PANEL_TERMINAL_BUNDLE)
        }

        // Receives the panel-mode package selection; a value of -1 keeps the current package.
        setFragmentResultListener(
            SELECT_PACKAGE_REQUEST_KEY,
            fun(requestKey: String, bundle: Bundle) {
                val packageId = bundle.getLong(EXTRA_PACKAGE_ID_KEY)
                if (packageId != -1L) {
                    this.packageId = packageId
                    requireBinding().packageEditText.text = packageLabelEditable()
                    showPackageRemoveButton()
                }
                refreshPackageState()
            }
        )

        // Registration has to happen before the fragment is started, which is why it is done in
        // onCreate rather than when the selector is opened.
        packagesLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            this.onPackageSelected(result)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CreateSnippetBinding.inflate(layoutInflater, container, false)
        // The editor has no use for the main screen's add buttons, which would lie over its
        // variable bar; the sections show theirs again.
        requireActivity().findViewById<FloatingActionMenu>(R.id.floating_action_menu)?.hideMenuButton(false)
        requireActivity().findViewById<FloatingActionButton>(R.id.floating_action_button)?.hide(false)
        return requireBinding().root
    }

    /**
     * Clearing the binding stops later callbacks from touching destroyed views; see
     * isFilledFromSnippet for the flag.
     */
    override fun onDestroyView() {
        binding = null
        isFilledFromSnippet = false
        super.onDestroyView()
    }

    /**
     * Fills the fields from snippetModel on the first start of each view.
     */
    override fun onStart() {
        super.onStart()
        if (!isFilledFromSnippet) {
            fillFromSnippet()
            isFilledFromSnippet = true
        }
    }

    /**
     * Returns a string resource id: "new" when no snippet was passed, otherwise "edit".
     */
    override fun count(): Int {
        return if (snippetModel == null) R.string.snippet_new else R.string.snippet_edit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * The order matters: package views set packageId's label before the spinner listener refreshes
     * the sharing state.
     */
    private fun initView() {
        safeRun {
            setupToolbar()
            setupPackageViews()
            setupEditButton()
            setupSpinnerListener()
            setupScriptFocus()
            initVariablesViews()
        }
    }

    /**
     * Only an empty script disables saving; a whitespace-only script passes here and is rejected
     * later by validateTitle.
     */
    override fun isSaveDisabled(): Boolean {
        return requireBinding().snippetScriptEditText.text == null ||
                requireBinding().snippetScriptEditText.text.isEmpty()
    }

    /**
     * Checks run in order: read-only shared snippet, then an empty script, then whether sharing
     * the package needs confirmation.
     */
    override fun saveHost() {
        if (isSharedReadOnly()) {
            AlertDialog.Builder(getActivity())
                .setMessage(R.string.alert_edit_only_owner)
                .setPositiveButton(android.R.string.ok, null).show()
            return
        }

        if (!validateTitle()) {
            return
        }

        if (needsShareConfirmation()) {
            showShareDialog()
        } else {
            saveSnippet()
        }
    }

    override fun initEditor() {
        requireBinding().snippetScriptEditText.addTextChangedListener(scriptTextWatcher)
    }

    /**
     * Signed-out users get onboarding instead of the host selector.
     */
    private fun setupEditButton() {
        requireBinding().defaultHostsContainer.setOnClickListener { view ->
            if (appStorage.isLoggedIn()) {
                openHostSelector()
            } else {
                openOnboarding()
            }
        }
    }

    private fun setupScriptFocus() {
        requireBinding().snippetScriptEditText.setOnFocusChangeListener { view, hasFocus ->
            setVariableBottomVisible(
                canEditScriptStructure() &&
                        (hasFocus || requireBinding().createSnippetVariableBottomContainer.variableNameEditText.hasFocus())
            )
        }
    }

    /**
     * The variable list and the tap listener share the single lazy adapter.
     */
    private fun setupVariablesAdapter() {
        requireBinding().createSnippetVariableBottomContainer.snippetVariablesRecycler.adapter =
            variableAdapter.value
    }

    /**
     * With the flag off the package row is hidden and packageId stays as passed in the arguments.
     */
    private fun setupPackageViews() {
        if (featureFlags.isSnippetsPackagesEnabled()) {
            requireBinding().packageContainer.visibility = View.VISIBLE
            requireBinding().packageEditText.setOnClickListener { view -> openPackageSelector() }
            requireBinding().packageButton.setOnClickListener { view -> openPackageSelector() }
            if (packageId != -1L) {
                val packageModel = findPackageById(packageId)
                if (packageModel != null) {
                    requireBinding().packageEditText.setText(SpannableStringBuilder(packageModel.label))
                    showPackageRemoveButton()
                }
            }
        } else {
            requireBinding().packageContainer.visibility = View.GONE
            requireBinding().packageButton.setOnClickListener(null)
        }
    }

    /**
     * The built-in toolbar appears only in panel mode; its save button goes through the same
     * saveHost path.
     */
    private fun setupToolbar() {
        if (isPanelTerminal) {
            requireBinding().toolbarLayout.titleText.text = getString(R.string.create_snippet)
            requireBinding().toolbarLayout.backButton.setOnClickListener { view ->
                requireActivity().onBackPressed()
            }
            requireBinding().toolbarLayout.saveButton.setOnClickListener { view -> saveHost() }
            requireBinding().toolbarLayout.root.visibility = View.VISIBLE
        } else {
            requireBinding().toolbarLayout.root.visibility = View.GONE
        }
    }

    /**
     * Implemented in openHostSelector to receive the full new host list from
     * SnippetDefaultHostsFragment.
     */
    interface SnippetHostsCallback {
        fun onHostsSelected(snippetHostDBModelList: List<SnippetHostDBModel>)
    }

    /**
     * Keys and codes shared by create, onCreate, openPackageSelector and the package result
     * handlers.
     */
    companion object Factory {
        private const val SNIPPET_BUNDLE = "bundle_snippet_key"
        private const val PACKAGE_ID_BUNDLE = "bundle_package_id_key"
        private const val KEY_IS_PANEL_TERMINAL_BUNDLE = "bundle_is_panel_terminal_key"
        private const val KEY_IS_NEED_SHARED_PACKAGE = "bundle_is_need_shared_package"
        private const val ACTION_SELECT_PACKAGE = "actionSelectPackage"
        private const val SELECT_PACKAGE_REQUEST_KEY = "selectPackageRequestKey"
        private const val EXTRA_PACKAGE_ID_KEY = "extraPackageIdKey"
        private const val SELECTED_PACKAGE_RESULT_CODE = 5463
        private const val REQUEST_CODE_SHOW_ONBOARDING = 119

        /**
         * A null package id is stored as -1 and a null snippet is left out, which makes onCreate
         * treat the screen as new.
         */
        @JvmStatic
        fun create(
            snippet: SnippetDBModel?,
            packageId: Long?,
            isPanelTerminal: Boolean
        ): CreateSnippet {
            val fragment = CreateSnippet()
            val bundle = Bundle()
            if (packageId != null) {
                bundle.putLong(PACKAGE_ID_BUNDLE, packageId)
            } else {
                bundle.putLong(PACKAGE_ID_BUNDLE, -1)
            }

            if (snippet != null) {
                bundle.putParcelable(SNIPPET_BUNDLE, snippet)
            }

            bundle.putBoolean(KEY_IS_PANEL_TERMINAL_BUNDLE, isPanelTerminal)
            fragment.arguments = bundle

            return fragment
        }
    }
}
