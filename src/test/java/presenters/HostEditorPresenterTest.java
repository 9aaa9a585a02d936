/*
 * Stores hosts through the app's async add path, pumping the main looper until it answers. It
 * builds a Parent group whose SSH config has a chain row naming jump1, with a Child group under
 * it. The presenter, given the host repository and the group and chain adapters, must then resolve
 * each host's chain. A host uses its own chain if it has one, else the one found up the group
 * tree; a host with no group and no chain gets null.
 */
package presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.data.HostRepository;
import app.hostmanager.HostManagerAsyncWrapperKt;
import kotlin.Unit;

/**
 * Job: the jump hosts a connection goes through. A host's own chain wins; without one, the nearest
 * chain up its group tree applies (what the terminal and port-forwarding helpers connect through).
 */
@RunWith(RobolectricTestRunner.class)
public class HostEditorPresenterTest {

    private final HostRepository repository = AppComponent.getInstance().getHostRepository();

    /**
     * Every outcome callback writes into one reference, so whichever answers first ends the wait.
     * The cast then expects the host id as a Long, and a result still null after 10 seconds makes
     * the unboxing return throw.
     */
    private long addHost(String address, GroupDBModel group, ChainingHost chain) {
        Host host = new Host(address, address, new SshProperties(), null, null, group, false);
        AtomicReference<Object> result = new AtomicReference<>();
        HostManagerAsyncWrapperKt.addHost(AppComponent.getInstance().getGroupItem(null), host, chain,
                new ArrayList<>(), result::set, ids -> { result.set(ids); return Unit.INSTANCE; }, result::set);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper, where the wrapper delivers its callback, and
            // yields so background work can progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return (Long) result.get();
    }

    private List<String> addresses(ChainingHost chain) {
        List<String> list = new ArrayList<>();
        for (Host host : chain.getHostList()) {
            list.add(host.getHost());
        }
        return list;
    }

    @Test
    public void ownChainWinsElseTheNearestGroupChainUpTheTree() {
        long jump1 = addHost("jump1.example", null, new ChainingHost());
        long jump2 = addHost("jump2.example", null, new ChainingHost());

        // An empty remote config is stored only for its id, which both the Parent group and the
        // chain row refer to.
        long configId = AppComponent.getInstance().getSshConfigDBAdapter().add(new SshRemoteConfigDBModel());
        GroupDBModel parent = new GroupDBModel("Parent", null, configId, null);
        parent.setIdInDatabase(AppComponent.getInstance().getGroupApiAdapter().postItem(parent));
        // Child carries no config id of its own, so any chain for its hosts has to come from
        // Parent.
        GroupDBModel child = new GroupDBModel("Child", parent.getIdInDatabase(), null, null);
        child.setIdInDatabase(AppComponent.getInstance().getGroupApiAdapter().postItem(child));
        // The chain row ties Parent's config to jump1, whose id is stored as text.
        AppComponent.getInstance().getChainHostsDBAdapter().add(new ChainHostsDBModel(configId, String.valueOf(jump1)));

        // db.example has an empty chain and should inherit jump1; web.example gets jump2 as its
        // own chain.
        long inherits = addHost("db.example", child, new ChainingHost());
        long own = addHost("web.example", child,
                new ChainingHost(null, Collections.singletonList(repository.getHostById(jump2))));

        HostEditorPresenter presenter = new HostEditorPresenter(repository,
                AppComponent.getInstance().getGroupDBAdapter(),
                AppComponent.getInstance().getChainHostsDBAdapter(), null);

        assertEquals(Collections.singletonList("jump1.example"), addresses(presenter.findChainingHost(inherits, false)));
        assertEquals(Collections.singletonList("jump2.example"), addresses(presenter.findChainingHost(own, false)));
        // getInheritedChainingHost skips the host's own chain, so for web.example it still returns
        // jump1 from Parent.
        assertEquals(Collections.singletonList("jump1.example"), addresses(presenter.getInheritedChainingHost(own, false)));
        // jump1 has no group and an empty chain, so nothing is found.
        assertNull(presenter.findChainingHost(jump1, false));
    }
}
