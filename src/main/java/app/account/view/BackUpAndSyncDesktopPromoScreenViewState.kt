/*
 * Implements ProgressView by passing each call to CommandViewState.apply with the method's name as
 * tag, a Moxy strategy class and the call to run on the view.
 */
package app.account.view

import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import views.CommandViewState

/** Moxy view state of the backup-and-sync desktop promo (ProgressView): initView replays, the rest run once. */
class BackUpAndSyncDesktopPromoScreenViewState : CommandViewState<ProgressView>(), ProgressView {
    /**
     * Shared one-shot strategy for the loading, content, button and error calls. They are
     * delivered once, so a recreated view gets only initView back, not a disabled button or a
     * shown progress.
     */
    private val once = OneExecutionStateStrategy::class.java

    /**
     * The tagged strategy keeps one initView per tag, replacing any older one.
     */
    override fun initView() = apply("initView", AddToEndSingleTagStrategy::class.java) { it.initView() }
    override fun showLoading() = apply("showLoading", once) { it.showLoading() }
    override fun hideLoading() = apply("hideLoading", once) { it.hideLoading() }
    override fun showContent() = apply("showContent", once) { it.showContent() }
    override fun disableButton() = apply("disableButton", once) { it.disableButton() }
    override fun enableButton() = apply("enableButton", once) { it.enableButton() }
    override fun showButtonProgress(buttonState: ProgressButtonState) = apply("showButtonProgress", once) { it.showButtonProgress(buttonState) }
    override fun hideButtonProgress() = apply("hideButtonProgress", once) { it.hideButtonProgress() }
    override fun showErrorMessage(message: String) = apply("showErrorMessage", once) { it.showErrorMessage(message) }
    override fun hideButtonError(buttonState: ProgressButtonState) = apply("hideButtonError", once) { it.hideButtonError(buttonState) }
}
