package app.hostmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.data.HostRepository;
import app.data.HostsListBuilder;
import app.database.HostContainer;
import app.database.TypeTag;
import connectiontypes.ConnectionType;
import kotlin.Unit;

/** Jobs: create, edit, delete and move hosts through the host writer the editors use. */
@RunWith(RobolectricTestRunner.class)
public class HostWritersTest {

    private final GroupItem writer = AppComponent.getInstance().getGroupItem(null);
    private final HostRepository repository = AppComponent.getInstance().getHostRepository();

    private static void await(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("callback not called", result.get());
    }

    private long addSshHost(String address, String alias, int port, GroupDBModel group, List<TagDBModel> tags) {
        SshProperties ssh = new SshProperties();
        ssh.setPort(port);
        ssh.setIdentity(new Identity("root", "secret", null, false));
        Host host = new Host(address, alias, ssh, null, null, group, true);
        AtomicReference<Object> result = new AtomicReference<>();
        HostManagerAsyncWrapperKt.addHost(writer, host, new ChainingHost(), tags,
                result::set, ids -> { result.set(ids); return Unit.INSTANCE; }, result::set);
        await(result);
        return (Long) result.get();
    }

    private GroupDBModel addGroup(String title) {
        GroupDBModel group = new GroupDBModel(title);
        group.setIdInDatabase(AppComponent.getInstance().getGroupApiAdapter().postItem(group));
        return group;
    }

    @Test
    public void createdSshHostIsListedWithItsSettings() {
        GroupDBModel group = addGroup("Prod");
        long id = addSshHost("example.org", "web", 2222, group, Collections.singletonList(new TagDBModel("nginx")));

        HostsListBuilder builder = new HostsListBuilder(AppComponent.getInstance().getGroupDBAdapter(),
                AppComponent.getInstance().getHostDBAdapter());
        List<String> listed = new ArrayList<>();
        for (TypeTag item : builder.loadItems(group.getIdInDatabase())) {
            if (item instanceof HostContainer) {
                listed.add(((HostContainer) item).getHost().getHeaderText());
            }
        }
        assertEquals(Collections.singletonList("web"), listed);

        Host stored = repository.getHostById(id);
        assertEquals("example.org", stored.getHost());
        assertEquals(ConnectionType.ssh, stored.getType());
        assertEquals(Integer.valueOf(2222), stored.getSshProperties().getPort());
        assertEquals("root", stored.getSshProperties().getUser());
        assertEquals("secret", stored.getSshProperties().getPassword());
        assertEquals("Prod", stored.getGroup().getTitle());
        assertTrue(stored.getBackspaceType());
        assertEquals(1, AppComponent.getInstance().getTagHostDBAdapter().getItemListWhichNotDeleted().size());
    }

    @Test
    public void editedHostShowsTheChange() {
        long id = addSshHost("example.org", "web", 22, null, new ArrayList<>());
        Host host = repository.getHostById(id);
        host.setAlias("web-2");
        host.getSshProperties().setPort(2200);
        host.getSshProperties().setUser("admin");

        AtomicReference<Object> result = new AtomicReference<>();
        HostManagerAsyncWrapperKt.updateHost(writer, id, host, new ChainingHost(), new ArrayList<>(),
                result::set, ids -> { result.set(ids); return Unit.INSTANCE; }, result::set);
        await(result);

        assertEquals(id, result.get());
        Host edited = repository.getHostById(id);
        assertEquals("web-2", edited.getAlias());
        assertEquals(Integer.valueOf(2200), edited.getSshProperties().getPort());
        assertEquals("admin", edited.getSshProperties().getUser());
        assertEquals(1, repository.getHosts().size());
        assertEquals(1, AppComponent.getInstance().getIdentityDBAdapter().getItemListWhichNotDeleted().size());
    }

    @Test
    public void deletedHostLeavesTheList() {
        long kept = addSshHost("a.example.org", "a", 22, null, new ArrayList<>());
        long deleted = addSshHost("b.example.org", "b", 22, null, Collections.singletonList(new TagDBModel("x")));

        AppComponent.getInstance().getSyncDelegate(null).handleId((int) deleted);

        assertNull(repository.getHostById(deleted));
        assertNotNull(repository.getHostById(kept));
        assertEquals(1, AppComponent.getInstance().getHostDBAdapter().getItemsForBaseAdapter().size());
        assertTrue(AppComponent.getInstance().getTagHostDBAdapter().getItemListWhichNotDeleted().isEmpty());
        assertTrue(AppComponent.getInstance().getSshConfigDBAdapter().getItemListWhichNotDeleted().size() == 1);
    }

    @Test
    public void movedHostsKeepTheirTagsInTheNewGroup() {
        GroupDBModel from = addGroup("Old");
        GroupDBModel to = addGroup("New");
        long first = addSshHost("a.example.org", "a", 22, from, Collections.singletonList(new TagDBModel("db")));
        long second = addSshHost("b.example.org", "b", 22, from, new ArrayList<>());

        AtomicReference<Object> result = new AtomicReference<>();
        HostManagerAsyncWrapperKt.moveToGroup(writer, repository, AppComponent.getInstance().getChainHostsDBAdapter(),
                AppComponent.getInstance().getTagDBAdapter(), AppComponent.getInstance().getTagHostDBAdapter(),
                new Long[]{first, second}, to, () -> result.set("moved"), result::set, result::set);
        await(result);

        assertEquals("moved", result.get());
        assertEquals("New", repository.getHostById(first).getGroup().getTitle());
        assertEquals("New", repository.getHostById(second).getGroup().getTitle());
        assertEquals(2, AppComponent.getInstance().getHostDBAdapter().getItemsCountWhichNotDeleted(to.getIdInDatabase()));
        assertEquals(0, AppComponent.getInstance().getHostDBAdapter().getItemsCountWhichNotDeleted(from.getIdInDatabase()));
        assertEquals(1, AppComponent.getInstance().getTagHostDBAdapter().getItemListWhichNotDeleted().size());
    }

    @Test
    public void localAndTelnetHostsKeepTheirOwnSettings() {
        LocalProperties local = new LocalProperties();
        local.setLocalPath("/sdcard");
        Host localHost = new Host("Local", "Local", null, null, local, null, false);
        long localId = AppComponent.getInstance().getHostsApiAdapter(null).createHost(localHost, null, new ArrayList<>());

        TelnetProperties telnet = new TelnetProperties();
        telnet.setUser("guest");
        Host telnetHost = new Host("router.lan", "router", null, telnet, null, null, false);
        long telnetId = AppComponent.getInstance().getHostSaver(repository).saveHost(telnetHost, null, new ArrayList<>());

        Host storedLocal = repository.getHostById(localId);
        assertEquals(ConnectionType.local, storedLocal.getType());
        assertEquals("/sdcard", storedLocal.getLocalProperties().getLocalPath());
        Host storedTelnet = repository.getHostById(telnetId);
        assertEquals(ConnectionType.telnet, storedTelnet.getType());
        assertEquals(23, storedTelnet.getTelnetProperties().getPortOrDefaultValue());
        assertEquals("guest", storedTelnet.getTelnetProperties().getUser());
        assertFalse(storedTelnet.getBackspaceType());
    }
}
