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
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import s3sftp.S3ClientHolder;
import sorting.SortType;
import stubserver.AwsStubServer;
import transport.s3.AwsS3FileSystemTransport;

/** An SFTP pane showing an S3 bucket (as SftpManagerFactory opens it), against the local S3 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class S3PaneTest {
    private AwsStubServer server;
    private S3ClientHolder pane;
    private SftpTest.PaneRecorder recorder;

    @Before
    public void setUp() throws Exception {
        byte[] data = "x".getBytes(StandardCharsets.UTF_8);
        server = new AwsStubServer().addAccessKey("AKIDS3", "secret")
                .putObject("photos", "docs/a.txt", data)
                .putObject("photos", "docs/sub/b.txt", data)
                .putObject("photos", "top.txt", data)
                .start();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AwsEndpointSetting.KEY, server.getBaseUrl()).commit();
        AwsS3FileSystemTransport transport = new AwsS3FileSystemTransport(AwsEndpointSetting.s3Client(context,
                new BasicAWSCredentials("AKIDS3", "secret"), Region.getRegion(Regions.US_EAST_1)), new Bucket("photos"));
        pane = new S3ClientHolder(new FileSystemSession(transport), "photos");
        recorder = new SftpTest.PaneRecorder();
        pane.setLibTermiusSftpActionListener(recorder);
    }

    @After
    public void tearDown() {
        server.stop();
    }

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
        assertEquals("/", recorder.homePath);

        listFolder("/");
        assertEquals(Arrays.asList("docs/", "top.txt"), recorder.listed);

        listFolder("/docs");
        assertEquals(Arrays.asList("sub/", "a.txt"), recorder.listed);
    }

    @Test
    public void folderRenameStorageClassAndRemoveChangeTheBucket() throws Exception {
        listFolder("/docs");

        pane.mkDir("/docs/new");
        assertTrue(Await.until(() -> "".equals(recorder.mkDirError)));
        assertTrue(server.hasObject("photos", "docs/new/"));

        pane.rename("a.txt", "c.txt");
        assertTrue(Await.until(() -> "".equals(recorder.renameError)));
        assertTrue(server.hasObject("photos", "docs/c.txt"));
        assertFalse(server.hasObject("photos", "docs/a.txt"));

        // The storage class is read from the last listing, then changed on the server.
        listFolder("/docs");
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
        assertEquals("GLACIER", server.storageClassOf("photos", "docs/c.txt"));

        pane.rm(new filesystem.FileSystemEntry("c.txt", "c.txt", 1, false, 0));
        assertTrue(Await.until(() -> "".equals(recorder.rmError)));
        assertFalse(server.hasObject("photos", "docs/c.txt"));
    }
}
