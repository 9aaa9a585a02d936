/*
 * Exercises the app's SFTP layer (SftpManager over FileSystemSession) against a LocalSshServer,
 * and checks results on the server's root directory and under the app's filesDir/private folder.
 * Each test builds SshProperties from the server's port and its USER/PASSWORD identity, connects a
 * session over SftpSessionTransport, and waits on TerminalConnectionTest's StateRecorder until it
 * reports a connection. Every request is asynchronous. PaneRecorder keeps the last value each
 * callback delivered, and the test polls those fields with Await.until before making the next
 * call. That makes call order significant: a step that depends on an earlier one only runs after
 * the earlier one's callback has been seen. The tests cover single-file upload, rename, listing,
 * download and removal, a recursive folder scan, and a whole-folder download driven step by step
 * through the listener.
 */
package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor;
import com.valmenex.termius.libtermius.wrappers.PrivateFileSystemSessionTransport;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpSessionTransport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import filesystem.FileSystemEntry;

/** The SFTP screen's two panes (a host over SFTP and the app's local folder) against a local server. */
@RunWith(RobolectricTestRunner.class)
public class SftpTest {

    /** Keeps what a pane was told. */
    static class PaneRecorder implements OnLibTermiusSftpSessionActionListener {
        /**
         * Each field is null until its callback first fires. Fields are volatile so that values
         * written from callbacks are visible to the test thread polling them through Await.until.
         * The tests treat an empty error string as success, which is why they wait for "" rather
         * than for non-null.
         */
        volatile String homePath;
        volatile String path;
        volatile String mkDirError;
        volatile String renameError;
        volatile String rmError;
        volatile String rmDirError;
        volatile List<String> listed;
        volatile int transferred;
        volatile String shownError;
        volatile List<String> prepared;

        @Override
        public void onLsRequestFinished(List<FileSystemEntry> entries, String errorMessage) {
            List<String> names = new ArrayList<>();
            // Folders get a trailing slash so a single list of strings tells files from folders,
            // e.g. folder "a" becomes "a/" and file "b.txt" stays "b.txt". An empty listing still
            // stores an empty list, so listed is non-null after any ls.
            for (FileSystemEntry entry : entries) names.add(entry.getName() + (entry.isDirectory() ? "/" : ""));
            listed = names;
        }

        @Override
        public void onGetPathRequestFinished(String path) {
            this.path = path;
        }

        @Override
        public void onGetHomePathRequestFinished(String path) {
            homePath = path;
        }

        @Override
        public void onCdRequestFinished(boolean success) {
        }

        @Override
        public void onChangeModeRequestFinished(String errorMessage) {
        }

        @Override
        public void onMkDirRequestFinished(String errorMessage) {
            mkDirError = errorMessage;
        }

        @Override
        public void onRenameRequestFinished(String errorMessage) {
            renameError = errorMessage;
        }

        @Override
        public void onRmDirRequestFinished(String errorMessage, String filename, View.OnClickListener retry) {
            rmDirError = errorMessage;
        }

        @Override
        public void onRmRequestFinished(String errorMessage, String filename) {
            rmError = errorMessage;
        }

        @Override
        public void onRequestSizeExecuted(int transferMode, boolean isUpload, String serverPath, long size) {
        }

        @Override
        public void onFileTransferred(int mode, boolean isEnded) {
            // Counts every call, whether or not isEnded is set. The counter is never reset, so
            // each recorder's count is cumulative for the test.
            transferred++;
        }

        @Override
        public void onFilesListPrepared(int transferMode, boolean isCancelled, boolean isUpload, String serverPath,
                                        List<FileSystemEntry> preparedEntries) {
            List<String> paths = new ArrayList<>();
            // Keeps full paths rather than names, so nested results stay distinguishable and their
            // order can be compared, e.g. "docs/a/b.txt".
            for (FileSystemEntry entry : preparedEntries) paths.add(entry.getPath());
            prepared = paths;
        }

        @Override
        public void onPutRequestFinished(String errorMessage, String filename, View.OnClickListener retry) {
        }

        @Override
        public void onGetRequestFinished(String filename, String errorMessage, View.OnClickListener retry) {
        }

        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void showErrorMessage(String errorMessage) {
            shownError = errorMessage;
        }

        @Override
        public void onTransferredUriReady(Uri uri) {
        }
    }

