package com.server.auditor.ssh.client.sftp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.model.Bucket;
import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.HostBucketWrapper;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.sftp.BaseSftpManager;
import com.server.auditor.ssh.client.sftp.SftpConnectionListener;
import com.server.auditor.ssh.client.sftp.SftpManagerFactory;
import com.server.auditor.ssh.client.sftp.TransferController;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.database.ConnectionActionHandler;
import app.mvp.CountProvider;

/**
 * The SFTP section of the main screen: two panes (SftpPaneFragment), each showing a host, a local
 * folder or a bucket, with files sent from one to the other. On a phone the tabs switch between
 * the panes; on a tablet both are shown. The pane last switched to is the active one.
 */
public final class SftpFragment extends Fragment implements CountProvider {

    private static final String[] PANE_TAGS = {"sftp_first_pane", "sftp_second_pane"};
    private static final int[] PANE_CONTAINERS = {R.id.sftp_first_pane, R.id.sftp_second_pane};

    private final SftpPaneFragment[] panes = new SftpPaneFragment[2];
    private final List<Connection> initialItems = new ArrayList<>();
    private ConnectionActionHandler connectionActionHandler;
    private SftpManagerFactory managerFactory;
    private int activePane;

    /** Connections opened in the panes when the section is first shown, the first one first. */
    public void setInitialItems(List<? extends Connection> items) {
        initialItems.clear();
        initialItems.addAll(items);
    }

    /**
     * The main screen's host action handler, whose selections come back through selectItem. The
     * panes pick hosts through their own lists, so the section only keeps it.
     */
    public void setConnectionActionHandler(ConnectionActionHandler connectionActionHandler) {
        this.connectionActionHandler = connectionActionHandler;
    }

    @Override
    public int count() {
        // The title string resource, as the other sections return.
        return R.string.nav_sftp;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sftp_fragment, container, false);
    }

    /** The panes go into the section's view here, once it is this fragment's view. */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        managerFactory = new SftpManagerFactory(requireActivity());
        boolean[] created = new boolean[panes.length];
        for (int i = 0; i < panes.length; i++) {
            panes[i] = (SftpPaneFragment) getChildFragmentManager().findFragmentByTag(PANE_TAGS[i]);
            if (panes[i] == null) {
                panes[i] = new SftpPaneFragment();
                // Set before the pane has a view, so its view opens on the host list.
                panes[i].setHostListMode(true);
                created[i] = true;
            }
            final int index = i;
            panes[i].setHostSelectionListener(host -> openConnection(index, host, -1));
        }
        TransferController transferController = new TransferController(requireActivity(), panes[0], panes[1]);
        for (int i = 0; i < panes.length; i++) {
            panes[i].setTransferController(transferController);
            if (created[i]) {
                getChildFragmentManager().beginTransaction()
                        .replace(PANE_CONTAINERS[i], panes[i], PANE_TAGS[i])
                        .commitNow();
            }
        }
        setupTabs(view.findViewById(R.id.tabLayout), view);
        if (created[0] && created[1]) {
            for (int i = 0; i < initialItems.size() && i < panes.length; i++) {
                openConnection(i, initialItems.get(i), -1);
            }
        }
    }

    private void setupTabs(TabLayout tabLayout, View view) {
        boolean tablet = getResources().getBoolean(R.bool.isTablet);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.sftp_first_pane));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.sftp_second_pane));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPane(view, tab.getPosition(), tablet);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        TabLayout.Tab tab = tabLayout.getTabAt(activePane);
        if (tab != null) {
            tab.select();
        }
        showPane(view, activePane, tablet);
    }

    private void showPane(View view, int index, boolean tablet) {
        activePane = index;
        for (int i = 0; i < PANE_CONTAINERS.length; i++) {
            view.findViewById(PANE_CONTAINERS[i])
                    .setVisibility(tablet || i == index ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens SFTP for the host with this id in the active pane. An open terminal session of that
     * host is used, so "put path" can type into it.
     */
    public void selectItem(Long connectId) {
        if (connectId == null || panes[activePane] == null) {
            return;
        }
        for (ActiveConnection connection : SessionManager.getInstance().getActiveTerminalConnection()) {
            if (connection.getId() == connectId
                    || (connection.getHostId() != null && connection.getHostId().equals(connectId))) {
                openConnection(activePane, connection, connection.getId());
                return;
            }
        }
        Host host = AppComponent.getInstance().getHostRepository().getHostById(connectId);
        if (host != null) {
            openConnection(activePane, host, -1);
        }
    }

    private void openConnection(int index, Connection connection, long terminalSessionId) {
        if (managerFactory == null) {
            return;
        }
        SftpConnectionListener listener = new SftpConnectionListener() {
            @Override
            public void onConnected(BaseSftpManager manager) {
                runOnUiThread(() -> panes[index].setSftpSession(manager));
            }

            @Override
            public void onConnectionFailed(String message) {
                showMessage(message);
            }

            @Override
            public void onDisconnected() {
                runOnUiThread(() -> closePane(panes[index]));
            }
        };
        if (connection instanceof HostBucketWrapper) {
            S3Connection s3 = ((HostBucketWrapper) connection).getS3Connection();
            managerFactory.openS3SftpManager(new BasicAWSCredentials(s3.getAccessKey(), s3.getSecretKey()),
                    s3.getBucket(), s3.getRegionName(), listener);
        } else {
            managerFactory.openSftpManager(connection, terminalSessionId, listener);
        }
    }

    /**
     * True when the active pane has nothing to go back to (no host list open, no parent folder
     * listed), so the main screen may return to the hosts.
     */
    public boolean handleBackPressed() {
        SftpPaneFragment pane = panes[activePane];
        return pane == null || pane.canGoBackInPath();
    }

    /** Lists the parent folder in the active pane. */
    public void navigateUp() {
        SftpPaneFragment pane = panes[activePane];
        if (pane != null) {
            pane.onBackNavigation();
        }
    }

    /** A pane's file system failed: the pane goes back to its host list. */
    public void onConnectionError(SftpPaneFragment pane, Connection connection) {
        runOnUiThread(() -> {
            if (connection != null) {
                showMessage(getString(R.string.sftp_connection_lost, connection.getHost()));
            }
            closePane(pane);
        });
    }

    private void closePane(SftpPaneFragment pane) {
        pane.clearSftpSession();
        pane.setEntries(null);
        pane.setHostListMode(true);
    }

    private void showMessage(String message) {
        if (message != null) {
            runOnUiThread(() -> Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show());
        }
    }

    /** Manager callbacks can come from network threads, and after the section has gone. */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (isAdded()) {
                    action.run();
                }
            });
        }
    }

    /** The credentials, bucket and region of one S3 bucket connection. */
    public static final class S3Connection implements Serializable {
        private final String accessKey;
        private final String secretKey;
        private final Bucket bucket;
        private final String regionName;

        public S3Connection(String accessKey, String secretKey, Bucket bucket, String regionName) {
            this.accessKey = accessKey;
            this.secretKey = secretKey;
            this.bucket = bucket;
            this.regionName = regionName;
        }

        public final Bucket getBucket() {
            return bucket;
        }

        public final String getAccessKey() {
            return accessKey;
        }

        public final String getSecretKey() {
            return secretKey;
        }

        public final String getRegionName() {
            return regionName;
        }
    }
}
