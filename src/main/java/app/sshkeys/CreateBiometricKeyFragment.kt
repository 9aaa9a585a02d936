/*
 * A screen where the user names a new key. User actions go to the presenter: title edits, the
 * generate menu item, the documentation note and every resume. The presenter answers through the
 * KeyEditView callbacks below, each of which runs through whenStarted. The binding exists only
 * between onCreateView and onDestroyView. The save item's state is kept in two places: saveEnabled
 * holds the presenter's last verdict, and saveMenuItem shows it once the menu exists.
 */
package app.sshkeys

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import app.mvp.CountProvider
import app.ui.binding.CreateBiometricSshKeyBinding
import app.util.Snackbars
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.biometrickeys.CreateBiometricSshKeyPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import ui.fragments.whenStarted
import views.KeyEditView

/**
 * Creates a hardware-bound SSH key: the user names it, the presenter checks that strong
 * biometrics guard the device and generates an EC P-256 key in the Android keystore; the key is
 * then listed in the keychain.
 */
class CreateBiometricKeyFragment : MvpAppCompatFragment(), CountProvider, KeyEditView {

    /**
     * Non-null only between onCreateView and onDestroyView. It is cleared there so the fragment
     * does not keep the old view hierarchy after its view is gone.
     */
    private var _binding: CreateBiometricSshKeyBinding? = null

    /**
     * Throws IllegalStateException when read outside that window, for example by a callback that
     * arrives after onDestroyView.
     */
    private val binding: CreateBiometricSshKeyBinding
        get() = _binding ?: throw IllegalStateException()

    private val presenter: CreateBiometricSshKeyPresenter by moxyPresenter {
        CreateBiometricSshKeyPresenter()
    }

    /**
     * Null until onCreateOptionsMenu runs. saveEnabled survives that gap, so a later menu
     * inflation and hideProgress can both restore the presenter's choice.
     */
    private var saveMenuItem: MenuItem? = null
    private var saveEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the generate item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CreateBiometricSshKeyBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onResume() {
        super.onResume()
        // Forwards every resume, so whatever the presenter checks is checked again each time the
        // user comes back to this screen.
        presenter.onResume()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.generate_key_menu, menu)
        saveMenuItem = menu.findItem(R.id.generate)
        // setSaveKeyButtonEnabled may already have run while saveMenuItem was null and only
        // recorded saveEnabled, so that value is applied here.
        saveMenuItem?.isEnabled = saveEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.generate) {
            // Consumes the click. The fragment only forwards it; generation and its checks belong
            // to the presenter.
            presenter.onGenerateKeyPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun count() = R.string.create_biometric_ssh_key_screen_title

    override fun initViews() = whenStarted {
        // Fixed labels: nothing on this screen lets the user pick another key type or size.
        binding.sshKeyTypeValue.text = "ECDSA"
        binding.sshKeySizeValue.text = "256"
        binding.biometricKeyCreateNote.setOnClickListener { presenter.onDocumentationLinkPressed() }
        binding.keyTitleEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clears the empty-title error as soon as the user types, before the presenter
                // sees the new text.
                binding.keyTitleLayout.error = null
                presenter.onKeyTitleChange(s)
            }
        })
    }

    override fun setSaveKeyButtonEnabled(enabled: Boolean) = whenStarted {
        saveEnabled = enabled
        saveMenuItem?.isEnabled = enabled
    }

    /** Shown while strong biometrics are missing on the device. */
    override fun setProgressVisible(visible: Boolean) = whenStarted {
        binding.errorNotEnrolledBiometric.isVisible = visible
    }

    override fun showProgress() = whenStarted {
        // Disables the item without touching saveEnabled. Example: setSaveKeyButtonEnabled(true),
        // showProgress, hideProgress leaves the item enabled again. A
        // setSaveKeyButtonEnabled(true) that arrives during progress re-enables the item at once.
        saveMenuItem?.isEnabled = false
    }

    override fun hideProgress() = whenStarted {
        saveMenuItem?.isEnabled = saveEnabled
    }

    override fun showErrorEmptyAlias() = whenStarted {
        // The error stays until the next text change clears it in afterTextChanged.
        binding.keyTitleLayout.error = getString(R.string.create_biometric_keys_required_field)
    }

    override fun showSaveError() = whenStarted {
        Snackbars.Companion.makeErrorSnackbarFromResId(
            requireContext(), binding.rootView, R.string.create_biometric_key_save_error, Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun showNotSupportedError() = whenStarted {
        Snackbars.Companion.makeErrorSnackbarFromResId(
            requireContext(), binding.rootView, R.string.create_biometric_key_not_supported, Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun showKeyCopied() = whenStarted {
        Toast.makeText(requireContext(), R.string.biometric_keys_public_key_copied, Toast.LENGTH_SHORT).show()
    }

    override fun openDocumentationLink() = whenStarted {
        // Hands the help link to whatever app handles ACTION_VIEW. startActivity throws
        // ActivityNotFoundException if no app does.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.helpdesk_link_documentation))))
    }

    override fun exitScreen() = whenStarted {
        // Pops the top transaction of the parent's back stack; closeScreen does the same.
        parentFragmentManager.popBackStack()
    }

    override fun closeScreen() = whenStarted {
        parentFragmentManager.popBackStack()
    }
}
