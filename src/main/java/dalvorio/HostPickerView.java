package dalvorio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.BaseHostsFragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;

import icons.OsIconProvider;

import connectiontypes.ConnectionType;

/**
 * Shows the chosen host's icon and label. SFTP mode opens a tabbed picker instead of the plain
 * host list.
 */
public final class HostPickerView {
    private final Context context;
    private final HostListFragment hostList = new HostListFragment();
    private FragmentManager fragmentManager;
    private int containerId;
    private BaseHostsFragment.SelectionMode selectionMode;
    private Host host;
    private LabelProvider<Host> labelProvider = new HostLabelProvider();
    private ImageView hostImageView;
    private TextView hostTextView;
    private final HostListFragment.HostChosenListener listener;

    public HostPickerView(Context context,
                          FragmentManager fragmentManager,
                          int containerId,
                          BaseHostsFragment.SelectionMode selectionMode,
                          HostListFragment.HostChosenListener listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.selectionMode = selectionMode;
        this.listener = listener;
        hostList.setSelectionMode(this.selectionMode);
        hostList.openGroup(null);
        hostList.setHostChosenListener(host -> onHostSelected(host));
    }

    private void onContainerClick(View view) {
        // Only SFTP mode gets the tabbed picker. Every other mode gets the plain host list.
        if (selectionMode == BaseHostsFragment.SelectionMode.SFTP) {
            showTabbedPicker();
        } else {
            showHostList();
        }
    }

    /**
     * The list is closed and the listener told before the stored host and its views change.
     */
    private void onHostSelected(Host host) {
        dismiss();
        listener.onHostChosen(host );

        this.host = host;

        updateHostView();
    }

    private void showHostList() {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(containerId, hostList).addToBackStack(null);
        trans.commit();
    }
    
    private void showTabbedPicker() {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(containerId, new HostPickerTabsFragment()).addToBackStack(null);
        trans.commit();
    }

    public void attachTo(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.host_picker, viewGroup);

        this.hostImageView = view.findViewById(R.id.hostImageView);
        this.hostTextView = view.findViewById(R.id.hostTextView);

        viewGroup.setOnClickListener((view1) -> {
            onContainerClick(view1);
        });
    }

    /**
     * Returns true only when a HostListFragment filled the container. A tabbed picker is not a
     * HostListFragment, so it stays in place.
     */
    public boolean dismiss() {
        if (isHostListShown()) {
            fragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    private boolean isHostListShown() {
        return (fragmentManager.findFragmentById(containerId) instanceof HostListFragment);
    }

    /**
     * This goes through the list's listener, so it ends in onHostSelected just like a tap.
     */
    public void selectHost(Host host) {
        hostList.selectHost(host);
    }

    private void updateHostView() {
        // attachTo must have run first, because the image and text views are only set there.
        if (host == null) {
            return;
        }
        // A nonzero id gets the OS icon and the label. Id 0 only changes the icon, chosen by
        // connection type, and leaves the text as it was.
        if (host.getId() != 0) {
            this.hostImageView.setVisibility(View.VISIBLE);
            this.hostImageView.setImageDrawable(OsIconProvider
                    .getOsIcon(host.getOsModelType())
                    .getDrawable(context));

            this.hostTextView.setText(labelProvider.format(host));

        } else if (host.getType() == ConnectionType.none) {
            this.hostImageView.setImageResource(R.drawable.ic_host_active);
        } else {
            this.hostImageView.setImageResource(R.drawable.ic_new_circled_android_active);
        }
    }
}
