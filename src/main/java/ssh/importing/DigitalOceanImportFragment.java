package ssh.importing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import com.myjeeva.digitalocean.pojo.Droplet;
import com.myjeeva.digitalocean.pojo.Network;
import com.myjeeva.digitalocean.pojo.Networks;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;
import app.ui.cloudimport.BaseHostEditorFragment;
import zalmelia.HostImportItem;
import loaders.DigitalOceanLoaderCallbacks;
import validation.TextFieldValidator;
import validation.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for import Digital Ocean droplets
 */
public class DigitalOceanImportFragment extends BaseHostEditorFragment<Droplet> implements LoaderManager.LoaderCallbacks<List<Droplet>> {

    private MaterialEditText accessTokenField;
    private TextFieldValidator requiredFieldValidator;

    /**
     * Set on every import attempt, even one that fails validation. onDetach reports a cancel only
     * while this is still false.
     */
    private boolean accessTokenSubmitted = false;

    private HostImportItem createHostItem(Droplet droplet, List<String> tags) {
        return new HostImportItem(
                getPublicIpAddress(droplet.getNetworks()),
                droplet.getName(),
                tags);
    }

    /**
     * The first IPv4 network typed "public" wins. Otherwise the first IPv4 entry is used;
     * buildHostItems passes no droplet without one.
     */
    private String getPublicIpAddress(Networks networks) {
        for (Network network : networks.getVersion4Networks()) {
            if (network.getType().equals("public"))
                return network.getIpAddress();
        }
        return networks.getVersion4Networks().get(0).getIpAddress();
    }

    /**
     * The result screen gets the same group and tags it displays, plus their labels and the tag
     * count as arguments.
     */
    private void openResultFragment(List<Droplet> droplets) {

        Bundle bundle = new Bundle();
        bundle.putString("group_chosen_label", defaultGroupName);
        bundle.putString("tags_chosen_label", defaultTagsName);
        bundle.putInt("count_of_tags", editModelHolder.tags.size());

        ImportedHostsFragment<Droplet> fragment = new ImportedHostsFragment<>();

        fragment.setArguments(bundle);
        fragment.setHosts(buildHostItems(droplets));
        fragment.setGroup(editModelHolder.group);
        fragment.setTags(editModelHolder.tags);

        // The activity may have no action bar. The resulting NullPointerException is only logged,
        // so the result screen still opens.
        try {
            requireActivity().getActionBar().setTitle(fragment.count());
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }


        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void setupImportButton() {
        ViewGroup importButtonContainer = requireView().findViewById(R.id.import_action_container);
        if (importButtonContainer != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(importButtonContainer.getContext());
            importButtonContainer.removeAllViews();
            ViewGroup bottomBarContentContainer = (ViewGroup) layoutInflater.inflate(R.layout.aws_import_action_layout, importButtonContainer, true);
            bottomBarContentContainer.findViewById(R.id.save_credentials_switch).setVisibility(View.GONE);
            View actionButton = bottomBarContentContainer.findViewById(R.id.import_button);
            actionButton.setOnClickListener(this::onImportClicked);
        }
    }

    /**
     * The flag is set before validation, so leaving after an empty submit is not reported as a
     * user cancel.
     */
    protected void submitAccessToken() {
        accessTokenSubmitted = true;
        if (validateAccessToken()) {
            String token = accessTokenField.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("access_token", token);
            // Loader id 1 is the same id onLoadFinished passes when the load completes.
            LoaderManager.getInstance(this).initLoader(1, bundle, this).forceLoad();
        }
    }

    @Override
    public void onLoadFinished(Loader<List<Droplet>> loader, final List<Droplet> data) {
        LoaderManager.getInstance(this).destroyLoader(1);
        showProgress(false);
        if (data == null) {
            AnalyticsTracker.getInstance().trackDigitalOceanImportStatus(AnalyticsConstants.ImportStatus.INCORRECT_CREDENTIALS);

            accessTokenField.setHideUnderline(false);
            accessTokenField.setError(getString(R.string.error_wrong_access_token));
            return;
        }

        // Opening the result screen is posted to the handler, so the fragment change runs after
        // this loader callback returns instead of inside it.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsTracker.getInstance().trackDigitalOceanHostsImported(data.size());
                openResultFragment(data);

                handler.removeCallbacks(this);
            }
        });
    }

    /**
     * Each droplet is tagged with its image slug, then its region slug. Empty slugs are skipped,
     * so a host has zero, one or two tags. Droplets without an IPv4 network are skipped.
     */
    protected List<HostImportItem> buildHostItems(List<Droplet> list) {
        List<HostImportItem> items = new ArrayList<>();
        for (Droplet droplet : list) {
            List<Network> version4Networks = droplet.getNetworks().getVersion4Networks();
            if (version4Networks == null || version4Networks.isEmpty())
                continue;
            List<String> tags = new ArrayList<>();
            String image = droplet.getImage().getSlug();
            String region = droplet.getRegion().getSlug();
            if (!TextUtils.isEmpty(image))
                tags.add(image);
            if (!TextUtils.isEmpty(region))
                tags.add(region);
            items.add(createHostItem(droplet, tags));
        }
        return items;
    }

    @Override
    public Loader<List<Droplet>> onCreateLoader(int id, Bundle args) {
        // Progress stays visible from loader creation until onLoadFinished hides it.
        showProgress(true);
        return new DigitalOceanLoaderCallbacks(getActivity(), args);
    }

    @Override
    public void onLoaderReset(Loader<List<Droplet>> loader) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Imported hosts go into a new group named with the localized Digital Ocean string.
        String digital_ocean = TermiusApplication.getTermiusAppContext().getString(R.string.digital_ocean);
        editModelHolder.group = new GroupDBModel(digital_ocean);

        Activity ownerActivity = getActivity();
        // With screen protection on, FLAG_SECURE keeps the token screen out of screenshots and
        // non-secure displays. onDestroy clears the flag.
        if (ownerActivity != null && TermiusStorage.getInstance().isScreenSecurityEnabled()) {
            ownerActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE ,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared whether or not onCreate set it.
        Activity ownerActivity = getActivity();
        if (ownerActivity != null){
            ownerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Leaving before any import attempt is counted as a user cancel.
        if (!accessTokenSubmitted)
            AnalyticsTracker.getInstance().trackDigitalOceanImportStatus(AnalyticsConstants.ImportStatus.USER_CANCELED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupImportButton();
    }

    @Override
    protected void setupContent(LayoutInflater inflater, View view) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        inflater.inflate(R.layout.do_import_layout, container, true);

        accessTokenField = (MaterialEditText) view.findViewById(R.id.editForAccessToken);
        accessTokenField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the wrong-token or required-field error.
                accessTokenField.setError(null);
            }
        });
        requiredFieldValidator = new TextFieldValidator(accessTokenField);
    }

    /**
     * Returns a string resource id, which openResultFragment passes to setTitle.
     */
    @Override
    public int count() {
        return R.string.import_digital_ocean_hosts;
    }

    /**
     * Only emptiness is checked here. A bad token shows up later, as a null result in
     * onLoadFinished.
     */
    private boolean validateAccessToken() {
        return requiredFieldValidator.validateWithResource(R.string.required_field, new Validator<String>() {
            @Override
            public boolean isValid(final String value) {
                return !TextUtils.isEmpty(value);
            }
        });
    }

    private void onImportClicked(View view) {
        submitAccessToken();
    }
}
