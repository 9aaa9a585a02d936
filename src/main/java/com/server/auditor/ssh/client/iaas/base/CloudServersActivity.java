/*
 * Opens one of two cloud import screens in a single content frame, chosen by the intent action,
 * and keeps the action bar title in step with whatever fragment is shown. Both showFragment and
 * the back-stack listener pass the fragment in content_frame to updateTitle as a CountProvider, so
 * every fragment placed there has to implement that interface. The toolbar's up arrow is routed to
 * the normal back handling.
 */
package com.server.auditor.ssh.client.iaas.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsImportFragment;

import app.mvp.CountProvider;

import app.util.ThemeUtils;
import app.util.ToolbarTinter;
import storage.KeyValueStorage;
import ssh.importing.DigitalOceanImportFragment;

public class CloudServersActivity extends SshBaseFragmentActivity {

    /**
     * Installs the toolbar as the action bar with an up arrow, then tints its elements with the
     * colour taken from the theme's toolbarElementColor attribute.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ToolbarTinter.tintToolbar(toolbar, ThemeUtils.getThemeAttrData(
                this, R.attr.toolbarElementColor));
    }

    private void updateTitle(CountProvider provider) {
        // A null provider, a missing action bar or a count of 0 all return early, so the title
        // already shown stays as it is.
        if (provider == null) return;

        int count = provider.count();
        if (getSupportActionBar() == null || count == 0) {
            return;
        }
        getSupportActionBar().setTitle(count);
    }

    protected void showFragment(Fragment fragment, boolean addToBackStack) {
        // The title is set from the incoming fragment before the transaction is committed, because
        // a commit is applied later and the listener only fires on back-stack changes.
        updateTitle((CountProvider) fragment);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_frame. With addToBackStack false, as in
        // both onCreate calls, pressing back closes the activity instead of returning to an
        // earlier fragment.
        transaction.replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_servers_activity);
        setupToolbar();
        registerBackStackListener();

        String action = getIntent().getAction();
        // An action that matches neither case leaves the content frame empty.
        switch (action) {
            case "action_do": {
                DigitalOceanImportFragment newFragment = new DigitalOceanImportFragment();
                showFragment(newFragment, false);
                break;
            }
            case "action_aws": {
                KeyValueStorage storage = TermiusStorage.getInstance().getKeyValueStorage();
                // Both values are read under fixed keys with an empty array as the default, so a
                // missing entry becomes an empty string.
                String firstStoredValue = new String(storage.get("6177735F6163636573735F6B6579", new byte[]{}));
                String secondStoredValue = new String(storage.get("6177735F7365637265745F6B6579", new byte[]{}));
                // The fragment is told true only when both stored values are non-empty; one empty
                // value is enough to pass false.
                AwsImportFragment fragment = AwsImportFragment.newInstance(
                        !TextUtils.isEmpty(firstStoredValue) && !TextUtils.isEmpty(secondStoredValue));
                showFragment(fragment, false);
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow does the same as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void registerBackStackListener() {
        // Popping the back stack does not go through showFragment, so this listener looks up the
        // fragment now in content_frame and refreshes the title from it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                updateTitle((CountProvider) fragment);
            }
        });
    }
}
