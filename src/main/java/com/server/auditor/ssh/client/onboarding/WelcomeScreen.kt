/*
 * Hosts the welcome slides in a ViewPager2 and forwards page changes and button taps to
 * WelcomeScreenPresenter. The presenter answers through the WelcomeView callbacks, which fill the
 * slider, relabel or hide buttons, select pages, or navigate. onCreateView only inflates the
 * layout; the views are looked up in initViews. Because slider and the buttons are lateinit,
 * initViews must run before any other callback that touches them. The companion holds the flow
 * name for the whole process: setFlowName stores it, and showPickYourSetupScreen copies it into
 * savedSetupChoice for later readers.
 */
package com.server.auditor.ssh.client.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.welcome.WelcomeView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.welcome.WelcomeScreenPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The welcome slides of the first start (LoginActivity's welcome flow). The presenter picks the
 * flow (default, or "NextToPickYourSetup") and the slides; this screen shows them and moves on to
 * sign up, log in or the pick-your-setup screen through the login flow's navigation graph.
 */
class WelcomeScreen : MvpAppCompatFragment(), WelcomeView {

    private val presenter by moxyPresenter { WelcomeScreenPresenter() }

    private lateinit var slider: ViewPager2
    private lateinit var imNewButton: Button
    private lateinit var loginButton: Button

    /**
     * One instance per fragment, reused everywhere, so the same object can be unregistered before
     * each registration and again in onDestroyView.
     */
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            presenter.onSlideSelected(position)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.welcome_screen, container, false)

    override fun onDestroyView() {
        // Stops page changes from reaching the presenter after the view is gone. It needs
        // initViews to have set slider, since a lateinit read before that throws.
        slider.unregisterOnPageChangeCallback(pageCallback)
        super.onDestroyView()
    }

    override fun initViews() {
        val view = requireView()
        slider = view.findViewById(R.id.welcome_slider)
        imNewButton = view.findViewById(R.id.welcome_im_new_button)
        loginButton = view.findViewById(R.id.welcome_login_button)
        imNewButton.setOnClickListener { presenter.onNextButtonPressed() }
        loginButton.setOnClickListener { presenter.onLoginPressed() }
        view.findViewById<View>(R.id.welcome_skip_button).setOnClickListener { presenter.onSkipPressed() }
    }

    override fun initWelcomeSlider(pages: List<Int>) {
        slider.adapter = SlidesAdapter(pages)
        // Removing the callback first means repeated initWelcomeSlider calls leave a single
        // registration, so onSlideSelected fires once per page change.
        slider.unregisterOnPageChangeCallback(pageCallback)
        slider.registerOnPageChangeCallback(pageCallback)
    }

    override fun changeImNewButtonToNext() {
        imNewButton.setText(R.string.welcome_next)
    }

    override fun updateLoginButtonVisibility(visible: Boolean) {
        loginButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun preSelectedSlide(slideNumber: Int) {
        // Passing false jumps straight to the page without scrolling; selectSlide below uses the
        // default smooth scroll.
        slider.setCurrentItem(slideNumber, false)
    }

    override fun playSlideAnimation(slideNumber: Int) = Unit

    override fun selectSlide(slideNumber: Int) {
        slider.currentItem = slideNumber
    }

    override fun showSignUpScreen() {
        findNavController().navigate(R.id.action_welcome_to_registration)
    }

    override fun showLoginScreen() {
        findNavController().navigate(R.id.action_welcome_to_login)
    }

    override fun showPickYourSetupScreen() {
        // The flow name is copied only here. Until the user reaches the pick-your-setup screen,
        // getSavedSetupChoice returns null, or whatever an earlier visit in the same process left.
        savedSetupChoice = flowName
        findNavController().navigate(R.id.action_welcome_to_pick_your_setup)
    }

    override fun finishNotInitiated() {
        requireActivity().finish()
    }

    private class SlidesAdapter(private val pages: List<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.welcome_slide, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The page value indexes welcome_slide_texts modulo its size; with 3 texts, a page
            // value of 4 shows texts[1].
            val texts = holder.itemView.resources.getStringArray(R.array.welcome_slide_texts)
            holder.itemView.findViewById<TextView>(R.id.welcome_slide_text).text =
                texts[pages[position] % texts.size]
        }

        /**
         * One page per entry in the list given to initWelcomeSlider.
         */
        override fun getItemCount(): Int = pages.size
    }

    companion object {
        /**
         * Companion fields outlive any single fragment and are shared by all instances until the
         * process ends.
         */
        private var flowName: String? = null
        private var savedSetupChoice: String? = null

        /** The Split treatment of the welcome flow, stored before the flow starts. */
        @JvmStatic
        fun setFlowName(name: String?) {
            flowName = name
        }

        @JvmStatic
        fun getFlowName(): String? = flowName

        /** The flow the user set up from, for the sign-up that follows (null when none). */
        @JvmStatic
        fun getSavedSetupChoice(): String? = savedSetupChoice
    }
}
