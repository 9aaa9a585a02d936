/*
 * Shows a screen listing the snippets picked for sharing, and passes share, cancel and back
 * presses to a presenter built from the snippet ids in the navigation arguments. The presenter
 * drives the screen through initViews, updateSubtitles and the two navigate methods. Each of these
 * waits until the fragment is started before touching views or navigating. The view binding exists
 * only from onCreateView to onDestroyView, and the back callback lives from onCreate to onDestroy.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import args.ShareSnippetsFragmentArgs
import args.ShareSnippetsFragmentDirections
import databinding.FragmentShareSnippetsBinding
import app.ui.binding.NewHostsRecyclerItemBinding
import app.database.GridSpacingItemDecoration
import ui.fragments.whenStarted
import navigation.NavigationHelper
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.presenters.sharing.ShareSnippetsPresenter
import views.ShareSnippetsView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class ShareSnippets : MvpAppCompatFragment(), ShareSnippetsView {

    private val args by navArgs<ShareSnippetsFragmentArgs>()
    /**
     * Moxy creates the presenter lazily on first access, and it reads args then, so it needs the
     * fragment's arguments to be set already.
     */
    private val presenter by moxyPresenter {
        ShareSnippetsPresenter(args.snippetsIds)
    }
    private lateinit var callback: OnBackPressedCallback
    private var viewBinding: FragmentShareSnippetsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dispatcher: OnBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Passing the fragment as lifecycle owner keeps the callback active only while the
        // fragment is at least started. Back presses then go to the presenter instead of the
        // default back handling.
        callback = dispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        callback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentShareSnippetsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroy() {
        // Removes the callback by hand before destruction, pairing with its registration in
        // onCreate.
        callback.remove()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    /**
     * Fails outside the view's lifetime, which is why every view update below is deferred until
     * the fragment is started.
     */
    private val binding: FragmentShareSnippetsBinding
        get() = viewBinding ?: throw IllegalStateException()

    override fun navigateSnippetSharingProcessScreen(snippetIds: LongArray) {
        // launchWhenStarted suspends until the lifecycle reaches STARTED, so a navigation request
        // made while stopped runs on return instead of failing.
        lifecycleScope.launchWhenStarted {
            val directions = ShareSnippetsFragmentDirections.actionShareSnippetsToSharingProcess(
                snippetIds,
                longArrayOf()
            )
            NavigationHelper.get(this@ShareSnippets).navigate(directions)
        }
    }

    override fun navigateBack() {
        lifecycleScope.launchWhenStarted {
            // Closes the whole host activity rather than popping one destination.
            requireActivity().finish()
        }
    }

    override fun initViews(snippets: List<SnippetItem>) {
        lifecycleScope.launchWhenStarted {
            binding.shareButton.setOnClickListener {
                presenter.onSharePressed()
            }
            binding.cancelButton.setOnClickListener {
                presenter.onCancelPressed()
            }
            // The adapter keeps the given list as is, so a later initViews call is needed to show
            // a different set of snippets.
            binding.recyclerView.adapter = SnippetsAdapter(snippets)
            binding.recyclerView.layoutManager =
                LinearLayoutManager(requireContext())
            // The vertical spacing resource is read in pixels and handed to the decoration along
            // with 0.
            val space = resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
            binding.recyclerView.addItemDecoration(
                GridSpacingItemDecoration(
                    0,
                    space,
                )
            )
        }
    }

    override fun updateSubtitles(snippetsCount: Int) {
        whenStarted {
            // The snippet count fills the format argument of the first subtitle, and the other
            // texts are fixed strings.
            binding.subtitleOneText.text = getString(R.string.snippet_sharing_subtitle_1s, snippetsCount)
            binding.subtitleTwoText.text = getString(R.string.snippet_sharing_subtitle_2s)
            binding.shareButton.text = getString(R.string.snippets_share_button_title)
            binding.titleText.text = getString(R.string.snippets_sharing_title)
        }
    }

    private class SnippetsAdapter(private val list: List<SnippetItem>) : RecyclerView.Adapter<SnippetViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnippetViewHolder {
            return SnippetViewHolder(NewHostsRecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: SnippetViewHolder, position: Int) {
            // The position indexes straight into the fixed list, whose size is reported by
            // getItemCount.
            holder.bind(list[position])
        }

        override fun getItemCount() = list.size
    }

    private class SnippetViewHolder(private val itemBinding: NewHostsRecyclerItemBinding) : RecyclerView.ViewHolder(itemBinding.rootView) {

        fun bind(snippetItem: SnippetItem) {
            with(itemBinding) {
                // Every row shows the same snippet icon, with the title in the header and the
                // script in the footer.
                swivelCheck.getImageView().setImageResource(R.drawable.ic_snippet_oval)
                headerText.setText(snippetItem.title)
                footerText.setText(snippetItem.script)
            }
        }
    }
}
