package app.account.view

import app.ui.viewstate.CommandViewState
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState
import moxy.viewstate.strategy.AddToEndSingleStrategy

/** Moxy view state of the backup-and-sync desktop promo (ProgressView): initView replays, the rest run once. */
class BackUpAndSyncDesktopPromoScreenViewState : CommandViewState<ProgressView>(), ProgressView {
    override fun initView() = send("initView", AddToEndSingleStrategy::class.java) { it.initView() }
    override fun showLoading() = send("showLoading") { it.showLoading() }
    override fun hideLoading() = send("hideLoading") { it.hideLoading() }
    override fun showContent() = send("showContent") { it.showContent() }
    override fun disableButton() = send("disableButton") { it.disableButton() }
    override fun enableButton() = send("enableButton") { it.enableButton() }
    override fun showButtonProgress(buttonState: ProgressButtonState) = send("showButtonProgress") { it.showButtonProgress(buttonState) }
    override fun hideButtonProgress() = send("hideButtonProgress") { it.hideButtonProgress() }
    override fun showErrorMessage(message: String) = send("showErrorMessage") { it.showErrorMessage(message) }
    override fun hideButtonError(buttonState: ProgressButtonState) = send("hideButtonError") { it.hideButtonError(buttonState) }
}
