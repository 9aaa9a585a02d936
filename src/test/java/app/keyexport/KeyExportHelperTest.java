package app.keyexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class KeyExportHelperTest {

    @Test
    public void mailsPublicKeyAsTextAndAttachmentThenClearsTheCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String publicKey = "ssh-ed25519 AAAAC3NzaC1lZDI1NTE5AAAAIB3bWvT3bX0Kq work";
        SshKeyDBModel key = new SshKeyDBModel("work laptop", null, null, publicKey);

        KeyExportHelper.exportViaEmail(activity, key);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(publicKey, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri attachment = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.server.auditor.ssh.client.keyexport/exported_keys/work_laptop.pub",
                attachment.toString());
        File exported = new File(new File(activity.getCacheDir(), KeyExportHelper.EXPORT_DIR), "work_laptop.pub");
        assertEquals(publicKey, new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));

        KeyExportHelper.clearExportCache();
        assertFalse(exported.exists());
    }
}