    @Test
    public void browseChangeAndTransferFilesBetweenPanes() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (LocalSshServer server = new LocalSshServer()) {
            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            Host host = new Host(server.host(), "sftp host", properties);

            // The same number, 11, is passed to both the SshOptions and the SftpManager for this
            // remote pane.
            FileSystemSession remoteSession = new FileSystemSession(new SftpSessionTransport(new SshOptions(host, null, 11, false)));
            SftpManager remote = new SftpManager(remoteSession, 11, host);
            PaneRecorder remotePane = new PaneRecorder();
            // The listener is attached before any request, so no callback fires into an empty
            // slot.
            remote.setLibTermiusSftpActionListener(remotePane);
            TerminalConnectionTest.StateRecorder state = new TerminalConnectionTest.StateRecorder();
            remoteSession.setOnSessionStateChangedListener(state);
            // connect only starts the connection; the wait below is what guarantees it is up
            // before the first request.
            remoteSession.connect();
            assertTrue(Await.until(() -> state.connected));

            remote.requestHomePath();
            // The server's root is reported as the home path "/".
            assertTrue(Await.until(() -> "/".equals(remotePane.homePath)));
            remote.mkDir("/docs");
            assertTrue(Await.until(() -> "".equals(remotePane.mkDirError)));
            // The new path arrives through onGetPathRequestFinished, so waiting on path confirms
            // the cd has completed.
            remote.cd("/docs");
            assertTrue(Await.until(() -> "/docs".equals(remotePane.path)));

            File localRoot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "private");
            // mkdirs returns false when the folder already exists, so isDirectory accepts that
            // case too.
            assertTrue(localRoot.mkdirs() || localRoot.isDirectory());
            Files.write(new File(localRoot, "up.txt").toPath(), "uploaded text".getBytes(StandardCharsets.UTF_8));
            // The upload below names "up.txt" under this session's current path, so the test
            // expects that path to resolve to localRoot.
            FileSystemSession localSession = new FileSystemSession(new PrivateFileSystemSessionTransport());
            SftpManager local = new SftpManager(localSession, 12, new Host("local"));
            // localPane is never set as the local manager's listener. It only receives the
            // callbacks passed straight to transferFile.
            PaneRecorder localPane = new PaneRecorder();

            // Upload: local pane -> remote pane.
            localSession.transferFile(0, localSession.getCurrentPath(), "up.txt", "/docs/up.txt", true, false,
                    local, remote, new SftpProgressMonitor(13), localPane);
            // One transferred callback is expected for the single file. The remote pane's counter
            // stays at zero, because this transfer reports to localPane.
            assertTrue(Await.until(() -> localPane.transferred == 1));
            // Reads through server.root, the server's backing directory, so the bytes are checked
            // independently of the SFTP code.
            assertEquals("uploaded text", new String(Files.readAllBytes(server.root.resolve("docs/up.txt")), StandardCharsets.UTF_8));

            remote.rename("/docs/up.txt", "/docs/moved.txt");
            assertTrue(Await.until(() -> "".equals(remotePane.renameError)));
            remote.ls();
            // The wait is on the new name appearing, since ls is asynchronous and listed may still
            // hold nothing.
            assertTrue(Await.until(() -> remotePane.listed != null && remotePane.listed.contains("moved.txt")));
            // Confirms rename moved the file rather than copying it.
            assertFalse(remotePane.listed.contains("up.txt"));

