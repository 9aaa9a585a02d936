/*
 * Checks that SshKeyDeleter deletes an unused key directly, and that for a key a host uses it
 * first shows a warning naming that host, then removes the key and its certificate. The helpers
 * save keys through the API adapter and save a host whose identity uses a key. The listener counts
 * each finished deletion.
 */
package app.sshkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.hostmanager.HostManagerAsyncWrapperKt;
import keymanager.SshKeyItem;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class SshKeyDeleterTest {

    private static SshKeyDBModel addKey(String label) {
        SshKeyDBModel key = new SshKeyDBModel(label, null, "private", "ssh-ed25519 AAAA " + label);
        // Stores the id the adapter returns on the model, so later lookups by key id, for
        // certificates and hosts, find this row.
        key.setIdInDatabase(AppComponent.getInstance().getSshKeyApiAdapter().postItem(key));
        return key;
    }

    /**
     * Saves a host aliased "db" whose identity uses the given key. addHost reports through three
     * callbacks, and any of them setting result ends the wait.
     */
    private static void addHostUsing(SshKeyDBModel key) {
        SshProperties ssh = new SshProperties();
        ssh.setIdentity(new Identity("root", null, key, false));
        AtomicReference<Object> result = new AtomicReference<>();
        HostManagerAsyncWrapperKt.addHost(AppComponent.getInstance().getGroupItem(null),
                new Host("db.example.org", "db", ssh, null, null, null, true), new ChainingHost(),
                Collections.emptyList(), result::set, ids -> {
                    result.set(ids);
                    return Unit.INSTANCE;
                }, result::set);
        // Saving runs on a worker thread: wait by time, not by a count of turns, on a busy machine.
        long end = System.currentTimeMillis() + 20000;
        // Idling the main looper lets callbacks posted back from the worker run. The 20-second
        // deadline returns even if no callback came, leaving the assertions to fail.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void keyInUseWarnsBeforeItAndItsCertificateAreDeleted() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SshKeyDBModel unused = addKey("unused");
        SshKeyDBModel used = addKey("used");
        // A certificate tied to the used key's id, so the second deletion can be checked to remove
        // it as well.
        AppComponent.getInstance().getSshCertificateApiAdapter()
                .postItem(new SshCertificateDBModel("cert", used.getIdInDatabase(), false));
        addHostUsing(used);
        AtomicInteger deleted = new AtomicInteger();
        SshKeyDeleter deleter = new SshKeyDeleter(new AlertDialog.Builder(activity));
        deleter.setListener(deleted::incrementAndGet);

        // No dialog is clicked for this call, so the counter reaching 1 shows the unused key is
        // deleted at once.
        deleter.deleteSshKey(new SshKeyItem(unused), true, (source, type) -> { });
        assertEquals(1, deleted.get());
        // One of the two keys is left, the used one.
        assertEquals(1, AppComponent.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted().size());

        deleter.deleteSshKey(new SshKeyItem(used), false, (source, type) -> { });
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning);
        // The warning's message names the alias "db" of the host that uses the key.
        assertTrue(shadowOf(warning).getMessage().toString().contains("db"));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the positive button posted before the counts and tables are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, deleted.get());
        assertTrue(AppComponent.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted().isEmpty());
        // The certificate lookup by the deleted key's id comes back empty, so the certificate went
        // with the key.
        assertTrue(AppComponent.getInstance().getSshCertificateDBAdapter()
                .getCertificatesBySshKeyId(used.getIdInDatabase()).isEmpty());
    }
}
