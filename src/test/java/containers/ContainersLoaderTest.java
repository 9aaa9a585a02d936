/*
 * Drives ContainersLoader against the app's real database adapters and checks the flat list it
 * hands back through its callback. The anonymous callback turns each loaded item into a short
 * label in shown and stores the host passed to onHostSelected in selected, ignoring the other
 * events. addGroup and addHost write the records first. The test then calls reloadAll,
 * filterByGroup and onHostClick in that order and reads each result back through those two fields.
 */
package containers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.database.GroupContainer;
import app.database.HeaderContainer;
import app.database.HostContainer;
import app.database.TypeSeven;
import app.database.TypeSix;
import app.database.TypeTag;
import app.hostmanager.HostManagerAsyncWrapperKt;
import kotlin.Unit;

/**
 * Job: what an SFTP pane can show. Its host list offers the local folder, S3 buckets, the top-level
 * groups (with the hosts of their subgroups counted) and the hosts; a group shows its own children.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainersLoaderTest {

    /**
     * Each onContainersLoaded rewrites this list, so it holds only the latest load. The assertions
     * read it right after each loader call, so they rely on the callback having run before that
     * call returns.
     */
    private final List<String> shown = new ArrayList<>();
    private final AtomicReference<Host> selected = new AtomicReference<>();

    private final ContainersLoader loader = new ContainersLoader(AppComponent.getInstance().getHostsDBAdapter(),
            AppComponent.getInstance().getGroupDBAdapter(), AppComponent.getInstance().getHostDBRepository(),
            new ContainersLoader.ContainersCallback() {
                @Override
                public void onContainersLoaded(ArrayList<TypeTag> items, Long groupId) {
                    shown.clear();
                    for (TypeTag item : items) {
                        shown.add(describe(item));
                    }
                }

                @Override
                public void onContainersRefreshed(ArrayList<TypeTag> items) {
                }

                @Override
                public void onHostSelected(Host host) {
                    selected.set(host);
                }

                @Override
                public void onItemLongPressed(TypeTag typeTag) {
                }

                @Override
                public void onItemSelected(TypeTag typeTag) {
                }
            });

    /**
     * Headers become "# " plus their text, the local and cloud entries become fixed words, and a
     * group becomes its title with its nested-host count in parentheses. Every other item is read
     * as a HostContainer.
     */
    private static String describe(TypeTag item) {
        if (item instanceof HeaderContainer) return "# " + ((HeaderContainer) item).getHeader();
        if (item instanceof TypeSix) return "local";
        if (item instanceof TypeSeven) return "s3";
        if (item instanceof GroupContainer) {
            GroupDBModel group = ((GroupContainer) item).getGroup();
            return group.getTitle() + " (" + group.getCountAllNestedHosts() + ")";
        }
        return ((HostContainer) item).getHost().getHost();
    }

    /**
     * Adds the host through the async wrapper, then polls until one of the three callbacks stores
     * a result. The success callback stores the new ids, and the value is cast to Long. A failure
     * result would break the cast, and a ten-second timeout leaves null, which breaks the
     * unboxing.
     */
    private long addHost(String address, GroupDBModel group) {
        Host host = new Host(address, address, new SshProperties(), null, null, group, false);
        AtomicReference<Object> result = new AtomicReference<>();
        HostManagerAsyncWrapperKt.addHost(AppComponent.getInstance().getGroupItem(null), host, new ChainingHost(),
                new ArrayList<>(), result::set, ids -> { result.set(ids); return Unit.INSTANCE; }, result::set);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs work the wrapper posts there. Without it, a result
            // delivered on the main thread would never reach this loop.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return (Long) result.get();
    }

    /**
     * Posts the group through the group API adapter and keeps the returned id on the model, so
     * later calls can use getIdInDatabase as a parent id or a filter id.
     */
    private GroupDBModel addGroup(String title, Long parentId) {
        GroupDBModel group = new GroupDBModel(title, parentId, null, null);
        group.setIdInDatabase(AppComponent.getInstance().getGroupApiAdapter().postItem(group));
        return group;
    }

    @Test
    public void listsLocalS3GroupsAndHostsThenAGroupsOwnChildren() {
        GroupDBModel parent = addGroup("Parent", null);
        // Child takes Parent's database id as its parent, so b.example below sits one level down.
        GroupDBModel child = addGroup("Child", parent.getIdInDatabase());
        addHost("a.example", parent);
        long nested = addHost("b.example", child);

        loader.reloadAll();
        // Parent (2) counts a.example directly and b.example through its subgroup Child, while
        // b.example is also listed among the hosts.
        assertEquals(List.of("# Local", "local", "# Cloud", "s3", "# Groups", "Parent (2)",
                "# Hosts", "a.example", "b.example"), shown);

        loader.filterByGroup(parent.getIdInDatabase());
        // Only Parent's direct children appear: Child and a.example. b.example belongs to Child
        // and is left out.
        assertEquals(List.of("# Groups", "Child (0)", "# Hosts", "a.example"), shown);

        // Selects by the database id that addHost returned, so the host given to the callback must
        // be b.example.
        loader.onHostClick(nested);
        assertEquals("b.example", selected.get().getHost());
    }
}
