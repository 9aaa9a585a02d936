/*
 * Shows one searchable, sortable list of identities, stored SSH keys and team multi keys under
 * section headers, with a floating menu for creating or importing keys and an action mode for
 * deleting, editing and exporting the selected rows. reloadData drives the data path: the load
 * methods refill three cached lists from the database adapters, filterItems narrows them by the
 * current query, and sortAndPopulate rebuilds listItems, the row list passed to the adapter.
 * Positions in listItems are what selection, delete, edit and export use to find the item behind a
 * row, so every handler reads listItems as it stood when the selection was made. The host supplies
 * behaviour through the listener setters, and a non-null picker listener turns item clicks into
 * picks. Event-bus delivery is limited to the resumed state by registering in onResume and
 * unregistering in onPause.
 */
package app.keys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.keymanager.SshKeyGenActivity;
import com.server.auditor.ssh.client.keymanager.SshKeyManagerChangeActivity;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.navigation.HotkeyHandler;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler;

import app.data.IdentityRepository;
import app.history.ActionModeController;

import app.database.GridSpacingItemDecoration;
import app.database.ItemEventListener;
import app.database.SelectionListener;

import app.contracts.StartActivityForResultContract;

import sorting.SortHelper;
import sorting.SortType;

import app.mvp.CountProvider;

import keymanager.SshKeyFilePicker;
import keymanager.SshKeyItem;
import keymanager.SshMultiKeyItem;

import app.keyexport.KeyExportHelper;
import app.keyexport.SshKeyFileExporter;

import app.confirmaccess.EmptyViewHelper;
import app.confirmaccess.FlagHolder;
import app.confirmaccess.RecyclerViewHelper;

import logging.Logger;

import app.sshkeys.CreateBiometricKeyFragment;
import app.sshkeys.EditBiometricSshKeyFragment;
import app.sshkeys.KeyResultCallback;
import app.sshkeys.SshKeyDeleter;

import wa.PickerContract.ItemPicker;

import app.util.SearchMenuHelper;
import app.util.SharedInstanceHolder;
import app.util.Snackbars;
import app.util.ThemeUtils;
import app.util.ToolbarTinter;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

