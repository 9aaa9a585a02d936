/*
 * Shows an edit screen for a biometric SSH key's alias and public key, acting as the view for a
 * Moxy presenter that decides what to show. The presenter is built from the key in the fragment
 * arguments and calls back through the ExportKeyView methods, each wrapped in whenStarted, while
 * the fragment forwards menu taps, alias edits and copy taps to it. Export to file goes through a
 * document-creation picker registered in onCreate: the chosen URI comes back to
 * handleExportResult, which hands the remembered key to the file exporter and reports the outcome
 * in a snackbar. The view binding exists only between onCreateView and onDestroyView.
 */
package app.sshkeys

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import app.contracts.StartActivityForResultContract
import app.keyexport.KeyExportHelper
import app.keyexport.SshKeyFileExporter
import logging.Logger
import app.mvp.CountProvider
import app.ui.binding.EditBiometricSshKeyBinding
import app.util.Snackbars
import app.util.ThemeUtils
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.presenters.biometrickeys.EditBiometricSshKeyPresenter
import kotlinx.coroutines.Dispatchers
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import ui.fragments.whenStarted
import views.ExportKeyView

class EditBiometricSshKeyFragment(
    private val biometricEnabled: Boolean = true
) :
    MvpAppCompatFragment(),
    CountProvider,
    ExportKeyView {

    /**
     * Holds the binding only while the view exists and is cleared in onDestroyView, so the
     * fragment keeps no reference to a destroyed view tree.
     */
    private var _binding: EditBiometricSshKeyBinding? = null

    /**
     * Created through moxyPresenter; if the argument is absent, the presenter receives a null key.
     */
    private val presenter: EditBiometricSshKeyPresenter by moxyPresenter {
        val sshKey: SshKeyDBModel? = arguments?.getParcelable("ssh_key_extra")
        EditBiometricSshKeyPresenter(sshKey, biometricEnabled)
    }

    /**
     * Throws outside the view lifecycle, so code that may run after the view is gone reads
     * _binding directly, as the export snackbars do.
     */
    private val binding: EditBiometricSshKeyBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * Set when the options menu is inflated; while it is null, updateSaveKeyButtonEnabled does
     * nothing.
     */
    private var saveMenuItem: MenuItem? = null

    /**
     * Assigned in onCreate; before that, launch calls on it are skipped by the safe call.
     */
    private var exportLauncher: ActivityResultLauncher<Intent>? = null
    private var keyExporter: SshKeyFileExporter? = null

    // Key waiting for the document picker to return a target file
    private var exportKey: SshKeyDBModel? = null

    /**
     * Passes the key's database id alongside the key itself.
     */
    override fun startExportToHost(sshKey: SshKeyDBModel) = whenStarted {
        KeyExportHelper.exportToHost(requireContext(), sshKey, sshKey.idInDatabase)
    }

    override fun startExportViaEmail(sshKey: SshKeyDBModel) = whenStarted {
        KeyExportHelper.exportViaEmail(requireContext(), sshKey)
    }

    override fun showErrorEmptyAlias() = whenStarted {
        val errorMessage = getString(R.string.create_biometric_keys_required_field)
        binding.keyTitleLayout.error = errorMessage
    }

    /**
     * The alias text is set before the watcher is attached, so filling in the initial value does
     * not reach presenter.onAliasUpdated.
     */
    override fun initViews(alias: String, publicKey: String) = whenStarted {
        binding.keyTitleEdit.setText(alias)
        binding.keyTitleEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is reported to the presenter as an empty string.
                presenter.onAliasUpdated(s?.toString() ?: "")
            }
        })

        binding.sshPublicKeyValue.text = publicKey

        // Clears the activity's floating buttons so this screen shows none of another screen's
        // actions.
        resetFab()

        binding.copyPublicKeyButton.setOnClickListener {
            presenter.copyPublicKeyPressed()
        }
    }

    /**
     * Remembers the key, because the picker result later returns only a URI; the suggested name is
     * the label plus ".pub", so label "work" gives "work.pub".
     */
    override fun startExportToFile(sshKey: SshKeyDBModel) = whenStarted {
        exportKey = sshKey

        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setTypeAndNormalize("*/*")
        intent.putExtra(Intent.EXTRA_TITLE, "${sshKey.label}.pub")

        exportLauncher?.launch(intent)
    }

    /**
     * The enabled state is shown only through icon alpha; the item stays clickable, and a tap
     * still reaches onSaveChangesPressed.
     */
    override fun updateSaveKeyButtonEnabled(enabled: Boolean) = whenStarted {
        saveMenuItem?.let {
            applySaveItemAlpha(it, enabled)
        }
    }

    override fun showPublicKeyCopiedMessage() = whenStarted {
        Snackbars.Companion.makeAccentSnackbar(
            requireContext(), binding.root,
            getString(R.string.biometric_keys_public_key_copied), Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun exitScreen() = whenStarted {
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EditBiometricSshKeyBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true)
        exportLauncher = registerForActivityResult(StartActivityForResultContract()) { result  ->
            handleExportResult(result)
        }

        // Uses the application-wide content resolver and the IO dispatcher for writing to the
        // chosen file.
        keyExporter = SshKeyFileExporter(
            Dispatchers.IO,
            TermiusApplication.getTermiusAppContext().contentResolver,
            Logger.CrashReporter.INSTANCE
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.change_key_manager, menu)

        saveMenuItem = menu.findItem(R.id.save_key)
        saveMenuItem?.isVisible = true

        ThemeUtils.tintMenu(menu)
    }

    /**
     * Supplies the title string resource for this screen.
     */
    override fun count() = R.string.edit_biometric_ssh_key_screen_title

    /**
     * Each known item maps to one presenter call and consumes the event; other ids go to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.save_key -> {
                presenter.onSaveChangesPressed()
                true
            }
            R.id.export_to_file -> {
                presenter.onExportToFilePressed()
                true
            }
            R.id.export_via_email -> {
                presenter.onExportViaEmailPressed()
                true
            }
            R.id.export_to_host -> {
                presenter.onExportToHostPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun handleExportResult(result: ActivityResult?) {
        // A cancelled picker or missing result is ignored without any message.
        if (result == null || result.resultCode != RESULT_OK) return

        // If the remembered key, the result intent or its URI is missing, the export stops without
        // any message.
        val sshKeyDBModel = exportKey ?: return
        val intent = result.data ?: return
        val fileUri = intent.data ?: return

        // The callbacks may arrive after the view is gone, so both handlers check the binding
        // first.
        keyExporter?.exportToFile(sshKeyDBModel, fileUri, object : SshKeyFileExporter.ExportCallback {
            override fun onSuccess() {
                showExportSuccess()
            }

            override fun onError() {
                showExportFailed()
            }
        })
    }

    private fun resetFab() {
        // Removes the menu buttons other screens added; the false arguments to showMenuButton and
        // hide turn off animation.
        val fab =  requireActivity().findViewById<FloatingActionMenu>(R.id.floating_action_menu)
        fab.removeAllMenuButtons()
        fab.showMenuButton(false)

        val fabAdd = requireActivity().findViewById<FloatingActionButton>(R.id.floating_action_button)
        val blackAddIcon = R.drawable.fab_add
        fabAdd.setImageResource(blackAddIcon)
        fabAdd.run {
            hide(false)
            setEnabled(true)
        }
    }

    /**
     * Both alpha values come from integer resources, so the dim level is set in resources rather
     * than here.
     */
    private fun applySaveItemAlpha(item: MenuItem, isEnabled: Boolean) {
        if (isEnabled) {
            item.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_100)
        } else {
            item.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_50)
        }
    }

    private fun showExportSuccess() {
        // Returns quietly if the view has been destroyed, since the binding getter would throw.
        val root = _binding?.root ?: return
        Snackbars.Companion.makeAccentSnackbarFromResId(
            requireContext(),
            root,
            R.string.toast_export_sucsses,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    private fun showExportFailed() {
        // Same guard as showExportSuccess, for the same late callback.
        val root = _binding?.root ?: return
        Snackbars.Companion.makeAccentSnackbarFromResId(
            requireContext(),
            root,
            R.string.toast_export_failed,
            Snackbar.LENGTH_SHORT
        ).show()
    }
}
