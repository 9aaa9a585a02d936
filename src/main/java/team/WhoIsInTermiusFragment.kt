/*
 * Shows which team members are online and offers a button that copies a team invitation link, with
 * a Moxy presenter driving the view methods. Once initView runs, it hides the invitation section,
 * sets up the RecyclerView, observes the presenter's member LiveData and wires the copy button.
 * Each member update is mapped to OnlineItem rows and replaces the adapter's contents, and the
 * first update also sends a count to analytics. A copy click puts the button into an indeterminate
 * state and asks the presenter, which answers through copyInvitationLink,
 * resetInvitationLinkButton or one of the error methods. Every view callback defers its work with
 * launchWhenStarted, so binding is only touched once the fragment is at least started.
 */
package team

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import app.mvp.CountProvider
import app.team.TeamMembersOnlineCache
import app.util.ThemeUtils
import app.ui.binding.WhoIsInTermiusBinding
import app.ui.binding.WhoIsInTermiusMemberItemBinding
import app.ui.invite.WhoIsInTermiusView
import app.util.Snackbars
import app.util.TimeFormatter
import com.facebook.drawee.view.SimpleDraweeView
import com.github.clans.fab.FloatingActionMenu
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.WhoIsInTermiusPresenter
import com.server.auditor.ssh.client.widget.TeamOnlineWidget.OnlineItem
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import java.util.Locale
import kotlin.math.abs

class WhoIsInTermiusFragment : MvpAppCompatFragment(), CountProvider, WhoIsInTermiusView {

    private var _binding: WhoIsInTermiusBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding ?: throw IllegalStateException()
    private var clipboardManager: ClipboardManager? = null

    private val presenter by moxyPresenter { WhoIsInTermiusPresenter() }
    /**
     * Limits analytics reporting to the first member list delivered.
     */
    private var initialized = false
    private val adapter = OnlineAdapter()
    /**
     * Kept as a field so the same observer instance is registered with the presenter's LiveData.
     */
    private val onlineItemsObserver = Observer<List<TeamMembersOnlineCache.OnlineMember>> {
        onOnlineItemsChanged(it)
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            // This stays null when there is no context or the cast fails, and copyInvitationLink
            // then does nothing.
            clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // The invitation section stays hidden until the presenter calls this with true.
            updateInvitationLinkSectionVisibility(false)
            binding.presenceList.adapter = adapter
            binding.presenceList.layoutManager = LinearLayoutManager(requireActivity())
            binding.presenceList.itemAnimator = DefaultItemAnimator()
            observeOnlineItems()
            setupClickListeners()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes every button from the hosting activity's floating action menu and hides its menu
        // button without animation, so this screen shows no floating actions.
        collapseFloatingMenu()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = WhoIsInTermiusBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    private fun collapseFloatingMenu() {
        val floatingMenu = activity?.findViewById<View>(R.id.floating_action_menu) as? FloatingActionMenu
        floatingMenu?.run {
            removeAllMenuButtons()
            showMenuButton(false)
        }
    }

    private fun onInvitationButtonClick(view: View) {
        // The button stays indeterminate until the presenter calls copyInvitationLink, which
        // completes it, or resetInvitationLinkButton.
        binding.copyInvitationLinkButton.setIndeterminateButtonState()
        presenter.onCopyInvitationLinkButtonClicked()
    }

    private fun onOnlineItemsChanged(users: List<TeamMembersOnlineCache.OnlineMember>) {
        val onlineItems = users.toMutableList().map {
            OnlineItem(
                name = it.name,
                avatarUrl = it.avatarUrl,
                id = it.id,
                isMe = it.isMe
            )
        }
        adapter.setItems(onlineItems)

        // Runs on the first update only; initialized is then set, so later list changes send no
        // new count.
        if (!initialized) {
            initialized = true
            // Counts only items flagged isMe; with five members of whom one has isMe set, 1 is
            // reported.
            val socketLeaderItem = onlineItems.filter { it.isMe }
            val onlineCount = socketLeaderItem.count()
            AnalyticsTracker.getInstance().trackOnlineMembersCount(onlineCount)
        }
    }

    private fun setupClickListeners() {
        binding.apply {
            copyInvitationLinkButton.setOnClickListener { onInvitationButtonClick(it) }
        }
    }

    private fun observeOnlineItems() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, and LiveData
        // delivers its current value when the view becomes active.
        presenter.getMembers().observe(viewLifecycleOwner, onlineItemsObserver)
    }


    /*WhoIsInTermius view*/