// List item view types: 0 identity, 1 SSH key, 2 multi key, 3 biometric key.
public class KeychainFragment extends Fragment implements
        CountProvider,
        ActionMode.Callback,
        ItemEventListener,
        SyncTargetListener {

    /**
     * Found on the host activity in setupFabMenu and possibly null, so each use checks for null
     * first.
     */
    protected FloatingActionMenu fabMenu;
    /**
     * Flat rows in display order: section headers mixed with items. It is cleared and refilled in
     * place by sortAndPopulate, and its indices are the adapter positions used by the selection
     * handlers.
     */
    protected List<IdentityAdapter.ListItem> listItems = new ArrayList<>();
    /**
     * Unfiltered cache from loadIdentities. The filter methods read it and never change it.
     */
    protected List<Identity> identities = new ArrayList<>();
    /**
     * Unfiltered cache of stored keys from loadStorageKeys. Each item's selected flag records
     * whether the key has certificates.
     */
    protected List<SshKeyItem> storageKeys = new ArrayList<>();
    /**
     * Team multi keys from loadMultiKeys. The list stays empty when no team id is stored.
     */
    protected List<SshMultiKeyItem> multiKeys = new ArrayList<>();
    protected IdentityAdapter adapter;

    /**
     * Holds the current action mode. Its isActive state decides whether a click toggles selection
     * or opens the item.
     */
    private ActionModeController selectionHelper = new ActionModeController();
    private RecyclerViewHelper progressHelper = new RecyclerViewHelper();

    /**
     * Deletes key rows in deleteItems. When it is null, deleteItems returns before deleting
     * anything or calling onDeleted.
     */
    private SshKeyDeleter identityListener;
    /**
     * Deletes identities with confirmation and opens an identity by id, from both clicks and the
     * edit action.
     */
    private IdentityDeleter actionListener;
    /**
     * When set, the fragment acts as a picker: clicks report the item, and drags and long clicks
     * start no selection.
     */
    private ItemPicker<Object> selectionListener;
    /**
     * Receives multi-key rows on a normal click. Normal clicks do nothing unless both this and
     * actionListener are set.
     */
    private KeyResultCallback keyListener;

    private EmptyViewHelper emptyViewController = new EmptyViewHelper();

    protected RecyclerView recyclerView;

    /**
     * The last query typed. Each reloadData applies it again, and collapsing the search resets it
     * to an empty string.
     */
    private String searchQuery = "";
    /**
     * True while the search view is expanded. While it is true, reloadData does not invalidate the
     * options menu.
     */
    private boolean searchActive = false;
    private SortHelper sortMenuHelper;
    private Toolbar toolbar;
    private MenuItemImpl searchMenuItem;
    /**
     * The three header titles are read in initRecyclerView. Headers created before that would
     * carry null titles.
     */
    private String identityHeaderTitle;
    private String sshKeysHeaderTitle;
    private String multiKeysHeaderTitle;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private SshKeyFileExporter keyExporter;

    /**
     * Model of the first selected key. onActionItemClicked sets it on every action, and
     * onImportResult reads it later when the document picker returns.
     */
    private SshKeyDBModel selectedKey;
    /**
     * Registered in onCreate and launched with a create-document intent. Its result is handled by
     * onImportResult.
     */
    private ActivityResultLauncher<Intent> importLauncher;

    /**
     * Writes selectedKey to the document the user picked. A cancelled picker, no key, no result
     * intent or no URI each returns quietly without a snackbar.
     */
    private void onImportResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if (selectedKey == null) {
            return;
        }
        Intent intent = result.getData();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // The exporter was built in onCreate with the IO dispatcher and the application content
        // resolver. The result only decides which snackbar to show.
        keyExporter.exportToFile(selectedKey, uri, new SshKeyFileExporter.ExportCallback() {
            @Override
            public void onSuccess() {
                showExportSucceeded();
            }

            @Override
            public void onError() {
                showExportFailed();
            }
        });
    }

    /**
     * Closes without animation, and only when the menu exists and is open.
     */
    protected void collapseFabMenu() {
        if (fabMenu != null) {
            if (fabMenu.isOpened()) {
                fabMenu.close(false);
            }
        }
    }

    /**
     * Clears and refills the cache. The local list shadows the field, so the field has to be
     * written through this.
     */
    protected void loadIdentities() {
        identities.clear();
        List<Identity> identities = new IdentityRepository(AppComponent.getComponent().getIdentityDbAdapter(),
                AppComponent.getComponent().getSshKeyDbAdapter()).getIdentities();
        this.identities.addAll(identities);
    }

    /**
     * Expects an already lower-cased query, because filterItems lower-cases it. Whitespace splits
     * the query into terms, and an identity is kept if any term appears in its title or username.
     * For example, "web root" keeps both a title "Webserver" and a username "root". The contains
     * check stops an identity matched by several terms from being added twice.
     */
    protected List<Identity> filterIdentities(String query) {
        List<Identity> filteredIdentities = new ArrayList<>(this.identities.size());
        if (query.isEmpty()) {
            filteredIdentities.addAll(identities);
        } else {
            String[] terms = query.split("\\s+");
            for (String term : terms) {
                for (Identity identity : identities) {
                    final String title = identity.getTitle();
                    final String username = identity.getUsername();
                    final boolean matchesName = title != null && title.toLowerCase(Locale.ENGLISH)
                            .contains(term);
                    final boolean matchesUsername = username != null && username.toLowerCase(Locale.ENGLISH)
                            .contains(term);
                    if ((matchesName || matchesUsername) && !filteredIdentities.contains(identity)) {
                        filteredIdentities.add(identity);
                    }
                }
            }
        }
        return filteredIdentities;
    }

    /**
     * Replaces the cache, then marks each key as selected exactly when the certificate adapter
     * returns at least one certificate for its database id.
     */
    protected void loadStorageKeys() {
        storageKeys.clear();
        List<SshKeyItem> storageKeys = AppComponent.getComponent().getSshKeyDbAdapter().getStorageKeysItemListView();
        this.storageKeys.addAll(storageKeys);
        SshCertificateDBAdapter certificateDbAdapter = AppComponent.getComponent().getSshCertificateDbAdapter();
        for (SshKeyItem sshKeyItem : this.storageKeys) {
            sshKeyItem.setSelected(!certificateDbAdapter.getCertificatesBySshKeyId(sshKeyItem.getDatabaseId()).isEmpty());
        }
    }

    /**
     * Uses the same term rule as filterIdentities, but on the label only. A key with a null label
     * never matches a non-empty query.
     */
    protected List<SshKeyItem> filterStorageKeys(String query) {
        List<SshKeyItem> filteredKeys = new ArrayList<>(storageKeys.size());
        if (query.isEmpty()) {
            filteredKeys.addAll(storageKeys);
        } else {
            String[] terms = query.split("\\s+");
            for (String term : terms) {
                for (SshKeyItem storageKey : storageKeys) {
                    String label = storageKey.getLabel();

                    if (label != null && label.toLowerCase(Locale.ENGLISH).contains(term) &&
                            !filteredKeys.contains(storageKey)) {
                        filteredKeys.add(storageKey);
                    }
                }
            }
        }
        return filteredKeys;
    }

    /**
     * Multi keys exist only for a team. With no stored team id, or an empty one, the section stays
     * empty.
     */
    protected void loadMultiKeys() {
        multiKeys.clear();
        Integer storedTeamId = AppStorage.getStorage().getTeamId();
        // A null team id becomes an empty string, which fails the isEmpty check below and skips
        // the query.
        String teamId = storedTeamId == null ? "" : String.valueOf(storedTeamId);
        if (!TextUtils.isEmpty(teamId)) {
            multiKeys.addAll(AppComponent.getComponent().getMultiKeyDbAdapter().getItemsForBaseAdapter(teamId));
        }
    }

    /**
     * Matching runs on the key name after it is formatted into the ssh_multikey_footer string, not
     * on the bare name. Unlike the other two filters, TextUtils.isEmpty also lets a null query
     * return every key.
     */
    protected List<SshMultiKeyItem> filterMultiKeys(String query) {
        List<SshMultiKeyItem> filteredKeys = new ArrayList<>(multiKeys.size());
        if (TextUtils.isEmpty(query)) {
            filteredKeys.addAll(multiKeys);
        } else {
            String template = getString(R.string.ssh_multikey_footer);
            String[] terms = query.split("\\s+");
            for (String term : terms) {
                for (SshMultiKeyItem key : multiKeys) {
                    String name = String.format(template, key.getName());
                    if (name.toLowerCase(Locale.ENGLISH).contains(term) && !filteredKeys.contains(key)) {
                        filteredKeys.add(key);
                    }
                }
            }
        }
        return filteredKeys;
    }

    /**
     * Sets the section order: multi keys first, then identities, then stored keys. Each section
     * gets its header only when it has at least one item.
     */
    protected void populateList(List<Identity> identitiesList, List<SshKeyItem> keysList, List<SshMultiKeyItem> multiKeysList) {
        addMultiKeyItems(multiKeysList);
        addIdentityItems(identitiesList);
        addStorageKeyItems(keysList);
    }

    /**
     * The header is added lazily before the first item and then set to null. An empty list
     * therefore adds nothing, and two identities add three rows: header, first, second.
     */
    protected void addIdentityItems(List<Identity> identitiesList) {
        IdentityAdapter.ListItem header = createIdentityHeader();
        for (Identity id : identitiesList) {
            if (header != null) {
                listItems.add(header);
                header = null;
            }
            listItems.add(new IdentityAdapter.ListItem(id));
        }
    }

    /**
     * Adds stored keys with the same lazy-header rule as addIdentityItems.
     */
    protected void addStorageKeyItems(List<SshKeyItem> keysList) {
        IdentityAdapter.ListItem header = createSshKeysHeader();
        for (SshKeyItem key : keysList) {
            if (header != null) {
                listItems.add(header);
                header = null;
            }
            listItems.add(new IdentityAdapter.ListItem(key));
        }
    }

    /**
     * Adds multi keys with the same lazy-header rule. These rows have view type 2, which selection
     * and deletion skip.
     */
    protected void addMultiKeyItems(List<SshMultiKeyItem> multiKeysList) {
        IdentityAdapter.ListItem header = createMultiKeysHeader();
        for (SshMultiKeyItem key : multiKeysList) {
            if (header != null) {
                listItems.add(header);
                header = null;
            }
            listItems.add(new IdentityAdapter.ListItem(key));
        }
    }

    /**
     * Lower-cases the query once for each filter and rebuilds the rows. The empty view then gets
     * both the emptiness and the query, so it can tell no data apart from no matches.
     */
    private void filterItems(String query) {
        List<Identity> filteredIds = filterIdentities(query.toLowerCase(Locale.ENGLISH));
        List<SshKeyItem> filteredKeys = filterStorageKeys(query.toLowerCase(Locale.ENGLISH));
        List<SshMultiKeyItem> filteredMultiKeys = filterMultiKeys(query.toLowerCase(Locale.ENGLISH));
        sortAndPopulate(filteredIds, filteredKeys, filteredMultiKeys);
        emptyViewController.updateVisibility(listItems.size() == 0, query);
    }

    /**
     * Also caches the header titles that populateList needs, so it must run before the first
     * reloadData fills rows.
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        int horSpacing = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verSpacing = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        identityHeaderTitle = getString(R.string.identity_header_title);
        sshKeysHeaderTitle = getString(R.string.shh_keys_header_title);
        multiKeysHeaderTitle = getString(R.string.shh_multi_keys_header_title);
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(
                        horSpacing,
                        verSpacing
                )
        );

        adapter = new IdentityAdapter(listItems, this);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads a stored preference that defaults to false. It decides whether the biometric button is
     * added to the floating menu.
     */
    private boolean isHardwareKeyStorageAvailable() {
        return AppStorage.getStorage().getPreferences().getBoolean("is_hardware_key_storage_available", false);
    }

    protected void addBiometricKeyButton() {
        FloatingActionButton item = (FloatingActionButton) LayoutInflater.from(getActivity()).inflate(R.layout.identities_new_biometric_key_menu_button, fabMenu, false);
        addMenuButton(item, this::openBiometricKeyFragment);
    }

    /**
     * Builds two arrays as long as the selection, using -1 for a slot that belongs to the other
     * kind. Identities contribute their database id, and keys of type 1 or 3 contribute their list
     * position, because deleteItems looks keys up in listItems by that index. For example,
     * positions [1, 4], where 1 is identity id 7 and 4 is a key, give ids [7, -1] and key slots
     * [-1, 4]. Multi-key rows are -1 in both arrays.
     */
    public void deleteSelected() {
        List<Integer> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.isEmpty()) {
            return;
        }
        // The adapter animation duration is set to zero before the rows change.
        adapter.setAnimationDuration(0);
        long[] ids = new long[selectedPositions.size()];
        long[] sshKeysItems = new long[selectedPositions.size()];
        for (int i = 0; i < selectedPositions.size(); i++) {
            ids[i] = -1;
            sshKeysItems[i] = -1;
            int position = selectedPositions.get(i);
            if (listItems.get(position).getViewType() == 0) {
                ids[i] = listItems.get(position).identity.getId();
            } else if (listItems.get(position).getViewType() == 1 || listItems.get(position).getViewType() == 3) {
                sshKeysItems[i] = position;
            }

        }
        // Keys are handled before reloadData, because deleteItems indexes listItems by the
        // positions collected above, and reloadData rebuilds listItems.
        deleteItems(sshKeysItems);
        actionListener.deleteItemsWithConfirmation(getActivity(), ids, this);
        reloadData();
    }

    /**
     * Entries are list positions, and -1 slots are skipped. A shared key on an unpaid account
     * shows an alert instead of being deleted, one dialog per such key. onDeleted then fires once
     * after the loop, even if every key was blocked.
     */
    private void deleteItems(long[] ids) {
        if (identityListener == null) return;
        if (ids != null) {
            for (long id : ids) {
                if (id != -1) {
                    SshKeyItem sshKeyItem = listItems.get((int) id).key;
                    boolean isLimitedVersion = !AppStorage.getStorage().isPaidAccount();
                    if (sshKeyItem.isShared() && isLimitedVersion) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.delete_shared_item_alert_message)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    } else {
                        identityListener.deleteSshKey(sshKeyItem, false, this);
                    }
                }
            }
            identityListener.getListener().onDeleted();
        }
    }

    protected void addNewIdentityButton() {
        FloatingActionButton item = (FloatingActionButton) LayoutInflater.from(getActivity()).
                inflate(R.layout.identities_new_identity_menu_button, fabMenu, false);
        addMenuButton(item, this::openNewIdentityFragment);
    }

    protected void addGenerateKeyButton() {
        FloatingActionButton item = (FloatingActionButton) LayoutInflater
                .from(getActivity())
                .inflate(R.layout.identities_generate_key_menu_button, fabMenu, false);
        addMenuButton(item, this::openGenerateKey);
    }

    protected void addImportKeyButton() {
        FloatingActionButton item = (FloatingActionButton) LayoutInflater
                .from(getActivity())
                .inflate(R.layout.identities_import_key_menu_button, fabMenu, false);
        addMenuButton(item, this::openImportKey);
    }

    protected void addPasteKeyButton() {
        final FloatingActionButton item = (FloatingActionButton) LayoutInflater
                .from(getActivity())
                .inflate(R.layout.identities_paste_key_menu_button, fabMenu, false);
        addMenuButton(item, this::openPasteKey);
    }

    /**
     * The click listener is always set, but the button is attached only when the floating menu
     * exists.
     */
    private void addMenuButton(final FloatingActionButton item, final MenuButtonAction action) {
        item.setOnClickListener(v -> onMenuButtonClick(action, v));
        if (fabMenu != null) {
            fabMenu.addMenuButton(item);
        }
    }

    /**
     * The action runs first, then the menu closes with animation.
     */
    private void onMenuButtonClick(final MenuButtonAction action, View v) {
        action.execute();
        if (fabMenu != null) {
            fabMenu.close(true);
        }
    }

    /**
     * Acts only when exactly one row is selected. Identities open through actionListener, regular
     * keys open the change activity, biometric keys open the editor fragment, and multi keys do
     * nothing.
     */
    public void editSelected() {
        List<Integer> positions = adapter.getSelectedPositions();
        if (positions == null || positions.size() != 1) {
            return;
        }
        IdentityAdapter.ListItem item = listItems.get(positions.get(0));

        if (item.getViewType() == 0) {
            actionListener.selectId(item.identity.getId());
        } else if (item.getViewType() == 1) {
            startKeyEdit(item.key.getDatabaseId());
        } else if (item.getViewType() == 3) {
            openKeyEditor(item.key.getDatabaseId(), true);
        }
    }

    /**
     * Loads the key model by local database id and passes it to the edit fragment under the
     * ssh_key_extra argument.
     */
    private void openKeyEditor(int idOfDataBase, boolean isBiometric) {
        SshKeyDBModel key = AppComponent.getComponent().getSshKeyDbAdapter().getItemByLocalId(idOfDataBase);
        openKeyFragment(key, isBiometric);
    }

    /**
     * Replaces content_frame and adds the step to the back stack, so Back returns to the list.
     * commitAllowingStateLoss lets the commit go through even after the state has been saved.
     * Returns the commit id.
     */
    private int openKeyFragment(SshKeyDBModel model, boolean isBiometric) {
        Fragment sshKeyEditFragment = new EditBiometricSshKeyFragment(isBiometric);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ssh_key_extra", model);
        sshKeyEditFragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, sshKeyEditFragment);
        ft.addToBackStack(null);
        int commitAllowingStateLoss = ft.commitAllowingStateLoss();
        return commitAllowingStateLoss;
    }

    /**
     * Opens a blank identity editor in content_frame, with the same back-stack and commit handling
     * as openKeyFragment.
     */
    private int openNewIdentityFragment() {
        Fragment identityEdit = new IdentityEditFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, identityEdit);
        ft.addToBackStack(null);
        int commitAllowingStateLoss = ft.commitAllowingStateLoss();
        return commitAllowingStateLoss;
    }

    /**
     * Starts the change activity with action "edit", passing both the loaded model and its
     * database id.
     */
    private void startKeyEdit(int idOfDataBase) {
        SshKeyDBModel key = AppComponent.getComponent().getSshKeyDbAdapter().getItemByLocalId(idOfDataBase);
        Intent intent = new Intent(getActivity(), SshKeyManagerChangeActivity.class);
        intent.setAction("edit");
        intent.putExtra("ssh_key_extra", (android.os.Parcelable) key);
        intent.putExtra("idOfKeyOfDataBase", idOfDataBase);
        startActivity(intent);
    }

    private void openGenerateKey() {
        AnalyticsTracker.getInstance().trackGenerateKey();
        Intent newFragmentIntent = new Intent(getActivity(), SshKeyGenActivity.class);
        startActivity(newFragmentIntent);
    }

    /**
     * Records the analytics event, then lets the file picker, tied to this fragment, start the
     * chooser.
     */
    private void openImportKey() {
        AnalyticsTracker.getInstance().trackImportKey();
        final SshKeyFilePicker filePicker = new SshKeyFilePicker(getActivity(), this);
        filePicker.launchKeyChooser();
    }

    /**
     * Starts the change activity with action "new" and request code 1105.
     */
    private void openPasteKey() {
        AnalyticsTracker.getInstance().trackPasteKey();
        Intent newFragmentIntent = new Intent(getActivity(), SshKeyManagerChangeActivity.class);
        newFragmentIntent.setAction("new");
        startActivityForResult(newFragmentIntent, 1105);
    }

    /**
     * Items missing from the menu are skipped, so the same call works for menus without edit or
     * delete.
     */
    void setMenuItemsEnabled(Menu menu, boolean enabled) {
        MenuItem edit = menu.findItem(R.id.edit);
        MenuItem delete = menu.findItem(R.id.delete);

        if (edit != null) {
            edit.setEnabled(enabled);
        }
        if (delete != null) {
            delete.setEnabled(enabled);
        }
    }

    /**
     * Sorts the given lists in place. The filter methods return new lists, so the cached lists
     * keep their load order. Multi keys are never sorted, and a sort type other than the two
     * handled leaves filter order. listItems is cleared first because populateList only appends.
     */
    public void sortAndPopulate(List<Identity> identitiesList, List<SshKeyItem> keysList, List<SshMultiKeyItem> multiKeysList) {
        listItems.clear();

        SortType sortType = getSortType();
        switch (sortType) {
            case ByDate:
                Collections.sort(identitiesList, KeychainFragment::compareIdentitiesByDate);
                Collections.sort(keysList, KeychainFragment::compareKeysByDate);
                break;
            case ByName:
                Collections.sort(identitiesList, KeychainFragment::compareIdentitiesByName);
                Collections.sort(keysList, KeychainFragment::compareKeysByName);
                break;
        }

        populateList(identitiesList, keysList, multiKeysList);
    }

    /**
     * Newest first by larger id. With ids 9 and 4, comparing 4 to 9 gives a negative result, so 9
     * sorts first. A null item compares as equal.
     */
    private static int compareIdentitiesByDate(Identity identity, Identity otherIdentity) {
        if (identity == null || otherIdentity == null) {
            return 0;
        }

        return Long.valueOf(otherIdentity.getId()).compareTo(identity.getId());
    }

    /**
     * Same descending rule as for identities, using the key's integer database id.
     */
    private static int compareKeysByDate(SshKeyItem sshKeyItem, SshKeyItem otherSshKeyItem) {
        if (sshKeyItem == null || otherSshKeyItem == null) {
            return 0;
        }

        return Integer.valueOf(otherSshKeyItem.getDatabaseId()).compareTo(sshKeyItem.getDatabaseId());
    }

    /**
     * Case-insensitive ascending by title. A null item compares as equal, and a null title
     * sorts as an empty one.
     */
    private static int compareIdentitiesByName(Identity identity, Identity otherIdentity) {
        if (identity == null || otherIdentity == null) {
            return 0;
        }

        return compareNamesIgnoreCase(identity.getTitle(), otherIdentity.getTitle());
    }

    /**
     * Ascending by label with the same null rules as compareIdentitiesByName.
     */
    private static int compareKeysByName(SshKeyItem sshKeyItem, SshKeyItem otherSshKeyItem) {
        if (sshKeyItem == null || otherSshKeyItem == null) {
            return 0;
        }

        return compareNamesIgnoreCase(sshKeyItem.getLabel(), otherSshKeyItem.getLabel());
    }

    /**
     * Treats null as an empty string, so null names sort first. compareToIgnoreCase puts "alpha"
     * before "Beta".
     */
    private static int compareNamesIgnoreCase(String name, String otherName) {
        return (name == null ? "" : name).compareToIgnoreCase(otherName == null ? "" : otherName);
    }

    /**
     * Stops at the first shared row it finds.
     */
    boolean hasSharedSelection(List<Integer> positions) {
        for (int i = 0; i < positions.size(); ++i) {
            IdentityAdapter.ListItem item = listItems.get(positions.get(i));
            if (isItemShared(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only identities and regular keys report sharing. Biometric keys, multi keys and headers
     * count as not shared, so they never disable menu items.
     */
    boolean isItemShared(IdentityAdapter.ListItem item) {
        switch (item.getViewType()) {
            case 0:
                return item.identity.isShared();
            case 1:
                return item.key.isShared();
            default:
                return false;
        }
    }

    /**
     * In picker mode it returns false and selects nothing. Otherwise the first drag toggles that
     * row and then starts action mode. Once action mode is active, the call goes to onItemClick,
     * which toggles the row.
     */
    @Override
    public boolean onItemDrag(int position, Point point, SelectionListener listener) {
        if (selectionListener != null) return false;
        adapter.setAnimationDuration(300);
        if (!selectionHelper.isActive()) {
            adapter.toggleSelection(position);
            listener.onSelectionChanged(adapter.isSelected(position), adapter.getAnimationDuration());
            selectionHelper.startActionMode((AppCompatActivity) getActivity(), this);
        } else {
            onItemClick(position, listener);
        }

        return true;
    }

    /**
     * Long clicks take the same path as a drag, with no point.
     */
    @Override
    public boolean onItemLongClick(int position, SelectionListener listener) {
        return onItemDrag(position, null, listener);
    }

    /**
     * Collapses the search first. In picker mode an identity or a key (type 1 or 3) is reported,
     * and any other row returns without effect. Otherwise, active action mode toggles the row;
     * with no action mode the row is opened, but only when both actionListener and keyListener are
     * set.
     */
    @Override
    public void onItemClick(int position, SelectionListener listener) {
        searchMenuItem.collapseActionView();
        if (selectionListener != null) {
            IdentityAdapter.ListItem item = listItems.get(position);
            if (item.getViewType() == 0) {
                selectionListener.onItemPicked(item.identity);
            }
            if (item.getViewType() == 1) {
                selectionListener.onItemPicked(item.key);
            }
            if (item.getViewType() == 3) {
                selectionListener.onItemPicked(item.key);
            }
            return;
        }
        IdentityAdapter.ListItem item = listItems.get(position);
        if (selectionHelper.isActive()) {
            toggleSelection(item, position, listener);
        } else if (actionListener != null && keyListener != null) {
            if (item.getViewType() == 0) {
                actionListener.selectId(item.identity.getId());
            } else if (item.getViewType() == 1) {
                startKeyEdit(item.key.getDatabaseId());
            } else if (item.getViewType() == 3) {
                // As in editSelected, biometric keys open the editor with isBiometric true.
                openKeyEditor(item.key.getDatabaseId(), true);
            } else if (item.getViewType() == 2) {
                keyListener.onResult(item.multiKey);
            }
        }
    }

    /**
     * Multi-key rows are never selectable. Removing the last selection ends action mode; otherwise
     * the mode is invalidated so onPrepareActionMode updates the title and items.
     */
    private void toggleSelection(IdentityAdapter.ListItem item, int position, SelectionListener listener) {
        if (item.getViewType() != 2) {
            adapter.setAnimationDuration(300);
            adapter.toggleSelection(position);
            listener.onSelectionChanged(adapter.isSelected(position), adapter.getAnimationDuration());
            if (adapter.getSelectedCount() == 0) {
                selectionHelper.getActionMode().finish();
            } else {
                selectionHelper.getActionMode().invalidate();
            }
        }
    }

    /**
     * The first selected row is resolved before the switch so the export cases and the later
     * onImportResult have selectedKey. The select-by-type cases return without ending the mode,
     * and clear ends it directly. Every other handled action falls through to mode.finish.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        List<Integer> positions = adapter.getSelectedPositions();
        SshKeyItem sshKeyItem = null;
        selectedKey = null;

        int type = listItems.get(positions.get(0)).getViewType();
        if (type == 1 || type == 3) {
            sshKeyItem = listItems.get(positions.get(0)).key;
            selectedKey = AppComponent.getComponent().getSshKeyDbAdapter().getItemByLocalId(sshKeyItem.getDatabaseId());
        }

        switch (item.getItemId()) {
            case R.id.select_identities:
                selectItemsByType(0);
                return true;
            case R.id.select_ssh_keys:
                // The SSH key selection covers both regular keys and biometric keys.
                selectItemsByType(1);
                selectItemsByType(3);
                return true;
            case R.id.clear_selections:
                selectionHelper.getActionMode().finish();
                return true;
            case R.id.delete:
                deleteSelected();
                break;
            case R.id.edit:
                editSelected();
                break;
            case R.id.export_to_host:
                if (sshKeyItem != null) {
                    KeyExportHelper.exportToHost(getActivity(), selectedKey, sshKeyItem.getDatabaseId());
                }
                break;
            case R.id.export_to_file:
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setTypeAndNormalize("*/*");
                // Suggests the label plus ".pub" as the file name, so a key labelled "deploy"
                // becomes "deploy.pub".
                intent.putExtra(Intent.EXTRA_TITLE, selectedKey.getLabel() + ".pub");
                // Action mode ends right after the launch. The document result arrives later in
                // onImportResult, which still holds selectedKey.
                importLauncher.launch(intent);
                break;
            case R.id.export_via_email:
                KeyExportHelper.exportViaEmail(getActivity(), selectedKey);
                break;
            default:
                return false;
        }

        mode.finish();
        return true;
    }

    /**
     * Only adds to the selection and never deselects. It does nothing when action mode is off. The
     * overflow menu is closed and the mode invalidated so the count in the title updates.
     */
    private void selectItemsByType(int type) {
        if (!selectionHelper.isActive()) return;
        for (int i = 0; i < listItems.size(); ++i) {
            if (listItems.get(i).getViewType() == type && !adapter.isSelected(i)) {
                adapter.toggleSelection(i);
            }
        }

        adapter.notifyDataSetChanged();
        selectionHelper.getActionMode().getMenu().close();
        selectionHelper.getActionMode().invalidate();
    }

    /**
     * Handles only request code 12 with RESULT_OK. The returned intent is reused: it is pointed at
     * the change activity with action "import" and started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12:
                    data.setClass(getActivity(), SshKeyManagerChangeActivity.class);
                    data.setAction("import");
                    startActivity(data);
                    break;
            }
        }
    }

    /**
     * Counts the rows currently in listItems, so the numbers follow the active filter rather than
     * everything stored. A row with an identity counts as an identity, a key with a biometric
     * alias as biometric, and any other key as regular. Headers and multi keys are not counted.
     * The certificate count comes from the database.
     */
    private void reportSelectionStats(AnalyticsConstants.Source source, AnalyticsConstants.ItemType itemType) {
        SshCertificateDBAdapter certAdapter = AppComponent.getComponent().getSshCertificateDbAdapter();
        int certCount = certAdapter.getItemsCountWhichNotDeleted();
        int identitiesCount = 0;
        int regularKeysCount = 0;
        int biometricKeysCount = 0;
        for (IdentityAdapter.ListItem item : listItems) {
            if (item.identity != null) {
                identitiesCount++;
            } else if (item.key != null && item.key.getBiometricAlias() != null) {
                biometricKeysCount++;
            } else if (item.key != null) {
                regularKeysCount++;
            }
        }

        AnalyticsTracker.getInstance().logSelection(biometricKeysCount, identitiesCount, regularKeysCount, source, itemType, certCount);
    }

    /**
     * The toolbar and floating menu belong to the host activity. The sort helper calls reloadData
     * when the sort changes. The result launcher is registered here because
     * registerForActivityResult must be called before the fragment is started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        sortMenuHelper = new SortHelper(getActivity(), getSortPrefKey(), this::reloadData);

        importLauncher = registerForActivityResult(new StartActivityForResultContract(), this::onImportResult);

        keyExporter = new SshKeyFileExporter(
                kotlinx.coroutines.Dispatchers.getIO(),
                TermiusApplication.getInstance().getContentResolver(),
                Logger.CrashReporter.INSTANCE
        );
    }

    /**
     * Records the screen, then calls showFabMenu when the mode was created; that method hides the
     * floating menu while selecting.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        AnalyticsTracker.getInstance().trackScreen(AnalyticsConstants.ScreenName.KEYCHAIN);
        final boolean created = selectionHelper.createActionMode(mode, menu, getActionMenuRes());
        if (created) {
            showFabMenu();
        }
        return created;
    }

    /**
     * Adds the search and sort items and wires their listeners. Skipped when the fragment has no
     * activity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) {
            inflater.inflate(R.menu.grid_menu, menu);
            searchMenuItem = (MenuItemImpl) menu.findItem(R.id.search);
            if (searchMenuItem != null) {
                SearchMenuHelper searchMenuHelper = new SearchMenuHelper(getActivity(), searchMenuItem);
                searchMenuHelper.setup();
                searchMenuHelper.setOnActionExpandListener(createExpandListener());
                searchMenuHelper.setOnQueryTextListener(createQueryListener());
            }
            sortMenuHelper.inflateSortMenu(menu, inflater);
            ThemeUtils.tintMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * On expand, the toolbar is tinted black for theme type 0 and white otherwise, the floating
     * menu is hidden, and a FlagHolder(false) is posted. On collapse, these steps are reversed:
     * the theme tint is restored, the query is cleared and a FlagHolder(true) is posted.
     */
    private MenuItem.OnActionExpandListener createExpandListener() {
        return new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                if (AppStorage.getStorage().getThemeType() == 0) {
                    ToolbarTinter.tintToolbar(toolbar, getResources().getColor(R.color.palette_black));
                } else {
                    ToolbarTinter.tintToolbar(toolbar, getResources().getColor(R.color.palette_white));
                }
                showFabMenu();
                searchActive = true;
                SharedInstanceHolder.getInstance().post(new FlagHolder(false));
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                ToolbarTinter.tintToolbar(
                        toolbar,
                        ThemeUtils.getThemeAttrData(getContext(),
                                R.attr.toolbarElementColor)
                );
                // Passes a null query so the empty view shows its plain hint instead of a no-match
                // message.
                emptyViewController.updateVisibility(listItems.size() == 0, null);
                resetFabMenu();
                searchQuery = "";
                searchActive = false;
                SharedInstanceHolder.getInstance().post(new FlagHolder(true));
                return true;
            }
        };
    }

    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onQueryChanged(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onQueryChanged(newText);
                return true;
            }
        };
    }

    /**
     * Filters the cached lists without reading the database again, so each keystroke only
     * re-filters and re-sorts in memory.
     */
    private void onQueryChanged(String query) {
        searchQuery = query;
        filterItems(searchQuery);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles only the sort item, which opens the sort popup. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort_type) {
            sortMenuHelper.showSortPopup(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nests the swipeable recycler layout inside content_frame. An empty view is added only when a
     * layout resource exists and the container was found. initRecyclerView must run before
     * progressHelper.attach, which needs recyclerView. The sync observer is tied to the view
     * lifecycle, so it stops when the view is destroyed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.grid_view_layout, container, false);

        FrameLayout contentFrame = (FrameLayout) rootView.findViewById(R.id.content_frame);
        View childView = inflater.inflate(R.layout.swipable_recycler_fragment, contentFrame);
        ViewGroup emptyViewContainer = (ViewGroup) childView.findViewById(R.id.empty_view_container);

        if (getEmptyLayoutRes() != 0 && emptyViewContainer != null) {
            View emptyView = inflater.inflate(getEmptyLayoutRes(), emptyViewContainer);
            emptyViewController.setEmptyView(emptyView);
            emptyViewController.setEmptyHint(getEmptyHintRes());
            emptyViewController.setSearchHintView((TextView) rootView.findViewById(R.id.search_hint));
        }

        initRecyclerView(rootView);
        setupFabMenu();
        swipeRefreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshStyler.apply(swipeRefreshLayout);
        swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
        swipeRefreshLayout.setOnRefreshListener(createRefreshListener());
        progressHelper.attach(getActivity(), recyclerView);
        AppStorage.getStorage().getSyncInProgressLiveData().observe(getViewLifecycleOwner(), this::setRefreshing);
        return rootView;
    }

    /**
     * Shows the floating menu again and clears any remaining selection, so rows don't stay
     * highlighted after the mode ends.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        selectionHelper.exitActionMode();
        resetFabMenu();
        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The progress helper is detached before the view goes away, matching the attach in
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        progressHelper.detach();
        super.onDestroyView();
    }

    /**
     * A hotkey event opens the new-identity editor and posts a toast event for the navigation
     * activity.
     */
    @Subscribe
    public void onNewItemEvent(HotkeyHandler.ShortcutHelpEvent helpEvent) {
        openNewIdentityFragment();
        SharedInstanceHolder.getInstance().post(
                new SshNavigationDrawerActivity.HotkeysToastEvent(
                        getString(R.string.hotkey_new_identity_toast)));
    }

    /**
     * Unregisters from the event bus, pairing with the register in onResume.
     */
    @Override
    public void onPause() {
        SharedInstanceHolder.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Titles the mode with the selection count. With one valid position, edit is shown and the
     * export items are shown only for regular or biometric keys. With several rows, edit and
     * export are hidden. In both cases, a shared item on an unpaid account disables edit and
     * delete.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        List<Integer> positions = adapter.getSelectedPositions();
        mode.setTitle(getString(R.string.d_selected, positions.size()));

        menu.setGroupVisible(R.id.menu_group_individual, true);
        menu.findItem(R.id.export_to_host).setVisible(true);
        menu.findItem(R.id.export_to_file).setVisible(true);
        menu.findItem(R.id.export_via_email).setVisible(true);
        if (positions.size() == 1) {
            if (positions.get(0) >= 0 && positions.get(0) < adapter.getItemCount()) {
                IdentityAdapter.ListItem item = listItems.get(positions.get(0));
                boolean isSshKey = item.getViewType() == 1 || item.getViewType() == 3;
                menu.findItem(R.id.edit).setVisible(true);
                menu.findItem(R.id.export_to_host).setVisible(isSshKey);
                menu.findItem(R.id.export_to_file).setVisible(isSshKey);
                menu.findItem(R.id.export_via_email).setVisible(isSshKey);
                boolean isLimitedVersion = !AppStorage.getStorage().isPaidAccount();

                if (isItemShared(item) && isLimitedVersion) {
                    setMenuItemsEnabled(menu, false);
                } else {
                    setMenuItemsEnabled(menu, true);
                }
            }
        } else {
            menu.findItem(R.id.edit).setVisible(false);
            menu.findItem(R.id.export_to_host).setVisible(false);
            menu.findItem(R.id.export_to_file).setVisible(false);
            menu.findItem(R.id.export_via_email).setVisible(false);
            boolean isLimitedVersion = !AppStorage.getStorage().isPaidAccount();

            if (hasSharedSelection(positions) && isLimitedVersion) {
                setMenuItemsEnabled(menu, false);
            } else {
                setMenuItemsEnabled(menu, true);
            }
        }

        if (positions.size() > 0) {
            menu.findItem(R.id.clear_selections).setVisible(true);
        } else {
            menu.findItem(R.id.clear_selections).setVisible(false);
        }

        menu.findItem(R.id.select_identities).setVisible(true);
        menu.findItem(R.id.select_ssh_keys).setVisible(true);

        ThemeUtils.tintMenu(menu);

        return true;
    }

    /**
     * Search and sort are hidden whenever listItems is empty, including when a filter has emptied
     * it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final boolean hasItems = listItems.size() > 0;
        if (menu.findItem(R.id.search) != null) {
            menu.findItem(R.id.search).setVisible(hasItems);
        }

        if (menu.findItem(R.id.sort_type) != null) {
            menu.findItem(R.id.sort_type).setVisible(hasItems);
        }
    }

    /**
     * Reloads before registering for events, so the list is current before any update event can
     * arrive.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
        SharedInstanceHolder.getInstance().register(this);
    }

    /**
     * Pull-to-refresh is enabled only when sync is enabled in storage.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (swipeRefreshLayout != null) {
            if (!AppStorage.getStorage().isSyncEnabled()) {
                swipeRefreshLayout.setEnabled(false);
            } else {
                swipeRefreshLayout.setEnabled(true);
            }
        }
    }

    /**
     * Order matters: the caches are refilled first, then the stored query is applied, then the
     * adapter is told. The options menu is invalidated only when an activity exists and search is
     * not expanded.
     */
    public void reloadData() {
        loadIdentities();
        loadStorageKeys();
        loadMultiKeys();

        filterItems(searchQuery);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Activity activity = getActivity();
        if (activity != null && !searchActive) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * The floating menu belongs to the activity, so its old buttons are removed before this
     * fragment adds its own. The buttons are added in this order: new identity, paste, generate,
     * biometric (when available), import. The single action button is hidden.
     */
    protected void setupFabMenu() {
        fabMenu = (FloatingActionMenu) getActivity().findViewById(R.id.floating_action_menu);
        if (fabMenu != null) {
            fabMenu.removeAllMenuButtons();
            fabMenu.showMenuButton(false);
        }
        final FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.floating_action_button);
        if (fab != null) {
            fab.setImageResource(R.drawable.fab_add);
            fab.hide(false);
            fab.setEnabled(true);
        }
        addNewIdentityButton();
        addPasteKeyButton();
        addGenerateKeyButton();
        if (isHardwareKeyStorageAvailable()) addBiometricKeyButton();
        addImportKeyButton();
        collapseFabMenu();
    }

    /**
     * The menu resource that selectionHelper inflates for action mode.
     */
    public int getActionMenuRes() {
        return R.menu.identities_menu;
    }

    /**
     * Hides the floating menu with animation, despite the method name.
     */
    protected void showFabMenu() {
        if (fabMenu != null) {
            fabMenu.hideMenu(true);
        }
    }

    /**
     * Shows the floating menu again with animation.
     */
    protected void resetFabMenu() {
        if (fabMenu != null) {
            fabMenu.showMenu(true);
        }
    }

    /**
     * getSortType reads the same key directly rather than calling this method.
     */
    protected String getSortPrefKey() {
        return "identity_sort_type";
    }

    protected int getEmptyLayoutRes() {
        return R.layout.keychain_empty_layout;
    }

    protected int getEmptyHintRes() {
        return R.string.empty_hint_ssh_keychain;
    }

    protected IdentityAdapter.ListItem createIdentityHeader() {
        return new IdentityAdapter.ListItem(identityHeaderTitle);
    }

    protected IdentityAdapter.ListItem createSshKeysHeader() {
        return new IdentityAdapter.ListItem(sshKeysHeaderTitle);
    }

    protected IdentityAdapter.ListItem createMultiKeysHeader() {
        return new IdentityAdapter.ListItem(multiKeysHeaderTitle);
    }

    /**
     * A stored name that is not a SortType constant makes valueOf throw IllegalArgumentException.
     * With no stored value, the helper's default is used.
     */
    private SortType getSortType() {
        final AppStorage storage = AppStorage.getStorage();
        final String sortTypeName = storage.getPreferences().getString(
                "identity_sort_type",
                SortHelper.DEFAULT_SORT_TYPE.name()
        );
        return SortType.valueOf(sortTypeName);
    }

    /**
     * Starts a full sync through the application's sync helper.
     */
    private static void startFullSync() {
        AppComponent.getComponent().getSyncServiceHelper().startFullSync();
    }

    /**
     * A null value from the live data counts as not syncing.
     */
    private void setRefreshing(Boolean isSyncing) {
        swipeRefreshLayout.setRefreshing(isSyncing != null && isSyncing);
    }

    /**
     * Pulling starts a full sync. The spinner itself follows the sync live data observed in
     * onCreateView, not this listener.
     */
    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return KeychainFragment::startFullSync;
    }

    /**
     * Setting null skips all key deletion in deleteItems.
     */
    public void setIdentityListener(SshKeyDeleter listener) {
        this.identityListener = listener;
    }

    /**
     * A non-null picker switches clicks to picking.
     */
    public void setSelectionListener(ItemPicker<Object> selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Needed for identity deletion and identity clicks.
     */
    public void setActionListener(IdentityDeleter actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Needed, along with actionListener, for normal clicks to open anything.
     */
    public void setKeyListener(KeyResultCallback keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Returns a string resource id, not a count of items.
     */
    @Override
    public int count() {
        return R.string.ssh_identities;
    }

    /**
     * Reports counts for the rows currently shown.
     */
    @Override
    public void onSyncTargetSelected(AnalyticsConstants.Source source, AnalyticsConstants.ItemType itemType) {
        reportSelectionStats(source, itemType);
    }

    /**
     * Empty marker event. Posting it while the fragment is resumed triggers reloadData through
     * onUpdateIdentityEvent.
     */
    public static class IdentityUpdateEvent {

    }

    /**
     * Callback for floating menu buttons. The private open methods that return an int fit it
     * through method references, which discard the value.
     */
    public interface MenuButtonAction {
        void execute();
    }

    /**
     * Records the analytics event, then opens the biometric key creator in content_frame with a
     * back-stack entry.
     */
    private int openBiometricKeyFragment() {
        AnalyticsTracker.getInstance().trackBiometricKey();
        Fragment identityEdit = new CreateBiometricKeyFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, identityEdit);
        ft.addToBackStack(null);
        return ft.commitAllowingStateLoss();
    }

    /**
     * requireView is used, so this must run while the fragment still has its view.
     */
    private void showExportFailed() {
        Snackbars.Companion
                .makeAccentSnackbarFromResId(requireActivity(), requireView(), R.string.toast_export_failed, -1)
                .show();
    }

    /**
     * Same requirement as the failure snackbar: the fragment must still have its view.
     */
    private void showExportSucceeded() {
        Snackbars.Companion
                .makeAccentSnackbarFromResId(requireActivity(), requireView(), R.string.toast_export_sucsses, -1)
                .show();
    }

    /**
     * Reloads when an update event arrives. Events are delivered only between onResume and
     * onPause.
     */
    @Subscribe
    public void onUpdateIdentityEvent(KeychainFragment.IdentityUpdateEvent event) {
        reloadData();
    }
}
