/*
 * Lists the packages in the local database that are not deleted, optionally narrowed to shared
 * ones, and hands the tapped package's database id back to whoever opened the screen.
 * onViewCreated reads the arguments, loads and filters the packages, and gives them to
 * PackagesAdapter. Each row click reaches onPackageSelected, which reads one flag to decide how
 * the id travels back and how the screen closes.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SnippetPackagesSelectorBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel

/**
 * Picks the package of a snippet. Inside the editor's navigation ("bundle_is_panel_terminal_key")
 * the choice goes back as a fragment result; otherwise as the activity's result. Only shared
 * packages are offered when "bundle_is_need_shared_package" is set.
 */
class SnippetPackagesSelector : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated returns early if it is
     * null.
     */
    private var binding: SnippetPackagesSelectorBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SnippetPackagesSelectorBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Without arguments an empty Bundle stands in, so both flags read false: every package is
        // listed and the pick returns as the activity's result.
        val args = arguments ?: Bundle()
        val needShared = args.getBoolean(KEY_IS_NEED_SHARED_PACKAGE)
        binding.actionBar.actionBarTitle.setText(R.string.snippet_packages_select_title)
        binding.actionBar.actionBarBackButton.setOnClickListener { requireActivity().onBackPressed() }
        // The name field and its layout are hidden, because this screen only picks and never edits
        // a name.
        binding.nameEditLayout.visibility = View.GONE
        binding.nameEditText.visibility = View.GONE
        // Keeps every package when needShared is false and only those with isShared true
        // otherwise. An empty result shows an empty list with no message.
        val packages = AppServices.getInstance().getSnippetPackageDBAdapter().itemListWhichNotDeleted
            .filter { !needShared || it.isShared }
        binding.selectionRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.selectionRecyclerView.adapter = PackagesAdapter(packages) { onPackageSelected(it, args) }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun onPackageSelected(snippetPackage: SnippetPackageDBModel, args: Bundle) {
        if (args.getBoolean(KEY_IS_PANEL_TERMINAL)) {
            // The id is posted to the parent fragment manager under the request key, so a listener
            // registered there under that key receives it; the pop then returns to the caller's
            // screen.
            parentFragmentManager.setFragmentResult(
                SELECT_PACKAGE_REQUEST_KEY, bundleOf(EXTRA_PACKAGE_ID_KEY to snippetPackage.idInDatabase)
            )
            findNavController().popBackStack()
        } else {
            // A pick is marked by the custom code 5463 rather than RESULT_OK, so the calling
            // activity must check for that value.
            requireActivity().setResult(
                SELECTED_PACKAGE_RESULT_CODE, Intent().putExtra(EXTRA_PACKAGE_ID_KEY, snippetPackage.idInDatabase)
            )
            requireActivity().finish()
        }
    }

    private class PackagesAdapter(
        private val packages: List<SnippetPackageDBModel>,
        private val onClick: (SnippetPackageDBModel) -> Unit
    ) : RecyclerView.Adapter<PackagesAdapter.Holder>() {

        class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            /**
             * The listener captures the bound package itself, so a click reports that package
             * regardless of where the holder is later reused.
             */
            val snippetPackage = packages[position]
            holder.label.text = snippetPackage.label
            holder.label.setOnClickListener { onClick(snippetPackage) }
        }

        override fun getItemCount(): Int = packages.size
    }

    private companion object {
        // The keys and result code CreateSnippet sends and reads.
        const val KEY_IS_PANEL_TERMINAL = "bundle_is_panel_terminal_key"
        const val KEY_IS_NEED_SHARED_PACKAGE = "bundle_is_need_shared_package"
        const val SELECT_PACKAGE_REQUEST_KEY = "selectPackageRequestKey"
        const val EXTRA_PACKAGE_ID_KEY = "extraPackageIdKey"
        const val SELECTED_PACKAGE_RESULT_CODE = 5463
    }
}
