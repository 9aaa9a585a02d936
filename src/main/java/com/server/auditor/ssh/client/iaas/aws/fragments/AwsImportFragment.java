/*
 * Collects an AWS access key, secret key and region, loads EC2 instances with them and hands the
 * mapped hosts to AwsImportMessages. The input fields and an activity-scoped
 * AwsCredentialsViewModel are kept in step both ways: text watchers write into its LiveData, and
 * observers write back only when the text differs. startImport checks the three values, may save
 * them through the view model, then starts Ec2InstancesLoader. onLoadFinished either marks both
 * inputs wrong when the result is null or maps the instances and replaces this screen.
 * setupContent reads the view model that onCreate assigns.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.Tag;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import app.aws.regions.RegionViewModelDialog;

import app.ui.cloudimport.BaseHostEditorFragment;

import storage.KeyValueStorage;

import java.util.ArrayList;
import java.util.List;

import app.util.SimpleTextWatcher;

import validation.TextFieldValidator;

import ec2.Ec2InstancesLoader;

import zalmelia.HostImportItem;

import logging.AppLogger;

import logging.CrashReporter;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

public class AwsImportFragment extends BaseHostEditorFragment<Instance> implements LoaderManager.LoaderCallbacks<List<Instance>> {

    /**
     * One ID serves every import; onLoadFinished destroys that loader, so the next initLoader call
     * builds a new one with fresh arguments.
     */
    private static final int AWS_LOADER_ID = 1;

    private MaterialEditText accessKeyInput;
    private MaterialEditText secretKeyInput;
    private TextFieldValidator accessKeyValidator;
    private TextFieldValidator secretKeyValidator;
    private TextView regionView;
    /**
     * Default region, used until onRegionChanged replaces it with the chosen region name.
     */
    private String region = "us-east-1";
    private SwitchCompat saveCredentialsSwitch;
    private AwsCredentialsViewModel viewModel;
    /**
     * Set at the start of startImport, even when validation then fails; onDetach reports a user
     * cancel only while this is still false.
     */
    private boolean importStarted = false;

    /**
     * manage_credentials is read in onCreate, to enable the options menu, and in
     * onPrepareOptionsMenu, to show the forget item.
     */
    public static AwsImportFragment newInstance(boolean manageCredentials) {
        Bundle args = new Bundle();
        args.putBoolean("manage_credentials", manageCredentials);
        AwsImportFragment fragment = new AwsImportFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int count() {
        return R.string.import_aws_hosts;
    }

    @Override
    protected void setupContent(LayoutInflater inflater, View view) {
        ViewGroup containerForContent = view.findViewById(R.id.container);
        inflater.inflate(R.layout.aws_import_layout, containerForContent, true);
        accessKeyInput = containerForContent.findViewById(R.id.editForAccessKey);
        secretKeyInput = containerForContent.findViewById(R.id.editForSecretKey);

        accessKeyValidator = new TextFieldValidator(accessKeyInput);
        secretKeyValidator = new TextFieldValidator(secretKeyInput);

        view.findViewById(R.id.regionLayout).setOnClickListener(this::onRegionClick);
        regionView = view.findViewById(R.id.regionTextView);

        // The fields are seeded from the view model before the watchers are attached, so this
        // first setText does not write back into the LiveData.
        accessKeyInput.setText(viewModel.getAccessKeyLiveData().getValue());
        accessKeyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                accessKeyInput.setError(null);
                viewModel.getAccessKeyLiveData().setValue(editable.toString());
            }
        });

        secretKeyInput.setText(viewModel.getSecretKeyLiveData().getValue());
        secretKeyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                secretKeyInput.setError(null);
                viewModel.getSecretKeyLiveData().setValue(editable.toString());
            }
        });

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed even
        // though the view model outlives it.
        viewModel.getAccessKeyLiveData().observe(getViewLifecycleOwner(), this::onAccessKeyChanged);
        viewModel.getSecretKeyLiveData().observe(getViewLifecycleOwner(), this::onSecretKeyChanged);
        viewModel.getRegionLiveData().observe(getViewLifecycleOwner(), this::onRegionChanged);

        KeyValueStorage keyValueStorage = TermiusStorage
                .getInstance()
                .getKeyValueStorage();

        // A stored value with at least one byte locks the matching input; a missing entry returns
        // the empty default and leaves the field editable.
        byte[] accessKey = keyValueStorage.getBytes("6150B9DD15CA7CE6C1BE16FFDD83",
                new byte[]{});
        setAccessKeyEnabled(accessKey.length == 0);

        byte[] secretKey = keyValueStorage.getBytes("617F64535997E3A43AE129A5C868",
                new byte[]{});
        setSecretKeyEnabled(secretKey.length == 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupImportAction();
        updateSaveSwitchVisibility();
    }

    /**
     * An empty name shows the choose_region label. region copies the chosen name, so it is empty in
     * that case.
     */
    private void onRegionChanged(String regionName) {
        AppLogger.debug("onChange region=%s", regionName);

        String chooseString = getString(R.string.choose_region);
        if (TextUtils.isEmpty(regionName)) {
            // Both branches compare with the current text first, so a repeated value does not
            // reset the label.
            if (!chooseString.equals(regionView.getText().toString())) {
                regionView.setText(R.string.choose_region);
            }
        } else if (!regionView.getText().toString().equals(regionName)) {
            regionView.setText(regionName);
        }
        region = TextUtils.isEmpty(regionName) ? "" : regionName;
    }

    private void onAccessKeyChanged(String accessKey) {
        AppLogger.debug("onChange access");

        // The check breaks a loop: setText would fire afterTextChanged, which writes the LiveData
        // again, which would call this observer again.
        if (!accessKeyInput.getText().toString().equals(accessKey)) {
            accessKeyInput.setText(accessKey);
        }
    }

    private void onSecretKeyChanged(String secretKey) {
        AppLogger.debug("onChange secret");

        if (!secretKeyInput.getText().toString().equals(secretKey)) {
            secretKeyInput.setText(secretKey);
        }
    }

    /**
     * Enabling makes the field editable and focusable again; disabling also sets TYPE_NULL, so no
     * soft keyboard opens for it.
     */
    private void setAccessKeyEnabled(boolean enabled) {
        if(enabled) {
            accessKeyInput.setEnabled(true);
            // postInvalidate queues a redraw after the input type change.
            accessKeyInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            accessKeyInput.setFocusable(true);
            accessKeyInput.postInvalidate();
        }
        else {
            accessKeyInput.setEnabled(false);
            accessKeyInput.setInputType(InputType.TYPE_NULL);
            accessKeyInput.setFocusable(false);
        }
    }

    private void setSecretKeyEnabled(boolean enabled) {
        if(enabled) {
            secretKeyInput.setEnabled(true);
            secretKeyInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            secretKeyInput.setFocusable(true);
            secretKeyInput.postInvalidate();
        }
        else {
            secretKeyInput.setEnabled(false);
            secretKeyInput.setInputType(InputType.TYPE_NULL);
            secretKeyInput.setFocusable(false);
        }
    }

    private void onRegionClick(View view) {
        showRegionPicker();
    }

    private void showRegionPicker() {
        RegionViewModelDialog dialog = new RegionViewModelDialog(getActivity());
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);

        // Forgetting clears the stored credentials in the shared view model and then closes the
        // whole activity, not just this fragment.
        if (item.getItemId() == R.id.forget_aws_credentials) {
            viewModel.clearAwsCredentials();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        return result;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem relies on onCreateOptionsMenu having inflated aws_import_menu first. The item
        // is visible only when manage_credentials is present and true; otherwise it is false.
        menu.findItem(R.id.forget_aws_credentials).setVisible(getArguments().containsKey("manage_credentials") ?
                getArguments().getBoolean("manage_credentials", false) :
                false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.aws_import_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity != null) {
            // Undoes the FLAG_SECURE that onCreate may set. It is cleared whether or not it was
            // set, so secure mode ends for the activity when this fragment is destroyed.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!importStarted) {
            AnalyticsTracker.getInstance().track(AnalyticsConstants.AwsImportResult.USER_CANCELED);
        }
    }

    /**
     * Runs only when startImport finds a missing value; it marks each empty key field as required
     * and shows a toast when region is empty, for instance after an empty region name arrives from
     * the picker.
     */
    private void validateInput() {
        accessKeyValidator.validateWithResource(R.string.required_field, input -> !TextUtils.isEmpty(input));

        secretKeyValidator.validateWithResource(R.string.required_field, input -> !TextUtils.isEmpty(input));

        if (TextUtils.isEmpty(region)) {
            Toast.makeText(getActivity(), R.string.incorrect_region, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to the activity, so other fragments in it, such as
        // S3BucketsTabFragment, share the same credentials and region.
        viewModel = new ViewModelProvider(getActivity()).get(AwsCredentialsViewModel.class);

        String defaultGroupName = TermiusApplication.getContext().getString(R.string.aws);
        // editModelHolder comes from the base class; its group starts as a new GroupDBModel named
        // with the aws string and is later passed on to AwsImportMessages.
        editModelHolder.group = new GroupDBModel(defaultGroupName);

        // With no options menu, onCreateOptionsMenu and onPrepareOptionsMenu are not called, so
        // the forget item exists only in manage_credentials mode.
        setHasOptionsMenu(getArguments().getBoolean("manage_credentials", false));

        Activity activity = getActivity();
        // FLAG_SECURE keeps the key fields out of screenshots and the recent apps view while
        // screen security is on.
        if (activity != null && TermiusStorage.getInstance().isScreenSecurityEnabled()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public Loader<List<Instance>> onCreateLoader(int id, Bundle args) {
        // Progress is shown as soon as the loader is created; onLoadFinished hides it in both
        // outcomes.
        showProgress(true);
        // args is the Bundle built in startImport, holding access_key, secret_key and regions.
        return new Ec2InstancesLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<List<Instance>> loader, List<Instance> instances) {
        // The loader is destroyed before anything else, so a later import is not handed this
        // cached result.
        LoaderManager.getInstance(this).destroyLoader(AWS_LOADER_ID);

        showProgress(false);

        // A null list is treated as a credentials failure; an empty list still goes to the hosts
        // screen with no items.
        if (instances == null) {
            AnalyticsTracker.getInstance().track(AnalyticsConstants.AwsImportResult.INCORRECT_CREDENTIALS);
            accessKeyInput.setError(getString(R.string.error_wrong_access_secret));
            secretKeyInput.setError(getString(R.string.error_wrong_access_secret));
        } else {
            // The Handler is bound to this thread's looper, so the analytics call and the fragment
            // transaction run in a later message rather than inside the loader callback.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.getInstance()
                            .trackImportedInstances(instances.size());
                    showHostsFragment(instances);
                    handler.removeCallbacks(this);
                }
            });
        }
    }

    private void showHostsFragment(List<Instance> instances) {
        Bundle args = new Bundle();
        args.putString("group_chosen_label", defaultGroupName);
        args.putString("tags_chosen_label", defaultTagsName);
        // Along with the arguments, the mapped hosts, the group and the tags are passed to the new
        // fragment through setters.
        args.putInt("count_of_tags", editModelHolder.tags.size());
        AwsImportMessages fragment = new AwsImportMessages();
        fragment.setArguments(args);

        fragment.setHosts(mapInstances(instances));
        fragment.setGroup(editModelHolder.group);
        fragment.setTags(editModelHolder.tags);

        // getActionBar returns null when the activity has no framework action bar; that
        // NullPointerException is reported and the screen change still goes ahead.
        try {
            getActivity().getActionBar().setTitle(fragment.count());
        } catch (NullPointerException e) {
            CrashReporter.INSTANCE.recordException(e);
        }

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // Adding to the back stack lets Back return to this form with its inputs intact.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onLoaderReset(Loader<List<Instance>> loader) {
        // Setting null text fires the watchers, so both LiveData values become empty strings as
        // well.
        accessKeyInput.setText(null);
        secretKeyInput.setText(null);
    }

    /**
     * Builds one HostImportItem per instance, keeping their order. For example, type t2.micro, a
     * zone, null platform and architecture x86_64 give details [t2.micro, zone, x86_64], because
     * empty values are skipped.
     */
    protected List<HostImportItem> mapInstances(List<Instance> instances) {
        List<HostImportItem> result = new ArrayList<>();
        for (Instance instance : instances) {
            List<String> details = new ArrayList<>();
            String instanceType = instance.getInstanceType();
            String zone = instance.getPlacement().getAvailabilityZone();
            String platform = instance.getPlatform();
            String architecture = instance.getArchitecture();

            if (!TextUtils.isEmpty(instanceType)) {
                details.add(instanceType);
            }
            if (!TextUtils.isEmpty(zone)) {
                details.add(zone);
            }
            if (!TextUtils.isEmpty(platform)) {
                details.add(platform);
            }
            if (!TextUtils.isEmpty(architecture)) {
                details.add(architecture);
            }
            // The host is the public DNS name when it is non-empty, otherwise the private IP
            // address.
            String host = instance.getPrivateIpAddress();
            if (!TextUtils.isEmpty(instance.getPublicDnsName())) {
                host = instance.getPublicDnsName();
            }
            String label = "";
            // Tags [env=prod, Name=web] give the label web; tags [env=prod] alone give prod,
            // through the first-tag fallback; no tags leave the label empty.
            for (Tag tag : instance.getTags()) {
                if ("Name".equals(tag.getKey())) {
                    label = tag.getValue();
                    break;
                }
            }
            if (TextUtils.isEmpty(label) && !instance.getTags().isEmpty()) {
                label = instance.getTags().get(0).getValue();
            }
            result.add(new HostImportItem(host, label, details, zone));
        }
        return result;
    }

    private void setupImportAction() {
        ViewGroup rootView = (ViewGroup) requireView().findViewById(R.id.import_action_container);
        if (rootView != null) {
            LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
            // Clearing the container first means a repeated call replaces the action views instead
            // of adding a second set.
            rootView.removeAllViews();
            ViewGroup importActionContainer = (ViewGroup) inflater.inflate(R.layout.aws_import_action_layout,
                    rootView, true);
            saveCredentialsSwitch = importActionContainer.findViewById(R.id.save_credentials_switch);
            // The switch starts from the view model's keep flag, and each change is written
            // straight back to it.
            saveCredentialsSwitch.setChecked(viewModel.isKeepCredentials());
            saveCredentialsSwitch.setOnCheckedChangeListener(this::onSaveCredentialsChecked);
            importActionContainer.findViewById(R.id.import_button).setOnClickListener(this::onImportClick);
        }
    }

    private void onSaveCredentialsChecked(CompoundButton compoundButton, boolean checked) {
        viewModel.setKeepCredentials(checked);
    }

    private void updateSaveSwitchVisibility() {
        String accessKey = viewModel.getAccessKeyLiveData().getValue();
        String secretKey = viewModel.getSecretKeyLiveData().getValue();

        // The save switch shows only when either key is empty at view creation. When both are
        // already filled, for example from saved credentials, it is hidden.
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
            saveCredentialsSwitch.setVisibility(View.VISIBLE);
        } else {
            saveCredentialsSwitch.setVisibility(View.GONE);
        }
    }

    private void onImportClick(View view) {
        startImport();
    }

    protected void startImport() {
        importStarted = true;
        String accessKeyValue = viewModel.getAccessKeyLiveData().getValue();
        // Null LiveData values become empty strings so that the same emptiness check covers both
        // cases.
        if (accessKeyValue == null) {
            accessKeyValue = "";
        }
        String secretKeyValue = viewModel.getSecretKeyLiveData().getValue();
        if (secretKeyValue == null) {
            secretKeyValue = "";
        }
        if (!TextUtils.isEmpty(accessKeyValue) && !TextUtils.isEmpty(secretKeyValue) && !TextUtils.isEmpty(region)) {
            // Credentials are saved before loading starts, so they are kept even if the load then
            // fails.
            if (viewModel.isKeepCredentials()) {
                viewModel.keepAwsEc2Credentials(accessKeyValue, secretKeyValue, region);
            }

            Bundle bundle = new Bundle();
            bundle.putString("access_key", accessKeyValue);
            bundle.putString("secret_key", secretKeyValue);
            bundle.putString("regions", region);
            // initLoader returns the existing loader when one with this ID is still alive, with
            // its old arguments; forceLoad starts the load because nothing else triggers it.
            LoaderManager.getInstance(this)
                    .initLoader(AWS_LOADER_ID, bundle, this)
                    .forceLoad();
        } else {
            validateInput();
        }
    }

}
