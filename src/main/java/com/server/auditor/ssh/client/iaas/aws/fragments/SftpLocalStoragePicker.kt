/*
 * Lets the user choose a local directory for SFTP, with a presenter driving the screen through the
 * view methods. initViews wires the buttons to presenter actions, and updateLastDirectoryItems
 * fills up to three recent-directory slots. openDocumentTreePicker starts the system directory
 * picker; its result arrives in onFolderPicked, which keeps access to the tree and passes it to
 * the presenter. sendResultViaListener returns the chosen host to the activity and closes it. The
 * binding only exists between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.sftp.LocalStoragePickerPresenter
import app.ui.binding.SftpLocalStoragePickerBinding
import ui.fragments.whenCreated
import androidx.navigation.fragment.NavHostFragment
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import androidx.documentfile.provider.DocumentFile
import views.LocalStoragePickerView

class SftpLocalStoragePicker : MvpAppCompatFragment(), LocalStoragePickerView {

    private var binding: SftpLocalStoragePickerBinding? = null

    /**
     * Moxy creates the presenter through the factory lambda and tags it with the class name plus
     * ".presenter".
     */
    private val presenter by MoxyKtxDelegate(
        mvpDelegate,
        LocalStoragePickerPresenter::class.java.name + ".presenter"
    ) {
        LocalStoragePickerPresenter()
    }

    /**
     * registerForActivityResult must be called before the fragment is started, so this is a field
     * initializer and is not done on click.
     */
    private val filePickerLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        onFolderPicked(result)
    }

    private fun onFolderPicked(result: ActivityResult) {
        val resultCode = result.resultCode
        val data = result.data

        // A cancelled picker or missing result data does nothing, and the presenter is not told.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                // Taking a persistable grant keeps read and write access to the tree after the app
                // or device restarts.
                requireContext().contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )

                val fileModel = DocumentFile.fromTreeUri(requireContext(), uri)

                // fromTreeUri can return null; the choice is then dropped silently.
                if (fileModel != null) {
                    presenter.onDocumentFileChosen(fileModel)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SftpLocalStoragePickerBinding.inflate(layoutInflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // The binding is cleared before super so the fragment holds no references to the destroyed
        // view.
        binding = null
        super.onDestroyView()
    }

    private fun requireBinding(): SftpLocalStoragePickerBinding {
        return binding ?: throw IllegalStateException()
    }

    override fun sendResultViaListener(host: Host) {
        whenCreated {
            // The caller reads result code 1000 and the extra "selected_local_host". The cast
            // throws if the Host is not Parcelable.
            val data = Intent().putExtra("selected_local_host", host as Parcelable)
            requireActivity().setResult(1000, data)
            requireActivity().finish()
        }
    }

    override fun openDocumentTreePicker() {
        whenCreated {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            filePickerLauncher.launch(intent)
        }
    }

    override fun initViews() {
        whenCreated {
            requireBinding().openPrivateDirectory.setOnClickListener {
                presenter.onDefaultLocalClicked()
            }

            requireBinding().openLastPickedTree.setOnClickListener {
                presenter.onLastDirectoryClicked()
            }

            requireBinding().openSecondLastPickedTree.setOnClickListener {
                presenter.onSecondLastDirectoryClicked()
            }

            requireBinding().openThirdLastPickedTree.setOnClickListener {
                presenter.onThirdLastDirectoryClicked()
            }

            requireBinding().pickDirectoryTree.setOnClickListener {
                presenter.onChooseDifferentDirectoryClicked()
            }

            requireBinding().actionBar.actionBarTitle.setText(getString(R.string.local_directory_selection_title))
            requireBinding().actionBar.actionBarBackButton.setOnClickListener { presenter.onBackButtonClicked() }
        }
    }

    override fun updateLastDirectoryItems(directories: List<String>) {
        whenCreated {
            // Slots fill in list order, and any entries past the third are ignored. With two
            // entries, the first two slots and firstDivider are shown, while the third slot and
            // secondDivider stay as they were. An empty list changes nothing.
            with(directories.iterator()) {
                if (hasNext()) {
                    requireBinding().recentDirectoriesLabel.visibility = View.VISIBLE
                    requireBinding().openLastPickedTree.text = this.next()
                    requireBinding().openLastPickedTree.visibility = View.VISIBLE
                }
                if (hasNext()) {
                    requireBinding().firstDivider.visibility = View.VISIBLE
                    requireBinding().openSecondLastPickedTree.text = this.next()
                    requireBinding().openSecondLastPickedTree.visibility = View.VISIBLE
                }
                if (hasNext()) {
                    requireBinding().secondDivider.visibility = View.VISIBLE
                    requireBinding().openThirdLastPickedTree.text = this.next()
                    requireBinding().openThirdLastPickedTree.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun navigationUp() {
        whenCreated {
            // Go back within the navigation stack if possible, otherwise close the picker.
            if (NavHostFragment.findNavController(this@SftpLocalStoragePicker).previousBackStackEntry != null) {
                NavHostFragment.findNavController(this@SftpLocalStoragePicker).popBackStack()
            } else {
                requireActivity().finish()
            }
        }
    }
}
