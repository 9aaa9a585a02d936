/*
 * The presenter drives this screen through its view calls. `initView` sets the title, each resume
 * is reported to the presenter, and `startProgressAnimation` turns the lock and reports when it
 * has finished. The binding exists only between `onCreateView` and `onDestroyView`, so view calls
 * outside that window do nothing.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.account.view.DesktopPromoView
import app.ui.binding.BackUpAndSyncProgressBinding
import com.server.auditor.ssh.client.presenters.backupandsync.BackUpAndSyncProgressScreenPresenter
import com.server.auditor.ssh.client.R
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** The vault being set up: the lock turns once, then the desktop app's promo follows. */
class BackUpAndSyncProgressScreen : MvpAppCompatFragment(), DesktopPromoView {

    private val presenter by moxyPresenter { BackUpAndSyncProgressScreenPresenter() }

    private var binding: BackUpAndSyncProgressBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screen = BackUpAndSyncProgressBinding.inflate(inflater, container, false)
        binding = screen
        return screen.root
    }

    override fun onResume() {
        super.onResume()
        // The presenter hears of every resume, including a return to this screen.
        presenter.onResumeScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        binding?.title?.setText(R.string.back_up_and_sync_progress_title)
    }

    override fun startProgressAnimation() {
        // Without a view, nothing turns, and `onAnimationEnd` is never called.
        val lock = binding?.lockImage ?: return
        // The rotation resets to 0 so that every start turns a full 0 to 360 degrees, taking
        // `ANIMATION_DURATION`, or 1000 ms.
        lock.rotation = 0f
        lock.animate().rotation(360f).setDuration(ANIMATION_DURATION).withEndAction { presenter.onAnimationEnd() }
    }

    override fun navigateToDesktopPromoScreen() {
        findNavController().navigate(R.id.action_progress_to_desktopPromo)
    }

    private companion object {
        const val ANIMATION_DURATION = 1000L
    }
}