    override fun showNetworkError() {
        lifecycleScope.launchWhenStarted {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }

    override fun showThrottlingError(seconds: Int) {
        lifecycleScope.launchWhenStarted {
            // The throttle wait in seconds is formatted by TimeFormatter.formatAsMmSs and inserted
            // into the string resource.
            showErrorSnackBar(getString(R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    TimeFormatter.formatAsMmSs(seconds)))
        }
    }

    override fun showErrorSnackBar(errorMessage: String) {
        lifecycleScope.launchWhenStarted {
            // If the view is already gone, no snackbar is shown.
            view?.let {
                Snackbars.makeErrorSnackbar(it.context, it, errorMessage, 0).show()
            }
        }
    }

    override fun showUnknownError() {
        lifecycleScope.launchWhenStarted {
            showErrorSnackBar(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun updateInvitationLinkSectionVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            binding.copyInvitationLinkSection.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun copyInvitationLink(linkUrl: String) {
        lifecycleScope.launchWhenStarted {
            clipboardManager?.let { clipboardManager ->
                val invitationSchemeLink = "TeamMemberInvitationLink"
                val clipData = ClipData.newPlainText(invitationSchemeLink, linkUrl)
                clipboardManager.setPrimaryClip(clipData)
                // Reached only when a clipboard manager was obtained; otherwise the button keeps
                // its earlier state.
                binding.copyInvitationLinkButton.setCompleteButtonState()
            }
        }
    }

    override fun resetInvitationLinkButton() {
        lifecycleScope.launchWhenStarted {
            binding.copyInvitationLinkButton.setDefaultButtonState()
        }
    }

    private class OnlineViewHolder(val binding: WhoIsInTermiusMemberItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class OnlineAdapter : RecyclerView.Adapter<OnlineViewHolder>() {

        /**
         * The adapter's own list, which setItems replaces as a whole.
         */
        private val onlineItems = ArrayList<OnlineItem>()
        /**
         * Nine fallback avatars for members with no avatarUrl; onBindViewHolder picks one by
         * index.
         */
        private val avatarResIds = listOf(
            R.drawable.ic_simple_avatar_1,
            R.drawable.ic_simple_avatar_2,
            R.drawable.ic_simple_avatar_3,
            R.drawable.ic_simple_avatar_4,
            R.drawable.ic_simple_avatar_5,
            R.drawable.ic_simple_avatar_6,
            R.drawable.ic_simple_avatar_7,
            R.drawable.ic_simple_avatar_8,
            R.drawable.ic_simple_avatar_9,
        )

        init {
            // Row ids come from getItemId, which lets RecyclerView match rows across full data
            // changes.
            setHasStableIds(true)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnlineViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = WhoIsInTermiusMemberItemBinding.inflate(layoutInflater, parent, false)
            // Set once per created holder; a click only reports to analytics.
            binding.root.setOnClickListener { onItemClick(it) }
            return OnlineViewHolder(binding)
        }

        override fun onBindViewHolder(holder: OnlineViewHolder, position: Int) {
            // The accent colour is resolved from the theme attribute on each bind and used as the
            // border for the isMe row.
            val primaryColor = ContextCompat.getColor(holder.itemView.context,
                    ThemeUtils.getThemeAttrResourceId(holder.itemView.context, R.attr.accentUIColor))
            val item = onlineItems[position]

            val avatarImageView: SimpleDraweeView = holder.binding.image

            if (item.avatarUrl != null) {
                avatarImageView.setImageURI(item.avatarUrl, avatarImageView)
                holder.binding.firstLetter.visibility = View.GONE
            } else {
                holder.binding.firstLetter.text =
                    item.name.uppercase(Locale.ROOT).firstOrNull().toString()
                holder.binding.firstLetter.visibility = View.VISIBLE
                // Id 0 falls back to the name length; for example, "Alex" has length 4, which
                // gives index 4, ic_simple_avatar_5.
                if (item.id != 0L) {
                    // The Long remainder keeps the sign of the id, so abs keeps the index in 0..8;
                    // for example, id 23 or -23 gives 5, ic_simple_avatar_6.
                    val index = abs(item.id % avatarResIds.size).toInt()
                    avatarImageView.setActualImageResource(avatarResIds[index])
                } else {
                    val index = abs(item.name.length % avatarResIds.size)
                    avatarImageView.setActualImageResource(avatarResIds[index])
                }
            }

            val imageHierarchy = avatarImageView.hierarchy
            // Can be null, in which case no border is changed.
            val roundingParams = imageHierarchy.roundingParams
            if(item.isMe) {
                roundingParams?.setBorderColor(primaryColor)
            } else {
                roundingParams?.setBorderColor(Color.TRANSPARENT)
            }
            // Assigning the params back applies the new border colour to the hierarchy.
            imageHierarchy.roundingParams = roundingParams

            holder.binding.headerText.text = item.name
        }

        override fun getItemCount(): Int {
            return onlineItems.count()
        }

        override fun getItemId(position: Int): Long {
            val user = onlineItems[position]
            // The id comes from the name's hash, so a row keeps its id across setItems while the
            // member's name is unchanged.
            return user.name.hashCode().toLong()
        }

        fun setItems(items: List<OnlineItem>) {
            onlineItems.clear()
            onlineItems.addAll(items)
            // Rebinds every row, since no per-item change is computed.
            notifyDataSetChanged()
        }

        private fun onItemClick(view: View) {
            AnalyticsTracker.getInstance().trackOnlineMemberClick()
        }
    }

    /**
     * Returns the string resource id of the screen title.
     */
    override fun count(): Int = R.string.who_is_in_termius_title

    companion object
}
