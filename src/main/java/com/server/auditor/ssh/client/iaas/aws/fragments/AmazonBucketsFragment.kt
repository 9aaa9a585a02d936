/*
 * Collects an access key, secret key, optional bucket name and region, checks them against S3, and
 * then either opens a list of all buckets or hands one named bucket to a listener. Field text is
 * pushed into a shared activity-scoped view model by text watchers, and observers of that view
 * model's live data write values back into the fields only when they differ, so the two stay in
 * step without looping. Pressing the view button checks the inputs on the main thread and then
 * runs the network probe on a private single-thread coroutine scope. Results and errors return to
 * the main thread before views are touched or credentials saved. The view model is fetched in
 * onCreate, and every later method depends on it.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.RegionUtils
import com.amazonaws.regions.Regions
import com.server.auditor.ssh.client.iaas.aws.AwsEndpointSetting
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
import com.google.android.material.button.MaterialButton
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import analytics.AnalyticsTracker
import base.BaseFragment
import databinding.AwsBucketsListBinding
import app.aws.regions.RegionViewModelDialog
import dalvorio.HostListFragment.BucketChosenListener
import logging.AppLogger
import storage.KeyValueStorage
import app.util.SimpleTextWatcher
import validation.TextFieldValidator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

class AmazonBucketsFragment : BaseFragment() {

    /**
     * A single worker thread means S3 calls run one at a time and off the main thread; it is
     * closed in onDestroy, so nothing may be launched after that.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    /**
     * A supervisor job keeps a failed child from cancelling the scope, so later submits can still
     * launch.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(dispatcher + job)

    /**
     * Set only by newInstance; when null, the single-bucket result is dropped by the safe call in
     * connect.
     */
    private var listener: BucketChosenListener? = null
    /**
     * Assigned in onCreate only when an activity is attached; reading it before then throws.
     */
    private lateinit var awsCredentialsViewModel: AwsCredentialsViewModel
    private var _binding: AwsBucketsListBinding? = null

    /**
     * Throws if read before onCreateView has set the backing field.
     */
    private val binding: AwsBucketsListBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * Built in onViewCreated around the two key fields; validateFields needs both to exist.
     */
    private lateinit var accessKeyValidationManager: TextFieldValidator
    private lateinit var secretTokenValidationManager: TextFieldValidator

    /**
     * Runs after onCreateView, so the binding and the action container already exist here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupActionViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            awsCredentialsViewModel = ViewModelProvider(it).get(
                AwsCredentialsViewModel::class.java
            )
        }
        // The options menu, which holds the forget item, is shown only if at least one of two
        // stored byte values is non-empty; a missing key falls back to an empty array and so
        // counts as absent.
        val storage: KeyValueStorage = AppStorage.getInstance().keyValueStorage

        setHasOptionsMenu(
            storage.get("6177735F6163636573735F6B6579", ByteArray(0)).isNotEmpty() ||
                storage.get("6177735F7365637265745F6B6579", ByteArray(0)).isNotEmpty()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.aws_import_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AwsBucketsListBinding.inflate(inflater, container, false)
        return wrapView(binding.root)
    }

    /**
     * The job is cancelled before the dispatcher is closed, so pending connects get cancellation
     * instead of running on a shut-down executor.
     */
    override fun onDestroy() {
        job.cancel()
        dispatcher.close()
        super.onDestroy()
    }

    /**
     * Only the forget item is handled; returning false for any other item lets other handlers
     * process it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.forget_aws_credentials) {
            // On confirmation the dialog closes, the stored credentials are cleared, the switch
            // visibility is recomputed and the menu item is hidden, since nothing is left to
            // forget.
            AwsCredentialsHelper.showForgetCredentialsDialog(activity) { di: DialogInterface, _: Int ->
                di.dismiss()
                awsCredentialsViewModel.clearAwsCredentials()
                updateSaveCredentialsVisibility()
                item.isVisible = false
            }
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.helpButton.setOnClickListener { showHelp() }

        // Fields are prefilled before the watchers are added, so these setText calls do not echo
        // back into the live data.
        binding.credentials.accessKeyEdit.setText(awsCredentialsViewModel.accessKeyLiveData.value)
        binding.credentials.secretKeyEdit.setText(awsCredentialsViewModel.secretKeyLiveData.value)
        binding.bucketEdit.setText(awsCredentialsViewModel.specificBucketLiveData.value)

        // Each watcher clears its field's error and pushes the text to the view model; the
        // observer below then receives the same value, and setAccessKeyText skips it because the
        // text already matches.
        binding.credentials.accessKeyEdit.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                binding.credentials.accessKeyEdit.error = null
                awsCredentialsViewModel.accessKeyLiveData.value = s.toString()
            }
        })

        binding.credentials.secretKeyEdit.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                binding.credentials.secretKeyEdit.error = null
                awsCredentialsViewModel.secretKeyLiveData.value = s.toString()
            }
        })

        binding.bucketEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                binding.bucketEdit.error = null
                awsCredentialsViewModel.specificBucketLiveData.value = s.toString()
            }
        })

        accessKeyValidationManager = TextFieldValidator(binding.credentials.accessKeyEdit)
        secretTokenValidationManager = TextFieldValidator(binding.credentials.secretKeyEdit)

        // Null values are ignored; values set elsewhere on the view model, such as cleared
        // credentials, reach a field only when they differ from its current text.
        awsCredentialsViewModel.accessKeyLiveData.observe(viewLifecycleOwner) { value: String? -> value?.let { setAccessKeyText(it) } }
        awsCredentialsViewModel.secretKeyLiveData.observe(viewLifecycleOwner) { value: String? -> value?.let { setSecretKeyText(it) } }
        awsCredentialsViewModel.regionLiveData.observe(viewLifecycleOwner) { value: String? ->
            value?.let {
                setRegionText(
                    it
                )
            }
        }
        // The region button is enabled only while the bucket name is null or empty; for example,
        // typing "logs" disables it.
        awsCredentialsViewModel.specificBucketLiveData.observe(viewLifecycleOwner) { value: String? ->
            value?.let { setBucketText(it) }
            binding.regionButton.isEnabled = TextUtils.isEmpty(value)
        }
    }

    /**
     * Runs on the worker thread, where the S3 calls block. Credentials are saved only after a
     * successful probe, and saving, navigation and the listener call switch to the main thread
     * because they touch the view model, fragment manager and views.
     */
    private suspend fun connect(
        awsCredentials: BasicAWSCredentials, region: Region,
        specificBucketName: String, accessKeyId: String, secretTokenKey: String
    ) {
        val s3 = AwsEndpointSetting.s3Client(requireContext(), awsCredentials, region)

        // Without a bucket name all buckets are listed, otherwise the given bucket is opened directly
        if (specificBucketName.isEmpty()) {
            try {
                // The returned list is discarded; the call only proves the keys work.
                s3.listBuckets()
                withContext(Dispatchers.Main) {
                    saveAwsS3Credentials(
                        accessKeyId,
                        secretTokenKey,
                        specificBucketName,
                        region.name
                    )
                    openBucketsList()
                }
                AnalyticsTracker.getInstance().trackSuccess()
            } catch (e: RuntimeException) {
                AnalyticsTracker.getInstance().trackError(e.message)
                withContext(Dispatchers.Main) {
                    AppLogger.logException(e)
                    // Error text is set only while the fragment is at least resumed; otherwise the
                    // failure is logged and tracked but not shown.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        binding.credentials.accessKeyEdit.error =
                            getString(R.string.aws_s3_access_key_invalid)
                        binding.credentials.secretKeyEdit.error =
                            getString(R.string.aws_s3_secret_token_invalid)
                    }
                }
            }
        } else {
            try {
                // Listing the objects checks both the keys and access to that one bucket.
                s3.listObjects(specificBucketName)
                withContext(Dispatchers.Main) {
                    saveAwsS3Credentials(
                        accessKeyId,
                        secretTokenKey,
                        specificBucketName,
                        region.name
                    )
                    AnalyticsTracker.getInstance().trackSuccess()
                    // The connection carries the raw keys and a Bucket built from the name alone,
                    // with the region's name.
                    listener?.onBucketChosen(
                        HostBucketWrapper(
                            SftpFragment.S3Connection(
                                accessKeyId,
                                secretTokenKey,
                                Bucket(specificBucketName),
                                region.name
                            )
                        )
                    )
                }
            } catch (e: RuntimeException) {
                AnalyticsTracker.getInstance().trackError(e.message)
                withContext(Dispatchers.Main) {
                    AppLogger.logException(e)
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        binding.credentials.accessKeyEdit.error =
                            getString(R.string.aws_s3_access_key_invalid)
                        binding.credentials.secretKeyEdit.error =
                            getString(R.string.aws_s3_secret_token_invalid)
                        // The bucket field is marked as well, since a failure here may come from
                        // the name as much as from the keys.
                        binding.bucketEdit.error =
                            getString(R.string.aws_s3_specific_bucket_name_invalid)
                    }
                }
            }
        }
    }

    /**
     * Writing only on a difference stops a loop: setText fires the watcher, which sets the live
     * data to the same value, and the repeat call then does nothing.
     */
    private fun setSecretKeyText(text: String) {
        if (text != binding.credentials.secretKeyEdit.text.toString()) {
            binding.credentials.secretKeyEdit.setText(text)
            updateSaveCredentialsVisibility()
        }
    }

    private fun showHelp() {
        RegionViewModelDialog(activity).show()
    }

    private fun setBucketText(bucketName: String) {
        if (bucketName != binding.bucketEdit.text.toString()) {
            binding.bucketEdit.setText(bucketName)
        }
    }

    /**
     * Values come from the view model, not the fields, and null counts as empty. For example,
     * access "A" with secret "" goes to validateFields and no network call is made.
     */
    private fun submitCredentials() {
        AnalyticsTracker.getInstance().trackSubmit()

        val accessKey = awsCredentialsViewModel.accessKeyLiveData.value ?: ""
        val secretToken = awsCredentialsViewModel.secretKeyLiveData.value ?: ""
        val specificBucket = awsCredentialsViewModel.specificBucketLiveData.value ?: ""
        val regionName = awsCredentialsViewModel.regionLiveData.value ?: ""

        if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretToken)) {
            binding.credentials.accessKeyEdit.error = null
            binding.credentials.secretKeyEdit.error = null
            // An empty region name falls back to the SDK's default region; a non-empty name is
            // looked up through RegionUtils.
            val region: Region = if (regionName.isNotEmpty()) {
                RegionUtils.getRegion(regionName) as Region
            } else {
                Region.getRegion(Regions.DEFAULT_REGION)
            }
            val basicAWSCredentials = BasicAWSCredentials(
                accessKey,
                secretToken
            )
            // launch returns at once, so repeated presses queue further connects on the single
            // worker thread.
            scope.launch {
                connect(
                    basicAWSCredentials,
                    region,
                    specificBucket,
                    accessKey,
                    secretToken
                )
            }
        } else {
            validateFields()
        }
    }

    /**
     * Called only when a key is missing: each empty key field gets the required-field error, and a
     * toast appears if the region is also null or empty.
     */
    private fun validateFields() {
        accessKeyValidationManager.validateWithResource(R.string.required_field) { it: String ->
            !TextUtils.isEmpty(it)
        }
        secretTokenValidationManager.validateWithResource(R.string.required_field) { it: String ->
            !TextUtils.isEmpty(it)
        }
        if (TextUtils.isEmpty(awsCredentialsViewModel.regionLiveData.value)) {
            Toast.makeText(activity, R.string.incorrect_region, Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * An empty value shows the choose-region label and a non-empty one shows the name; the button
     * is written only when its text differs.
     */
    private fun setRegionText(regionValue: String) {
        val defaultRegion: String = getString(R.string.choose_region)

        if (TextUtils.isEmpty(regionValue) &&
            defaultRegion != binding.regionButton.text.toString()
        ) {
            binding.regionButton.setText(R.string.choose_region)
        } else if (!TextUtils.isEmpty(regionValue) && binding.regionButton.text.toString() != regionValue) {
            binding.regionButton.text = regionValue
        }
    }

    private fun setAccessKeyText(accessKey: String) {
        if (accessKey != binding.credentials.accessKeyEdit.text.toString()) {
            binding.credentials.accessKeyEdit.setText(accessKey)
            updateSaveCredentialsVisibility()
        }
    }

    /**
     * The container is replaced only while the fragment is at least started, so a result that
     * arrives after the fragment stopped causes no transaction.
     */
    private fun openBucketsList() {
        lifecycle.currentState.also {
            if (it.isAtLeast(Lifecycle.State.STARTED)) {
                activity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.replace(R.id.container, S3BucketsFragment.newInstance(listener))
                    ?.commit()
            }
        }
    }

    /**
     * Credentials are persisted only when the keep flag is set; otherwise nothing is saved.
     */
    private fun saveAwsS3Credentials(
        accessKeyId: String, secretTokenKey: String, specificBucket: String,
        region: String
    ) {
        val keepCredentials: Boolean = awsCredentialsViewModel.isKeepCredentials
        if (keepCredentials) {
            awsCredentialsViewModel.keepAwsS3Credentials(
                accessKeyId,
                secretTokenKey,
                specificBucket,
                region
            )
        }
    }

    /**
     * Clearing the container first keeps repeated calls from stacking copies of the action layout.
     */
    private fun setupActionViews() {
        val container = binding.root.findViewById<FrameLayout>(R.id.import_action_container)
        val inflater = LayoutInflater.from(container.context)

        container.removeAllViews()
        inflater.inflate(R.layout.aws_view_buckets_action_layout, container, true)

        val saveCredentialsSwitch: SwitchCompat =
            binding.root.findViewById(R.id.save_credentials_switch)
        val viewBucketsButton: MaterialButton =
            binding.root.findViewById(R.id.view_buckets_button)

        // The switch shows the view model's keep flag and writes each change straight back to it.
        saveCredentialsSwitch.isChecked = awsCredentialsViewModel.isKeepCredentials
        saveCredentialsSwitch.setOnCheckedChangeListener { _: CompoundButton?, checked: Boolean ->
            awsCredentialsViewModel.isKeepCredentials = checked
        }
        viewBucketsButton.setOnClickListener { submitCredentials() }
    }

    /**
     * The switch is hidden when both keys are non-empty and shown otherwise; it runs after a key
     * field changes and after credentials are forgotten.
     */
    private fun updateSaveCredentialsVisibility() {
        val saveCredentialsSwitch = binding.root.findViewById<SwitchCompat>(R.id.save_credentials_switch)
        val accessKey = awsCredentialsViewModel.accessKeyLiveData.value
        val secretToken = awsCredentialsViewModel.secretKeyLiveData.value
        if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretToken)) {
            saveCredentialsSwitch.visibility = View.GONE
        } else {
            saveCredentialsSwitch.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * The listener goes straight into the field rather than the arguments bundle, so only this
         * factory sets it.
         */
        fun newInstance(listener: BucketChosenListener?): AmazonBucketsFragment {
            val fragment = AmazonBucketsFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
