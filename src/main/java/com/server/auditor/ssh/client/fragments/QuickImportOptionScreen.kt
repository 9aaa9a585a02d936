/*
 * Lets the user pick an import option, then shows that option's steps in the same list.
 * onCreateView fills the recycler with OPTIONS. A tap calls showSteps, which swaps in a step
 * adapter and reveals the start button, and that button calls startImport for the option last
 * shown. Cloud options get two steps and open CloudServersActivity. Every other option gets four
 * steps, starting with the desktop app, and leads to the promo screen.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.billing.ImportOptionAdapter
import app.billing.QuickImportAdapter
import app.ui.binding.QuickImportOptionScreenBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.iaas.base.CloudServersActivity
import com.server.auditor.ssh.client.models.ImportOptionType
import com.server.auditor.ssh.client.models.QuickImportStep

/**
 * The quick-import screen of the hosts section: the import options, then the chosen option's
 * steps. Starting the import opens the cloud's import (CloudServersActivity), or for a desktop
 * app's format the desktop promo, since those hosts are imported by the desktop app.
 */
class QuickImportOptionScreen : Fragment() {

    private var binding: QuickImportOptionScreenBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screen = QuickImportOptionScreenBinding.inflate(inflater, container, false)
        binding = screen
        screen.actionBar.toolbar.setTitle(R.string.hosts_quick_import_menu_item)
        screen.description.setText(R.string.quick_import_options_description)
        screen.quickImportInstructionsRecycler.layoutManager = LinearLayoutManager(requireContext())
        // The adapter calls showSteps with the tapped option.
        screen.quickImportInstructionsRecycler.adapter = ImportOptionAdapter(OPTIONS, ::showSteps)
        return screen.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showSteps(option: ImportOptionType) {
        // A tap arriving after the view is destroyed is ignored.
        val screen = binding ?: return
        screen.importOptionStepsDescription.setText(R.string.quick_import_steps_description)
        screen.importOptionStepsDescription.visibility = View.VISIBLE
        screen.quickImportInstructionsRecycler.adapter = QuickImportAdapter().apply {
            // Cloud options import directly, so they skip the two desktop app steps; every other
            // option first asks the user to download and open the desktop app.
            setInstructions(
                if (option in CLOUDS) listOf(QuickImportStep.ChooseFilesStep(option), QuickImportStep.SyncDataStep.INSTANCE)
                else listOf(
                    QuickImportStep.DownloadDesktopAppStep.INSTANCE, QuickImportStep.OpenDesktopAppStep.INSTANCE,
                    QuickImportStep.ChooseFilesStep(option), QuickImportStep.SyncDataStep.INSTANCE
                )
            )
        }
        screen.startImportButton.visibility = View.VISIBLE
        // Each call replaces the listener, so the button starts the option whose steps are
        // showing.
        screen.startImportButton.setOnClickListener { startImport(option) }
    }

    private fun startImport(option: ImportOptionType) {
        if (option in CLOUDS) {
            // AWS maps to action_aws, and the only other cloud in CLOUDS, DigitalOcean, maps to
            // action_do.
            val action = if (option == ImportOptionType.AWS.INSTANCE) "action_aws" else "action_do"
            startActivity(Intent(requireContext(), CloudServersActivity::class.java).setAction(action))
        } else {
            // The promo replaces whatever fills content_frame, so the hosting activity must
            // contain that container. addToBackStack lets the promo's close return here.
            parentFragmentManager.beginTransaction().replace(R.id.content_frame, QuickImportDesktopPromoScreen())
                .addToBackStack(null).commit()
        }
    }

    private companion object {
        val CLOUDS = listOf(ImportOptionType.AWS.INSTANCE, ImportOptionType.DigitalOcean.INSTANCE)
        /**
         * Clouds come first, so the list shows the two cloud options before the five file formats.
         */
        val OPTIONS = CLOUDS + listOf(
            ImportOptionType.CSV.INSTANCE, ImportOptionType.MobaXTerm.INSTANCE, ImportOptionType.PuTTY.INSTANCE,
            ImportOptionType.SecureCRT.INSTANCE, ImportOptionType.SshConfig.INSTANCE
        )
    }
}
