/*
 * Adapts the shared hosts list screen into a single-choice picker: local-type connections are
 * dropped from the list, long clicks, context clicks and action mode are all switched off, and the
 * up arrow is hidden. A tap on a group entry navigates into that group, while a tap on a host
 * entry first merges the group's SSH settings into the host and then passes it to the
 * HostChosenListener. The listener is set either through newInstance or setHostChosenListener and
 * must be in place before any host is chosen, since it is called without a null check. The three
 * nested interfaces are the callback types used by the pickers and tabs in this package.
 */
package dalvorio;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;

import app.database.BaseHostsFragment;
import app.database.GroupContainer;
import app.database.HostContainer;
import app.database.SelectionListener;
import app.database.TypeTag;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.HostBucketWrapper;

import hostconfig.GroupSshPropertiesResolver;

import connectiontypes.ConnectionType;

import java.util.Iterator;
import java.util.List;

public class HostListFragment extends BaseHostsFragment {

    private HostChosenListener hostChosenListener;

    @Override
    public int count() {
        // Returns a string resource id, the "choose host" title, not a number of items.
        return R.string.choose_host;
    }

    @Override
    protected boolean isPickerMode() {
        return true;
    }

    @Override
    protected List<Host> getHosts() {
        // Entries are removed through the iterator, so the list object returned by the base class
        // is the one that is changed, with no copy made here.
        List<Host> hosts = super.getHosts();
        Iterator<Host> iterator = hosts.iterator();
        while (iterator.hasNext()) {
            // Hosts whose connection type is local are left out, since they are not offered in
            // this picker.
            if (iterator.next().getType().equals(ConnectionType.local)) {
                iterator.remove();
            }
        }
        return hosts;
    }

    public interface HostChosenListener {
        void onHostChosen(Host host);
    }

    public interface HostActionListener {
        void onHostAction(Host host);
    }

    public interface BucketChosenListener {
        void onBucketChosen(HostBucketWrapper bucket);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment add items to the options menu; the tab container later turns this on
        // only for the visible tab.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onItemLongClick(int pos, SelectionListener listener) {
        // Returning false disables long-click selection in picker mode.
        return false;
    }

    @Override
    public boolean onItemContextClick(int pos, Point point, SelectionListener listener) {
        // Returning false also disables the context-click menu.
        return false;
    }

    @Override
    public void onItemClick(int pos, SelectionListener listener) {
        // Other tag values fall through both branches, so a tap on them does nothing.
        TypeTag con = items.get(pos);
        // tag 1 marks a group entry, tag 0 a host entry
        if (con.getTag() == 1) {
            openGroup(((GroupContainer) con).getGroup().getIdInDatabase());
        } else if (con.getTag() == 0) {
            // Clears any remembered selection so the picker does not keep a highlighted row after
            // a host is chosen.
            selectedItem = null;
            HostContainer hostContainer = (HostContainer) con;
            // Group-level SSH settings are applied to the host object before handing it on, so the
            // listener receives the host with inherited values filled in.
            GroupSshPropertiesResolver.applyGroupConfigToHost(hostContainer.getHost());

            hostChosenListener.onHostChosen(hostContainer.getHost());
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * Left empty because multi-selection is never started in this picker.
     */
    @Override
    public void handleSelectedPositions(List<Integer> list) {

    }

    public static HostListFragment newInstance(HostChosenListener hostChosenListener) {
        HostListFragment hostListFragment = new HostListFragment();
        // Stored as a plain field rather than in fragment arguments, so the listener is only
        // present on this exact instance.
        hostListFragment.hostChosenListener = hostChosenListener;
        return hostListFragment;
    }

    /**
     * Lets a caller push a host through the same listener path as a user tap, though without the
     * group settings step in onItemClick.
     */
    public void selectHost(Host host) {
        hostChosenListener.onHostChosen(host);
    }

    public void setHostChosenListener(HostChosenListener listener) {
        hostChosenListener = listener;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }


    @Override
    public void setupActionBar() {
        super.setupActionBar();

        if (getActionBar() != null) {
            // Hides the up arrow, because this picker is reached by swapping fragments rather than
            // by navigating up.
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
