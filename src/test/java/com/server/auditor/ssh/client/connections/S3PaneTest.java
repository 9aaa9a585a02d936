/*
 * Runs an S3ClientHolder pane over a FileSystemSession whose transport talks to an AwsStubServer.
 * Before each test, the server is seeded with three keys in bucket "photos", and the app's S3
 * endpoint preference is pointed at it. A PaneRecorder receives the pane's callbacks. Each test
 * calls a pane action, waits with Await.until for the recorder field that the callback sets, and
 * then checks the listing or the objects on the server.
 */
package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.iaas.aws.AwsEndpointSetting;
import com.server.auditor.ssh.client.sftp.BaseSftpManager;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor;
import com.valmenex.termius.libtermius.wrappers.PrivateFileSystemSessionTransport;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import s3sftp.S3ClientHolder;
import sorting.SortType;
import stubserver.AwsStubServer;
import transport.s3.AwsS3FileSystemTransport;

/** An SFTP pane showing an S3 bucket (as SftpManagerFactory opens it), against the local S3 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class S3PaneTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown, so objects changed by one test
     * never reach another.
     */
    private AwsStubServer server;
    private S3ClientHolder pane;
    private SftpTest.PaneRecorder recorder;

    @Before
    public void setUp() throws Exception {
        // All three keys share the one-byte body "x", which the download of top.txt later reads
        // back.
        byte[] data = "x".getBytes(StandardCharsets.UTF_8);
        // The keys sit at the root, one folder down and two folders down, so listings must build
        // folders out of key prefixes; the access key pair must match the credentials given to the
        // client below.
        server = new AwsStubServer().addAccessKey("AKIDS3", "secret")
                .putObject("photos", "docs/a.txt", data)
                .putObject("photos", "docs/sub/b.txt", data)
                .putObject("photos", "top.txt", data)
                .start();
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes the endpoint synchronously, so it is already stored when
        // AwsEndpointSetting.s3Client reads it on the next statement.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AwsEndpointSetting.KEY, server.getBaseUrl()).commit();
        AwsS3FileSystemTransport transport = new AwsS3FileSystemTransport(AwsEndpointSetting.s3Client(context,
                new BasicAWSCredentials("AKIDS3", "secret"), Region.getRegion(Regions.US_EAST_1)), new Bucket("photos"));
        // The bucket name given here must match the Bucket the transport was built with.
        pane = new S3ClientHolder(new FileSystemSession(transport), "photos");
        recorder = new SftpTest.PaneRecorder();
        // Set before any action, because every assertion reads what the pane reports to this
        // recorder.
        pane.setLibTermiusSftpActionListener(recorder);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * cd reports its path before returning, so it is asserted without waiting; ls answers
     * asynchronously, so listed is cleared first to tell the new listing from the previous one.
     */
    private void listFolder(String path) throws InterruptedException {
        pane.cd(path);
        assertEquals(path, recorder.path);
        recorder.listed = null;
        pane.ls(SortType.Abc_show);
        assertTrue(Await.until(() -> recorder.listed != null));
    }

    @Test
    public void listsFoldersMadeOfKeysAndEntersThem() throws Exception {
        pane.requestHomePath();
        // A bucket's home is its root "/", whatever keys it holds.
        assertEquals("/", recorder.homePath);

        listFolder("/");
        // At the root, "docs/a.txt" and "docs/sub/b.txt" collapse into one folder entry "docs/",
        // while the deeper key does not appear on its own.
        assertEquals(Arrays.asList("docs/", "top.txt"), recorder.listed);

        listFolder("/docs");
        // Below the root, a "../" entry comes first, then folders, then files.
        assertEquals(Arrays.asList("../", "sub/", "a.txt"), recorder.listed);
    }

    /** A file goes up into the bucket's folder and comes back with its content; a missing one ends with its error. */
    @Test
    public void uploadDownloadAndAFailedDownload() throws Exception {
        File localRoot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "private");
        // mkdirs returns false when the folder already exists, so isDirectory keeps a second run
        // from failing here.
        assertTrue(localRoot.mkdirs() || localRoot.isDirectory());
        Files.write(new File(localRoot, "up.txt").toPath(), "uploaded".getBytes(StandardCharsets.UTF_8));
        FileSystemSession localSession = new FileSystemSession(new PrivateFileSystemSessionTransport());
        // The local private file system is wrapped as an SftpManager so it can serve as the other
        // pane of a transfer.
        SftpManager local = new SftpManager(localSession, 12, new Host("local"));
        SftpTest.PaneRecorder localPane = new SftpTest.PaneRecorder();

        // Upload: the local session sends up.txt with pane as the destination; the target is given
        // as a full path including the file name.
        localSession.transferFile(7, localSession.getCurrentPath(), "up.txt", "/docs/up.txt", true, false,
                local, pane, new SftpProgressMonitor(13), localPane);
        assertTrue(Await.until(() -> localPane.transferred == 1));
        assertTrue(server.hasObject("photos", "docs/up.txt"));
        // The full target path must become the key itself and not a folder that receives the file
        // under its own name.
        assertFalse(server.hasObject("photos", "docs/up.txt/up.txt"));

        // Download: the pane's own session copies top.txt from the root into the local folder, and
        // recorder counts the finished transfer.
        pane.getFileSystemSession().transferFile(4, "/", "top.txt", "down.txt", true, false,
                pane, local, new SftpProgressMonitor(13), recorder);
        assertTrue(Await.until(() -> recorder.transferred == 1));
        assertEquals("x", new String(Files.readAllBytes(new File(localRoot, "down.txt").toPath()), StandardCharsets.UTF_8));
        pane.getFileSystemSession().transferFile(4, "/docs", "up.txt", "back.txt", true, false,
                pane, local, new SftpProgressMonitor(13), recorder);
        assertTrue(Await.until(() -> recorder.transferred == 2));
        assertEquals("uploaded", new String(Files.readAllBytes(new File(localRoot, "back.txt").toPath()), StandardCharsets.UTF_8));

        // A key that does not exist still ends the transfer, which raises the count to 3, and the
        // shown error text starts with "Error".
        pane.getFileSystemSession().transferFile(4, "/", "gone.txt", "gone.txt", true, false,
                pane, local, new SftpProgressMonitor(13), recorder);
        assertTrue(Await.until(() -> recorder.transferred == 3));
        assertTrue(recorder.shownError.startsWith("Error"));
    }

    @Test
    public void folderRenameStorageClassAndRemoveChangeTheBucket() throws Exception {
        // Makes /docs the current folder, so the relative names used by mkDir, rename, the
        // storage-class calls and rm resolve inside it.
        listFolder("/docs");

        pane.mkDir("/docs/new");
        assertTrue(Await.until(() -> "".equals(recorder.mkDirError)));
        // The new folder is stored as an object whose key ends in a slash.
        assertTrue(server.hasObject("photos", "docs/new/"));

        // An empty error string is the success signal; on the server, the rename leaves the new
        // key and removes the old one.
        pane.rename("a.txt", "c.txt");
        assertTrue(Await.until(() -> "".equals(recorder.renameError)));
        assertTrue(server.hasObject("photos", "docs/c.txt"));
        assertFalse(server.hasObject("photos", "docs/a.txt"));

        // The storage class is read from the last listing, then changed on the server.
        listFolder("/docs");
        // Slot 0 holds the value read from the listing and slot 1 the value after the change.
        StorageClass[] seen = new StorageClass[2];
        pane.getStorageClass("c.txt", new BaseSftpManager.StorageClassCallback() {
            @Override
            public void onResult(StorageClass storageClass) {
                seen[0] = storageClass;
            }

            @Override
            public void onFailure() {
            }
        });
        // Asserted without waiting, so the callback has already run by the time getStorageClass
        // returns.
        assertEquals(StorageClass.Standard, seen[0]);
        pane.changeStorageClass("c.txt", StorageClass.Glacier, new BaseSftpManager.StorageClassCallback() {
            @Override
            public void onResult(StorageClass storageClass) {
                seen[1] = storageClass;
            }

            @Override
            public void onFailure() {
            }
        });
        assertTrue(Await.until(() -> seen[1] == StorageClass.Glacier));
        // On the server, the change shows up as the storage-class string "GLACIER".
        assertEquals("GLACIER", server.storageClassOf("photos", "docs/c.txt"));

        // Only the entry's name is needed here, and it resolves against the current folder /docs.
        pane.rm(new filesystem.FileSystemEntry("c.txt", "c.txt", 1, false, 0));
        assertTrue(Await.until(() -> "".equals(recorder.rmError)));
        assertFalse(server.hasObject("photos", "docs/c.txt"));
    }
}