            // Download: remote pane -> local pane.
            remoteSession.transferFile(2, "/docs", "moved.txt", "down.txt", true, false,
                    remote, local, new SftpProgressMonitor(13), remotePane);
            // The destination "down.txt" was given as a relative name, so the test expects it to
            // land under localRoot.
            File downloaded = new File(localRoot, "down.txt");
            // This is remotePane's first transferred callback, so 1 means the download finished.
            assertTrue(Await.until(() -> remotePane.transferred == 1));
            assertEquals("uploaded text", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));

            // The file goes first, so that /docs is empty when it is removed as a folder. The
            // boolean chooses the callback: false reports through onRmRequestFinished, true
            // through onRmDirRequestFinished.
            remoteSession.remove("/docs/moved.txt", false, remotePane);
            assertTrue(Await.until(() -> "".equals(remotePane.rmError)));
            remoteSession.remove("/docs", true, remotePane);
            assertTrue(Await.until(() -> "".equals(remotePane.rmDirError)));
            // Checked on disk, so the folder must really be gone and not just hidden from a
            // listing.
            assertFalse(Files.exists(server.root.resolve("docs")));
        }
    }

    @Test
    public void folderScanReachesNestedFiles() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            // The tree is written to disk before connecting, so the scan sees docs, docs/a and
            // docs/a/b.txt.
            Files.createDirectories(server.root.resolve("docs/a"));
            Files.write(server.root.resolve("docs/a/b.txt"), new byte[]{1});
            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            FileSystemSession remoteSession = new FileSystemSession(new SftpSessionTransport(
                    new SshOptions(new Host(server.host(), "sftp host", properties), null, 13, false)));
            TerminalConnectionTest.StateRecorder state = new TerminalConnectionTest.StateRecorder();
            remoteSession.setOnSessionStateChangedListener(state);
            remoteSession.connect();
            assertTrue(Await.until(() -> state.connected));

            PaneRecorder pane = new PaneRecorder();
            List<FileSystemEntry> chosen = new ArrayList<>();
            chosen.add(new FileSystemEntry("docs", "docs", 0, true, 0));
            // The empty string is the base path that the chosen entry "docs" is resolved against.
            remoteSession.prepareListForDeleteAndGet(1, true, false, "", chosen, pane);

            assertTrue(Await.until(() -> pane.prepared != null));
            // The exact order expected is parent first, then each folder's contents: docs, then
            // docs/a, then docs/a/b.txt.
            assertEquals(java.util.Arrays.asList("docs", "docs/a", "docs/a/b.txt"), pane.prepared);
        }
    }

    @Test
    public void sendsChosenFolderWithItsFilesToOtherPane() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            Files.createDirectories(server.root.resolve("docs/a"));
            Files.write(server.root.resolve("docs/a/b.txt"), "nested".getBytes(StandardCharsets.UTF_8));
            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            Host host = new Host(server.host(), "sftp host", properties);
            FileSystemSession remoteSession = new FileSystemSession(new SftpSessionTransport(new SshOptions(host, null, 14, false)));
            TerminalConnectionTest.StateRecorder state = new TerminalConnectionTest.StateRecorder();
            remoteSession.setOnSessionStateChangedListener(state);
            remoteSession.connect();
            assertTrue(Await.until(() -> state.connected));
            SftpManager remote = new SftpManager(remoteSession, 14, host);
            File localRoot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "private");
            // mkdirs is false when the folder already exists, so isDirectory covers that case.
            assertTrue(localRoot.mkdirs() || localRoot.isDirectory());
            SftpManager local = new SftpManager(new FileSystemSession(new PrivateFileSystemSessionTransport()), 12, new Host("local"));

            // Wired as the SFTP pane answers its manager's transfer steps.
            final boolean[] ended = {false};
            // The chain runs like this: the size result triggers preparePutList, the prepared list
            // triggers transferEntries, and each non-final transferred callback asks for the next
            // file. The final callback calls endOfTransferring and sets ended, which is held in an
            // array so the anonymous class can write to it.
            PaneRecorder pane = new PaneRecorder() {
                @Override
                public void onRequestSizeExecuted(int transferMode, boolean isUpload, String serverPath, long size) {
                    remote.preparePutList(transferMode, isUpload, serverPath, size);
                }

                @Override
                public void onFilesListPrepared(int transferMode, boolean isCancelled, boolean isUpload, String serverPath,
                                                List<FileSystemEntry> preparedEntries) {
                    remote.transferEntries(transferMode, serverPath, preparedEntries);
                }

                @Override
                public void onFileTransferred(int mode, boolean isEnded) {
                    // super keeps the count, so the test can check how many entries were sent.
                    super.onFileTransferred(mode, isEnded);
                    if (isEnded) {
                        remote.endOfTransferring();
                        ended[0] = true;
                    } else {
                        remote.transferNextFileFromList(mode);
                    }
                }
            };
            // The listener must be in place before transferTo, because every later step is started
            // from it.
            remote.setLibTermiusSftpActionListener(pane);
            List<FileSystemEntry> chosen = new ArrayList<>();
            chosen.add(new FileSystemEntry("docs", "docs", 0, true, 0));

            // Download: the remote folder, its subfolder and the file in it reach the local pane.
            remote.transferTo(local, 2, "", chosen);

            // ended is set only by the callback whose isEnded is true.
            assertTrue(Await.until(() -> ended[0]));
            // Three callbacks: one each for docs, docs/a and docs/a/b.txt. These are the same
            // three entries the folder scan test lists, so folders count as well as files.
            assertEquals(3, pane.transferred);
            // The nested file is recreated under localRoot with its relative path kept.
            assertEquals("nested", new String(Files.readAllBytes(new File(localRoot, "docs/a/b.txt").toPath()), StandardCharsets.UTF_8));
        }
    }
}
