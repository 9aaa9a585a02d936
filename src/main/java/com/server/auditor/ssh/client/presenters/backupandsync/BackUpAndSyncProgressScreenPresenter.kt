/*
 * Shows a progress animation when the view first attaches. Once the view reports that the
 * animation has ended, it moves on to the desktop promo screen a quarter second later.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.account.view.DesktopPromoView

class BackUpAndSyncProgressScreenPresenter : MvpPresenter<DesktopPromoView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.startProgressAnimation()
    }

    fun onResumeScreen() {}

    /**
     * The delay runs in presenterScope, so destroying the presenter during the wait cancels the
     * navigation.
     */
    fun onAnimationEnd() {
        presenterScope.launch {
            delay(ANIMATION_END_DELAY)
            viewState.navigateToDesktopPromoScreen()
        }
    }

    companion object {
        private const val ANIMATION_END_DELAY = 250L
    }
}
