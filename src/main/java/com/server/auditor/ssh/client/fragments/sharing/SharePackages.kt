/*
 * Shows a list of packages passed in through navigation arguments and sends every user action to a
 * presenter built from those package ids. The presenter drives the screen through the view
 * callbacks. initViews wires the buttons and fills the list, updateSubtitles sets the texts, and
 * the navigate methods either finish the activity or open the sharing-process destination. Each
 * view callback is wrapped in whenStarted. The binding exists only between onCreateView and
 * onDestroyView. Back presses reach the presenter through a dispatcher callback that is added in
 * onCreate and removed in onDestroy.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.PackageItem
import com.server.auditor.ssh.client.presenters.sharing.SharePackagesPresenter
import app.ui.binding.NewHostsRecyclerItemBinding
import app.ui.binding.SharePackagesBinding
import app.database.GridSpacingItemDecoration
import ui.fragments.whenStarted
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.SharePackagesDirections
import navargs.SharePackagesFragmentArgs
import views.SharePackagesView

class SharePackages : MvpAppCompatFragment(R.layout.share_packages), SharePackagesView {

    private val args: SharePackagesFragmentArgs by navArgs()

    /**
     * Reading this while _binding is null, before onCreateView or after onDestroyView, throws
     * IllegalStateException instead of returning null.
     */
    private val binding: SharePackagesBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * The presenter is built lazily from args.packageIds, so the navigation arguments must carry
     * those ids.
     */
    private val presenter by moxyPresenter {
        SharePackagesPresenter(args.packageIds)
    }

    private lateinit var callback: OnBackPressedCallback

    private var _binding: SharePackagesBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is added disabled, with this fragment as its lifecycle owner, and is then
        // enabled below. From then on, back presses go to the presenter instead of the default
        // back handling.
        callback = requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            presenter.onBackPressed()
        }
        callback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This inflates from the fragment's own layoutInflater with no container. Because this
        // override returns its own view, the layout id passed to the constructor is not inflated
        // here.
        _binding = SharePackagesBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun onDestroy() {
        callback.remove()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the view be released; any later binding access throws.
        _binding = null
    }

    override fun navigateBack() = whenStarted {
        requireActivity().finish()
    }

    override fun initViews(packages: List<PackageItem>) = whenStarted {
        binding.sharePackageButton.setOnClickListener {
            presenter.onSharePressed()
        }

        binding.cancelButton.setOnClickListener {
            presenter.onCancelPressed()
        }

        // The adapter keeps the given list and never receives updates, so showing different
        // packages needs a new adapter.
        val packagesAdapter = PackagesAdapter(packages)

        binding.snippetsList.apply {
            adapter = packagesAdapter
            layoutManager = LinearLayoutManager(requireContext())

            val spacing = this@SharePackages.resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
            val hasSpacing = GridSpacingItemDecoration(0, spacing)
            addItemDecoration(hasSpacing)
        }
    }

    override fun navigatePackageSharingProcessScreen(packagesIds: LongArray) = whenStarted {
        // The first argument is an empty array; the selected package ids go only in the second
        // argument.
        val action =
            SharePackagesDirections.actionSharePackagesToSharingProcess(
                longArrayOf(),
                packagesIds
            )
        findNavController().navigate(action)
    }

    override fun updateSubtitles(selectedPackagesAmount: Int) = whenStarted {
        // Only the first subtitle takes a value: the selected count fills its format placeholder.
        // The other texts are fixed strings.
        binding.subtitleText.text = getString(
            R.string.package_sharing_subtitle_1s,
            selectedPackagesAmount
        )
        binding.subtitleText2.text =
            getString(R.string.package_sharing_subtitle_2s)
        binding.sharePackageButton.text =
            getString(R.string.packages_share_button_title)
        binding.titleText.text =
            getString(R.string.packages_sharing_title)
    }

    private class PackagesAdapter(
        private val list: List<PackageItem>
    ) : RecyclerView.Adapter<PackagesAdapter.PackageViewHolder>() {
        override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
            holder.bind(list[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder =
            PackageViewHolder(
                NewHostsRecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )


        override fun getItemCount() = list.size

        class PackageViewHolder(
            private val binding: NewHostsRecyclerItemBinding
        ) : RecyclerView.ViewHolder(binding.rootView) {

            fun bind(packageItem: PackageItem) {
                // Every row shows the same package icon.
                binding.swivelCheck.getImageView().setImageResource(R.drawable.ic_package)
                // snippetsCount is passed twice. The first copy picks the plural form and the
                // second fills the placeholder, so a count of 1 picks the singular form and shows
                // 1.
                val subtitle = binding.rootView.context.resources.getQuantityString(
                    R.plurals.packages_footer_plurals,
                    packageItem.snippetsCount,
                    packageItem.snippetsCount
                )
                binding.headerText.text = packageItem.label
                binding.footerText.text = subtitle
            }
        }
    }
}
