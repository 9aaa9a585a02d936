/*
 * Lets the user pick a local folder to browse: the private default directory, one of up to three
 * recently picked trees, or a new tree chosen in the system document tree picker. The fragment is
 * a passive view. Button clicks go to the presenter, and the presenter calls back into
 * openDocumentTreePicker, updateLastDirectoryItems or sendResultViaListener. A tree picked in the
 * system UI gets persistable read and write permission, is wrapped in a DocumentFile and is handed
 * to the presenter. The resulting Host goes to the listener supplied through newInstance.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.ui.binding.LocalStoragePickerBinding
import app.contracts.StartActivityForResultContract
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.sftp.LocalStoragePickerPresenter
import dalvorio.HostListFragment
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import androidx.documentfile.provider.DocumentFile
import views.LocalStoragePickerView

class LocalStoragePickerFragment : MvpAppCompatFragment(), LocalStoragePickerView {

    private val presenter by moxyPresenter {
        LocalStoragePickerPresenter()
    }

    private var binding: LocalStoragePickerBinding? = null
    /**
     * Only newInstance assigns this, and sendResultViaListener reads it, so the fragment must be
     * built through that factory.
     */
    private lateinit var listener: HostListFragment.HostActionListener

    override fun sendResultViaListener(host: Host) {
        // launchWhenCreated suspends the block until the lifecycle reaches at least CREATED, so a
        // presenter callback that arrives early waits instead of running before setup.
        lifecycleScope.launchWhenCreated {
            listener.onHostAction(host)
        }
    }

    /**
     * This is registered as a property initializer because registerForActivityResult must run
     * before the fragment reaches CREATED.
     */
    private val documentTreeLauncher = registerForActivityResult(StartActivityForResultContract()) { result ->
        handlePickerResult(result)
    }

    private fun handlePickerResult(result: ActivityResult) {
        val resultCode = result.resultCode
        val data = result.data

        // A cancelled pick, or a result that carries no Intent, is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                // Keep read and write access to the picked tree across restarts
                requireContext().contentResolver.takePersistableUriPermission(
                    uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                val localFile = DocumentFile.fromTreeUri(requireContext(), uri)
                // A URI that DocumentFile cannot resolve is dropped without notifying the presenter.
                if (localFile != null) {
                    presenter.onDocumentFileChosen(localFile)
                }
            }
        }
    }

    override fun openDocumentTreePicker() {
        lifecycleScope.launchWhenCreated {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            documentTreeLauncher.launch(intent)
        }
    }

    override fun initViews() {
        lifecycleScope.launchWhenCreated {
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
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = LocalStoragePickerBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    private fun requireBinding(): LocalStoragePickerBinding {
        // This is null only until onCreateView assigns it, so callers reached before inflation
        // throw here.
        return binding ?: throw IllegalStateException()
    }

    override fun updateLastDirectoryItems(directories: List<String>) {
        lifecycleScope.launchWhenCreated {
            // One iterator fills the three recent slots in list order. With two paths, the label,
            // the first two buttons and the first divider become visible, and the third slot keeps
            // whatever state the layout gave it. Items past the third are ignored, an empty list
            // changes nothing, and this method only ever makes views visible, never hides them.
            val iterator = directories.iterator()
            if (iterator.hasNext()) {
                requireBinding().recentDirectoriesLabel.visibility = View.VISIBLE
                requireBinding().openLastPickedTree.text = iterator.next()
                requireBinding().openLastPickedTree.visibility = View.VISIBLE
            }
            if (iterator.hasNext()) {
                requireBinding().firstDivider.visibility = View.VISIBLE
                requireBinding().openSecondLastPickedTree.text = iterator.next()
                requireBinding().openSecondLastPickedTree.visibility = View.VISIBLE
            }
            if (iterator.hasNext()) {
                requireBinding().secondDivider.visibility = View.VISIBLE
                requireBinding().openThirdLastPickedTree.text = iterator.next()
                requireBinding().openThirdLastPickedTree.visibility = View.VISIBLE
            }
        }
    }


    override fun onNoDirectories() {
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: HostListFragment.HostActionListener): LocalStoragePickerFragment {
            // The listener is set on the instance directly rather than passed through arguments.
            val fragment = LocalStoragePickerFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
