/*
 * Shows the date a pro trial now runs until, plays a confetti animation and closes the hosting
 * activity when asked. The presenter is built from the extendedUntilDate navigation argument and
 * drives the screen through showSelectedDate, showDatePicker and showSaveDialog. Each of these
 * defers its work with launchWhenStarted, so the binding is only used while the fragment is
 * started. Back presses and the continue button are both passed to the presenter.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.ui.binding.ProTrialExtendedBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialSuccessfullyExtendedPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import fragments.premium.trial.ProTrialSuccessfullyExtendedArgs
import app.datetime.DateFormatHelper
import app.account.view.ProTrialSuccessfullyExtendedView
import java.util.Calendar
import java.util.Locale

class ProTrialSuccessfullyExtended : MvpAppCompatFragment(), ProTrialSuccessfullyExtendedView {

    private val args: ProTrialSuccessfullyExtendedArgs by navArgs()
    private val presenter by moxyPresenter {
        // The presenter receives the extended-until date from the navigation arguments.
        ProTrialSuccessfullyExtendedPresenter(args.extendedUntilDate)
    }
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Holds a value only between onCreateView and onDestroyView, so the fragment keeps no views
     * after they are destroyed.
     */
    private var binding: ProTrialExtendedBinding? = null

    private fun bindExtendedDateInfo(extendedUntilDate: Calendar) {
        // The month is always the full English name, whatever the device locale, so Calendar.MARCH
        // becomes "March". The day comes from DateFormatHelper and the year is the plain numeric
        // field.
        val date = getString(
            R.string.pro_trial_extended_by_date_info,
            DateFormatHelper.getDay(extendedUntilDate),
            extendedUntilDate.getDisplayName(
                Calendar.MONTH,
                Calendar.LONG, Locale.ENGLISH
            ),
            extendedUntilDate.get(Calendar.YEAR)
        )

        requireBinding().trialExtendedByDateInfo.text = date
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With this fragment as lifecycle owner, a back press calls the presenter's close handler
        // instead of the default back behaviour.
        onBackPressedCallback = requireActivity()
            .onBackPressedDispatcher
            .addCallback(this) { presenter.onCloseButtonClicked() }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProTrialExtendedBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        // Removes the callback added in onAttach, so a later attach starts with a single fresh
        // one.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun bindClickListener() {
        requireBinding().continueButton.setOnClickListener { onDoneClicked() }
    }

    override fun showSaveDialog() {
        // launchWhenStarted holds the block until the fragment is at least started, so the
        // activity and views exist when it runs.
        lifecycleScope.launchWhenStarted {
            requireActivity().finish()
        }
    }

    override fun showDatePicker() {
        lifecycleScope.launchWhenStarted {
            requireBinding().confettiAnimation.playAnimation()
        }
    }

    override fun showSelectedDate(extendedUntilDate: Calendar) {
        lifecycleScope.launchWhenStarted {
            bindExtendedDateInfo(extendedUntilDate)
            // The listener is set only here, so the continue button does nothing until
            // showSelectedDate has run.
            bindClickListener()
        }
    }

    private fun onDoneClicked() {
        requirePresenter().onContinueButtonClicked()
    }

    /**
     * Fails immediately if called while there is no view.
     */
    private fun requireBinding() = binding ?: throw IllegalStateException()
    private fun requirePresenter() = presenter
}
