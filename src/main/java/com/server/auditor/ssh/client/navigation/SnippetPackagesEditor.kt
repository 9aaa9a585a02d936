/*
 * Serves as the screen for editing a snippet package and as the view for
 * SnippetPackageEditorPresenter. User input flows out to the presenter: save and cancel clicks,
 * every change to the name field, and each choice in the scope spinner. The presenter calls back
 * the view methods here to update the layout: toggling the save button, showing either the scope
 * spinner or a fixed personal or team label, showing alerts, and setting the title and name. Each
 * of those callbacks runs inside whenCreated and reaches the layout only through requiredBinding.
 * The screen closes by finishing the host activity with a result code.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.SnippetPackageEditorPresenter
import app.ui.binding.SnippetPackagesEditorBinding
import ui.fragments.whenCreated
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import packageeditor.EditPackageArgs
import app.util.ThemeUtils.getThemeAttrResourceId
import app.account.view.SnippetPackageEditorView

class SnippetPackagesEditor : MvpAppCompatFragment(R.layout.snippet_packages_editor_layout), SnippetPackageEditorView {
    private val viewModel: EditPackageArgs by navArgs()
    /**
     * The Moxy delegate stores the presenter under a fixed tag made of the presenter class name
     * plus ".presenter". Its factory builds the presenter from the packageId passed in the
     * navigation arguments.
     */
    private val presenter: SnippetPackageEditorPresenter by MoxyKtxDelegate(
        mvpDelegate,
        SnippetPackageEditorPresenter::class.java.name + ".presenter"
    ) {
        SnippetPackageEditorPresenter(viewModel.packageId)
    }


    /**
     * Holds a value only between onCreateView and onDestroyView. It is cleared on destroy so the
     * fragment does not keep the destroyed view hierarchy alive.
     */
    private var binding: SnippetPackagesEditorBinding? = null
    /**
     * Throws an IllegalStateException with no message if the layout is touched while binding is
     * null, for example after onDestroyView.
     */
    private val requiredBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated through the fragment's own layoutInflater, not the inflater
        // parameter, and is not attached to the container. The root returned here replaces
        // whatever super.onCreateView produced, even though the constructor also names a layout.
        binding = SnippetPackagesEditorBinding.inflate(layoutInflater, container, false)
        return requiredBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun disableSaveButton() {
        whenCreated {
            requiredBinding.actionBar.saveButton.isEnabled = false
            // Half alpha makes the disabled button look dimmed; enableSaveButton sets it back to
            // full alpha.
            requiredBinding.actionBar.saveButton.alpha = 0.5f
        }
    }

    override fun showWithoutScopeSelector() {
        whenCreated {
            // Both scope views are hidden, so the screen shows no scope information at all.
            requiredBinding.scopeSelectionLayout.visibility = View.GONE
            requiredBinding.scopeTypeLayout.visibility = View.GONE
        }
    }

    override fun showExistPackageNameAlert() {
        whenCreated {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_package_the_same_name_alert_title)
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }


    override fun initView() {
        whenCreated {
            // Method references are used as click listeners; the View argument they receive is
            // ignored by both handlers.
            requiredBinding.actionBar.saveButton.setOnClickListener(::onSaveClicked)
            requiredBinding.actionBar.cancelButton.setOnClickListener(::onCancelClicked)

            //check writing name for snippet
            requiredBinding.nameEditText.addTextChangedListener(NameTextWatcher(this@SnippetPackagesEditor))

            //snippet packages scope
            requiredBinding.sharingStateSpinner.onItemSelectedListener = ScopeSelectedListener(this@SnippetPackagesEditor)
        }
    }

    override fun navigateUp() {
        whenCreated {
            val activity: Activity = requireActivity()
            // Cancelling finishes the whole host activity, not just this fragment.
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    override fun closeScreenAfterSaving(packageId: Long) {
        whenCreated {
            val activity: Activity = requireActivity()
            val data = Intent()
            data.putExtra("savedPackageIdKey", packageId)
            // Callers must check for result code 178 and read the saved id from the
            // "savedPackageIdKey" extra.
            activity.setResult(178, data)
            activity.finish()
        }
    }

    override fun updateTitle(title: String) {
        whenCreated {
            requiredBinding.actionBar.title.text = title
        }
    }

    override fun enableSaveButton() {
        whenCreated {
            requiredBinding.actionBar.saveButton.isEnabled = true
            requiredBinding.actionBar.saveButton.alpha = 1f
        }
    }

    override fun showScopeSelector() {
        whenCreated {
            requiredBinding.scopeSelectionLayout.visibility = View.VISIBLE
            requiredBinding.scopeTypeLayout.visibility = View.GONE
            // Reports the spinner's current position right away, so the presenter learns the scope
            // that is already selected instead of waiting for the selection listener.
            presenter.onScopeSelected(requiredBinding.sharingStateSpinner.selectedItemPosition)
        }
    }

    override fun showPersonalStateOfPackage() {
        whenCreated {
            requiredBinding.scopeSelectionLayout.visibility = View.GONE
            requiredBinding.scopeTypeLayout.visibility = View.VISIBLE
            // With the spinner hidden, the scope is shown read-only as a title and icon;
            // showTeamStateOfPackage does the same with the team label and icon.
            requiredBinding.scopeTypeTitle.text = getString(R.string.snippet_package_personal_scope_label)
            val scopeIcon = ContextCompat.getDrawable(
                requireActivity(),
                getThemeAttrResourceId(requireContext(), R.attr.personal_scope_icon)
            )
            // The icon drawable comes from a theme attribute, so it follows the current theme, and
            // it is set as the view's background.
            requiredBinding.scopeTypeIcon.background = scopeIcon
        }
    }

    override fun showNotEnoughPermissionAlert() {
        whenCreated {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.alert_edit_only_owner)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun showTeamStateOfPackage() {
        whenCreated {
            requiredBinding.scopeSelectionLayout.visibility = View.GONE
            requiredBinding.scopeTypeLayout.visibility = View.VISIBLE
            requiredBinding.scopeTypeTitle.text = getString(R.string.snippet_package_team_scope_label)
            val scopeIcon = ContextCompat.getDrawable(
                requireActivity(),
                getThemeAttrResourceId(requireContext(), R.attr.team_scope_icon)
            )
            requiredBinding.scopeTypeIcon.background = scopeIcon
        }
    }

    override fun setName(label: Editable) {
        whenCreated {
            requiredBinding.nameEditText.setText(label)
        }
    }


    private fun onSaveClicked(view: View) {
        this.presenter.onSaveButtonClicked()
    }

    private fun onCancelClicked(view: View) {
        this.presenter.onCancelButtonClicked()
    }

    /**
     * Only afterTextChanged does any work: it passes the whole edited text, which may be null, to
     * the presenter.
     */
    private class NameTextWatcher(private val editor: SnippetPackagesEditor) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            editor.presenter.onNameChanged(s)
        }
    }

    /**
     * Passes the selected spinner position straight to the presenter; an empty selection is
     * ignored.
     */
    private class ScopeSelectedListener(private val editor: SnippetPackagesEditor) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            editor.presenter.onScopeSelected(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }
}
