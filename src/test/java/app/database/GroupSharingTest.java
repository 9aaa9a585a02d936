/*
 * Adds hosts through the asynchronous host-manager wrapper, then shares their group with a handler
 * that accepts every move at once but holds back the final confirmation. By waiting for the
 * confirmation request, the test shows that the move happens before confirmation is asked and that
 * nothing is shared until confirmation is given.
 */
package app.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.hostmanager.HostManagerAsyncWrapperKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Job: share a group with the team. A jump host outside the group that its hosts connect through
 * must move into it first, then the user confirms; only then are the group and its hosts shared.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSharingTest {

    /**
     * Saves a host named by its address and waits for any of the wrapper's three callbacks.
     * Whichever fires first stores its value, which is cast to Long and returned as the new host's
     * local id.
     */
    private long addHost(String address, GroupDBModel group, ChainingHost chain) {
        Host host = new Host(address, address, new SshProperties(), null, null, group, false);
        AtomicReference<Object> result = new AtomicReference<>();
        HostManagerAsyncWrapperKt.addHost(AppComponent.getInstance().getGroupItem(null), host, chain,
                Collections.emptyList(), result::set, ids -> { result.set(ids); return Unit.INSTANCE; }, result::set);
        long end = System.currentTimeMillis() + 10000;
        // Runs pending main-looper work and yields to other threads until a callback has stored a
        // value or 10 s pass; a timeout fails at the assertion below.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("host not saved", result.get());
        return (Long) result.get();
    }

    /**
     * Reads the shared flag from the stored row, so each call sees the current state.
     */
    private boolean hostShared(long id) {
        return AppComponent.getInstance().getHostDBAdapter().getItemByLocalId(id).isShared();
    }

    @Test
    public void jumpHostMovesInFirstAndNothingIsSharedBeforeConfirmation() {
        GroupDBModel group = new GroupDBModel("Prod");
        group.setIdInDatabase(AppComponent.getInstance().getGroupApiAdapter().postItem(group));
        // jump has no group, while web is in Prod and connects through jump, so jump has to be
        // moved into Prod before sharing.
        long jump = addHost("jump.example", null, new ChainingHost());
        long web = addHost("web.example", group, new ChainingHost(null,
                Collections.singletonList(AppComponent.getInstance().getHostRepository().getHostById(jump))));

        List<Long[]> moves = new ArrayList<>();
        AtomicReference<Function0<Unit>> confirmation = new AtomicReference<>();
        AtomicReference<SharingHelper.ShareGroupResult> shared = new AtomicReference<>();
        new SharingHelper().shareGroup(group, true, new SharingHelper.GroupShareHandler() {
            @Override
            public void onHostsMoveRequired(Long[] hostList, Function0<Unit> continuation) {
                moves.add(hostList);
                continuation.invoke();
            }

            @Override
            public void onShareConfirmationRequired(Function0<Unit> continuation) {
                confirmation.set(continuation);
            }
        }, new SharingHelper.ShareCallback() {
            @Override
            public void onSuccess(SharingHelper.ShareGroupResult result) {
                shared.set(result);
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        // the jump host moves on a worker thread; the confirmation is asked on the main thread
        long end = System.currentTimeMillis() + 10000;
        while (confirmation.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        // There is exactly one move request, naming only the jump host; the jump host already
        // belongs to Prod, and web is still unshared.
        assertEquals(1, moves.size());
        assertArrayEquals(new Long[]{jump}, moves.get(0));
        assertEquals(Long.valueOf(group.getIdInDatabase()),
                AppComponent.getInstance().getHostDBAdapter().getItemByLocalId(jump).getGroupId());
        assertNotNull(confirmation.get());
        assertFalse(hostShared(web));

        // The checks that follow run with no further looper pumping, so they expect the share to
        // be complete once invoke returns.
        confirmation.get().invoke();

        // Two hosts: web and the jump host that moved in.
        assertEquals(2, shared.get().getHosts());
        assertTrue(hostShared(web));
        assertTrue(hostShared(jump));
        assertTrue(AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(group.getIdInDatabase()).isShared());
    }
}
