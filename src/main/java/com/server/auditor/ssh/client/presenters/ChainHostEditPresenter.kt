package com.server.auditor.ssh.client.presenters

import android.text.SpannableStringBuilder
import app.account.view.ChainHostEditView
import com.server.auditor.ssh.client.app.AppInstance
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import icons.OsIconProvider
import moxy.MvpPresenter

/**
 * Edits the chain of jump hosts in front of a host or a group (finalHostName). Hosts picked on
 * the selection screen are added at the end; saving hands the chain back, keeping its config id.
 */
class ChainHostEditPresenter(
    private val finalHostName: String,
    private val chainingHost: ChainingHost?,
    private val chainingType: String?,
    private val hostId: Long,
) : MvpPresenter<ChainHostEditView>() {

    private val hosts = ArrayList<Host>(chainingHost?.hostList.orEmpty())

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.updateTitle(SpannableStringBuilder(finalHostName))
        viewState.updateFinalHostName(finalHostName)
        val finalHost = if (hostId != -1L) findHost(hostId) else null
        viewState.updateFinalHostIcon(finalHost?.osModelType ?: OsIconProvider.HostChainOption.unknown)
        viewState.updateChainHostsList(ArrayList(hosts))
    }

    private fun findHost(id: Long): Host? = AppInstance.getInstance().hostRepository.getHostByLocalId(id)

    fun onAddHostClicked() {
        // The hosts already in the chain, and the host the chain leads to, can't be picked.
        val filtered = hosts.map { it.id }.toMutableList()
        if (hostId != -1L) filtered.add(hostId)
        viewState.openHostSelectionScreen(filtered.toLongArray())
    }

    /** A host id from the selection screen; -1 (nothing chosen) and hosts already in the chain are skipped. */
    fun onHostSelected(id: Long) {
        if (hosts.any { it.id == id }) return
        val host = findHost(id) ?: return
        hosts.add(host)
        viewState.updateChainHostsList(ArrayList(hosts))
    }

    fun onRemoveHostClicked(position: Int) {
        hosts.removeAt(position)
        viewState.updateChainHostsList(ArrayList(hosts))
    }

    fun onClearClicked() {
        hosts.clear()
        viewState.clearChainList()
        viewState.updateChainHostsList(ArrayList(hosts))
    }

    fun onSaveClicked() {
        viewState.saveChainHost(ChainingHost(chainingHost?.sshConfigId, ArrayList(hosts)))
    }

    fun onBackPressed() {
        viewState.navigateUp()
    }
}
