package dalvorio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.BaseHostsFragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

/**
 * Toggles a host list inside a container. Picking a host closes the list first and then forwards
 * the host to the listener.
 */
public final class ChainingHostPicker {
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private HostListFragment hostList = new HostListFragment();
    private HostListFragment.HostChosenListener listener;

    public ChainingHostPicker(Context context,
                              FragmentManager fragmentManager,
                              int containerId,
                              HostListFragment.HostChosenListener listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.listener = listener;
        // The list opens at the top level, with no group open, in port-forwarding selection mode.
        hostList.setSelectionMode(BaseHostsFragment.SelectionMode.PortForwarding);
        hostList.openGroup(null);
        hostList.setHostChosenListener(host -> onHostChosen(host));
    }

    /**
     * A click on the container opens the list when it is closed and closes it when it is open.
     */
    private void onContainerClick(View view) {
        if (isHostListShown()) {
            dismissHostList();
        } else {
            showHostList();
        }
    }

    /**
     * The list is closed before the listener runs, so the listener never sees it still on screen.
     */
    private void onHostChosen(Host host) {
        dismissHostList();
        listener.onHostChosen(host);
    }

    private void showHostList() {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(containerId, hostList).addToBackStack(null);
        trans.commit();
    }

    private boolean dismissHostList() {
        if (isHostListShown()) {
            fragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The whole viewGroup becomes the click target, not just the inflated layout.
     */
    public void inflateInto(ViewGroup viewGroup) {
        LayoutInflater.from(context)
                .inflate(R.layout.chaining_host_picker, viewGroup);

        viewGroup.setOnClickListener((view1) -> {
            onContainerClick(view1);
        });
    }

    /**
     * The list counts as shown only while the fragment in the container is a HostListFragment.
     */
    private boolean isHostListShown() {
        return (fragmentManager.findFragmentById(containerId) instanceof HostListFragment);
    }

    public void setHosts(List<Host> hosts) {
        hostList.setHostList(hosts);
    }
}
