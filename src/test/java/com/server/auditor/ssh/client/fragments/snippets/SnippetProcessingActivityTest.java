/*
 * Starts a local SSH server, hands the session manager the binder of a freshly created session
 * storage service, and adds a host that points at the server. One snippet is then run twice
 * through the snippet processing activity: first by the host's id, which opens a terminal session,
 * then by that session's id. The snippet appends a line to a marker file under the server's root,
 * so a line count of one and then two shows that each run reached the shell. The finally block
 * disconnects every session and clears the binder.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.Await;
import com.server.auditor.ssh.client.connections.LocalSshServer;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.hostmanager.HostManagerAsyncWrapperKt;
import kotlin.Unit;

/** A snippet runs on a chosen host, then in that host's open terminal. */
@RunWith(RobolectricTestRunner.class)
public class SnippetProcessingActivityTest {

    /**
     * Returns the marker's line count: 0 while the file has not been written yet, and -1 if
     * reading fails, so a failed read never matches the awaited counts of 1 or 2.
     */
    private static int lines(Path file) {
        try {
            return Files.exists(file) ? Files.readAllLines(file).size() : 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The snippets screen's run: the snippet with the hosts or the open sessions chosen for it. */
    private static void run(SnippetItem snippet, String target, int id) {
        // The target argument names the id list extra the activity receives, host ids or session
        // ids, and it always carries a single id here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnippetProcessingActivity.class)
                .putExtra("snippet_processing_snippet_item", snippet)
                .putExtra("snippet_processing_add_extension", false)
                .putExtra(target, new ArrayList<>(List.of(id)));
        // The activity must already be finishing once setup returns; the run's effect is checked
        // afterwards through the marker file.
        assertTrue(Robolectric.buildActivity(SnippetProcessingActivity.class, intent).setup().get().isFinishing());
    }

    @Test(timeout = 120000)
    public void runsOnAChosenHostThenInItsOpenTerminal() throws Exception {
        SessionManager manager = SessionManager.getInstance();
        // The manager receives the binder from onBind of a service built here, through
        // onServiceConnected called directly with no component name.
        manager.onServiceConnected(null, Robolectric.buildService(SessionStorageService.class).create().get().onBind(new Intent()));
        // try-with-resources closes the server before the finally block runs, so sessions are
        // disconnected after the server is already gone.
        try (LocalSshServer server = new LocalSshServer()) {
            SshProperties ssh = new SshProperties();
            ssh.setPort(server.port());
            ssh.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, false));
            // All three callbacks of addHost write into added, so the wait below ends on whichever
            // one fires first. The run below casts the value to Long, so any other value fails the
            // test there.
            AtomicReference<Object> added = new AtomicReference<>();
            HostManagerAsyncWrapperKt.addHost(AppComponent.getInstance().getGroupItem(null),
                    new Host(server.host(), "box", ssh, null, null, null, true), new ChainingHost(),
                    Collections.emptyList(), added::set, ids -> {
                        added.set(ids);
                        return Unit.INSTANCE;
                    }, added::set);
            // Asserting the result of Await.until makes a host that never gets added fail here
            // instead of later.
            assertTrue(Await.until(() -> added.get() != null));
            Path marker = server.root.resolve("ran");
            // Each run appends one line to the marker path, which is quoted in single quotes
            // inside the script.
            SnippetItem snippet = new SnippetItem("mark", "echo ran >> '" + marker + "'", 1);

            // The host id arrives as a Long while the list extra holds Integers, hence intValue.
            run(snippet, "snippet_processing_host_ids_list", ((Long) added.get()).intValue());
            assertTrue(Await.until(() -> lines(marker) == 1));
            // Running on a host leaves exactly one terminal session open; its id is used for the
            // second run.
            assertEquals(1, manager.getTerminalSessionIds().size());

            run(snippet, "snippet_processing_session_ids_list", manager.getTerminalSessionIds().get(0));
            // A second appended line shows that the run inside the open session also reached the
            // server.
            assertTrue(Await.until(() -> lines(marker) == 2));
        } finally {
            manager.disconnectAllSessions();
            manager.clearSessionStorageServiceBinder();
        }
    }
}
