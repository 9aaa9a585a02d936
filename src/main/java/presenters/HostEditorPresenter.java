package presenters;

import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.HashSet;
import java.util.Set;

import app.data.HostRepository;

/**
 * Finds the jump-host chain of a host: its own chain, else the nearest chain set on its group or
 * one of the group's parents.
 */
public class HostEditorPresenter {

    /** Told the result of a lookup made with notifyView; views that only read results keep the defaults. */
    public interface PresenterView {
        default void onChainFound(ChainingHost chainingHost) {
        }

        default void onChainDidNotSet() {
        }
    }

    private final HostRepository hostRepository;
    private final GroupDBAdapter groupDBAdapter;
    private final ChainHostsDBAdapter chainHostsDBAdapter;
    private final PresenterView view;

    public HostEditorPresenter(HostRepository hostRepository, GroupDBAdapter groupDBAdapter,
                               ChainHostsDBAdapter chainHostsDBAdapter, PresenterView view) {
        this.hostRepository = hostRepository;
        this.groupDBAdapter = groupDBAdapter;
        this.chainHostsDBAdapter = chainHostsDBAdapter;
        this.view = view;
    }

    public HostEditorPresenter(HostRepository hostRepository, GroupDBAdapter groupDBAdapter,
                               SQLiteOpenHelper databaseHelper, PresenterView view) {
        this(hostRepository, groupDBAdapter, new ChainHostsDBAdapter(databaseHelper), view);
    }

    /** The host's own chain, else the inherited one. With notifyView the view is told the result. */
    public ChainingHost findChainingHost(long hostId, boolean notifyView) {
        Host host = hostRepository.getHostByLocalId(hostId);
        ChainingHost chain = null;
        if (host != null && host.getSshProperties() != null) {
            chain = nonEmpty(chainHostsDBAdapter.getChainHostAppModelByConfigId(host.getSshProperties().getDbId()));
        }
        if (chain == null && host != null) {
            chain = getGroupChainingHost(host.getGroupId());
        }
        return report(chain, notifyView);
    }

    /** The chain the host gets from its group tree, ignoring its own one. */
    public ChainingHost getInheritedChainingHost(long hostId, boolean notifyView) {
        Host host = hostRepository.getHostByLocalId(hostId);
        return report(host == null ? null : getGroupChainingHost(host.getGroupId()), notifyView);
    }

    /** The nearest non-empty chain of the group or its parents; null when none has one. */
    public ChainingHost getGroupChainingHost(Long groupId) {
        Set<Long> visited = new HashSet<>();
        GroupDBModel group = groupId == null ? null : groupDBAdapter.getItemByLocalId(groupId);
        while (group != null && visited.add(group.getIdInDatabase())) {
            ChainingHost chain = nonEmpty(chainHostsDBAdapter.getChainHostAppModelByConfigId(group.getSshConfigId()));
            if (chain != null) {
                return chain;
            }
            Long parentId = group.getParentGroupId();
            group = parentId == null ? null : groupDBAdapter.getItemByLocalId(parentId);
        }
        return null;
    }

    public ChainingHost findHostForGroup(Long groupId) {
        return getGroupChainingHost(groupId);
    }

    private ChainingHost report(ChainingHost chain, boolean notifyView) {
        if (notifyView) {
            if (chain != null) {
                view.onChainFound(chain);
            } else {
                view.onChainDidNotSet();
            }
        }
        return chain;
    }

    private static ChainingHost nonEmpty(ChainingHost chain) {
        return chain == null || chain.getHostList().isEmpty() ? null : chain;
    }
}
