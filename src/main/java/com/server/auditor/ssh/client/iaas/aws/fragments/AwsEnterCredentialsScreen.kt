/*
 * Shows a form for an AWS access key, secret key, region and optional bucket name, and hands each
 * user action to an AwsCredentialsPresenter, which answers through the BucketAccessView methods to
 * fill fields, show errors, toggle loading and navigate. Form data is read on demand into an
 * AwsCredentialsModel and sent to the presenter. Results come back either as a bucket list passed
 * to the S3 buckets destination or as one bucket returned to the calling activity. The binding
 * exists only between onCreateView and onDestroyView, and each view callback runs its body through
 * whenCreated.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.presenters.sftp.AwsCredentialsPresenter
import databinding.AwsEnterCredentialsBinding
import ui.fragments.whenCreated
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.aws.regions.AwsCredentialsModel
import app.aws.regions.RegionCallbackDialog
import app.aws.regions.RegionSelectionListener
import app.util.Snackbars
import app.account.view.BucketAccessView

class AwsEnterCredentialsScreen : MvpAppCompatFragment(), BucketAccessView, RegionSelectionListener {

    /**
     * Nullable backing field, because a fragment can outlive its view and the binding must be
     * dropped in onDestroyView.
     */
    private var _binding: AwsEnterCredentialsBinding? = null
    /**
     * Any access outside the view's lifetime throws IllegalStateException instead of touching a
     * destroyed view.
     */
    private val binding
        get() = _binding ?: throw IllegalStateException()

    private val presenter by moxyPresenter { AwsCredentialsPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = AwsEnterCredentialsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the destroyed hierarchy is not kept alive; any later binding
        // access throws.
        _binding = null
    }

    override fun initView() = whenCreated {
            binding.iilToolbar.itlTitle.setText(getString(R.string.aws_credentials_title))
            binding.iilToolbar.itlBackArrow.setOnClickListener { presenter.onBackButtonPressed() }
            binding.vAwsBucketOptions.vrRootButton.setOnClickListener {
                // The form and the save switch are read at click time, so the presenter gets what
                // is on screen at that moment, not values taken when initView ran.
                presenter.onViewBucketsButtonPressed(
                    collectCredentials(),
                    binding.vAwsBucketOptions.voSaveCredentialsSwitch.isChecked
                )
            }
            binding.vAwsBucketOptions.voSaveCredentialsSwitch.setOnCheckedChangeListener { _, isChecked ->
                presenter.onSaveCredentialsSwitchStateChanged(isChecked)
            }
            binding.aeRegionLayout.setOnClickListener { presenter.onRegionLayoutPressed() }
            binding.iilToolbar.itlThreeDotsMenu.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                R.drawable.ic_dots_vertical
            ))
            binding.iilToolbar.itlThreeDotsMenu.setOnClickListener { presenter.onClearMenuClicked() }
        }

    /**
     * Fields are read in the order access key, secret, region label, bucket; the region text may
     * be the choose_region placeholder, since setRegionValue writes that when no region is set.
     */
    fun collectCredentials() = AwsCredentialsModel(
            binding.voUserAccessKey.text.toString(),
            binding.voUserSecretAccessKey.text.toString(),
            binding.aeRegionName.text.toString(),
            binding.voBucketName.text.toString()
        )

    override fun navigateToBucketsList(buckets: List<HostBucketWrapper>) = whenCreated {
            // Converted because the generated navigation action takes an array argument.
            val bucketsArray = buckets.toTypedArray()
            val action = AwsEnterCredentialsDirections.actionToS3BucketsList(bucketsArray)
            findNavController().navigate(action)
    }

    override fun showLoadingLayout()  = whenCreated {
        binding.aLoadingLayout.visibility = View.VISIBLE
    }

    override fun hideLoadingLayout() = whenCreated {
        binding.aLoadingLayout.visibility = View.GONE
    }

    override fun navigateUp() = whenCreated {
        // Without anything to go back to in the navigation graph, the hosting activity is closed
        if (findNavController().previousBackStackEntry != null) {
            findNavController().popBackStack()
        } else {
            requireActivity().finish()
        }
    }

    override fun showOfflineError() = whenCreated {
       // view can be null once the view hierarchy is gone, in which case no snackbar is shown.
       view?.let {
           Snackbars.Companion
               .makeErrorSnackbarFromResId(requireActivity(), it, R.string.aws_network_error, Snackbar.LENGTH_LONG)
               .show()
       }
    }

    override fun showSecretTokenFieldErrorMessage(errorMessage: String) = whenCreated  {
        binding.voUserSecretAccessKey.error = errorMessage
    }

    override fun showAccessKeyFieldError(errorMessage: String) = whenCreated  {
        binding.voUserAccessKey.error = errorMessage
    }

    override fun setSecretTokenValue(secretTokenValue: String) = whenCreated  {
        // Skipping an identical setText keeps the cursor in place and avoids firing text listeners
        // when the presenter echoes back the same value; setAccessKeyValue and
        // setSpecificBucketValue use the same check.
        if (binding.voUserSecretAccessKey.text.toString() != secretTokenValue) {
            binding.voUserSecretAccessKey.setText(secretTokenValue)
        }
    }

    override fun setAccessKeyValue(accessKeyValue: String) = whenCreated  {
        if (binding.voUserAccessKey.text.toString() != accessKeyValue) {
            binding.voUserAccessKey.setText(accessKeyValue)
        }
    }

    override fun setSpecificBucketValue(specificBucket: String) = whenCreated  {
        if (binding.voBucketName.text.toString() != specificBucket) {
            binding.voBucketName.setText(specificBucket)
        }
    }

    override fun showRegionFieldErrorMessage(errorMessage: String) = whenCreated  {
        // Unlike the key fields, which get an inline error, region errors appear as a Toast.
        Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_LONG).show()
    }

    override fun setRegionValue(region: String) = whenCreated  {
        val defaultRegionName = getString(R.string.choose_region)
        // An empty region shows the placeholder, but only if it is not already shown; a non-empty
        // value such as "us-east-1" replaces any different text, and identical text is left alone.
        if (TextUtils.isEmpty(region) && defaultRegionName != binding.aeRegionName.text.toString()) {
            binding.aeRegionName.text = getString(R.string.choose_region)
        } else if (!TextUtils.isEmpty(region) && binding.aeRegionName.text.toString() != region ) {
            binding.aeRegionName.text = region
        }
    }

    override fun hideClearMenu() = whenCreated {
        binding.iilToolbar.itlThreeDotsMenu.visibility = View.GONE
    }

    override fun showClearMenu() = whenCreated {
        binding.iilToolbar.itlThreeDotsMenu.visibility = View.VISIBLE
    }

    override fun connectToBucket(hostBucketWrapper: HostBucketWrapper) = whenCreated {
        // Hands the chosen bucket back to the calling activity
        val intent = Intent()
        // The cast selects the Parcelable overload of putExtra, so the receiver must read
        // "selected_aws_host" as a Parcelable.
        intent.putExtra("selected_aws_host", hostBucketWrapper as android.os.Parcelable)
        // The result code is the literal 1002, and the calling activity must compare against that
        // same value.
        requireActivity().setResult(1002, intent)
        requireActivity().finish()
    }

    override fun openClearPopupMenu() = whenCreated {
        val popup = PopupMenu(requireContext(), binding.iilToolbar.itlThreeDotsMenu)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.aws_import_menu, popup.menu)
        popup.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.forget_aws_credentials -> presenter.onForgetAwsCredentialsButtonClicked()
            }
            // Returns false for every item, so the click is reported as not consumed; forgetting
            // credentials happens only through the presenter call.
            false
        }
        popup.show()
    }

    override fun showRegionDialog() = whenCreated {
        // This fragment is passed as the RegionSelectionListener, so the dialog's choice comes
        // back through onRegionSelected.
        RegionCallbackDialog(requireContext(), this@AwsEnterCredentialsScreen).show()
    }

    override fun onRegionSelected(regionName: String) = whenCreated {
        // The selection goes straight to setRegionValue; the presenter is not told of it here.
        setRegionValue(regionName)
    }
}
