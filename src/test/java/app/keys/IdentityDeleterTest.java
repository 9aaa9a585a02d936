package app.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.models.Identity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsConstants;

@RunWith(RobolectricTestRunner.class)
public class IdentityDeleterTest {

    private static long addIdentity(String title, boolean shared) {
        IdentityDBModel identity = new IdentityDBModel("root", "secret", title, true);
        identity.setShared(shared);
        return AppComponent.getInstance().getIdentityApiAdapter().postItem(identity);
    }

    @Test
    public void deletingAnIdentityUnlinksItsHostsAndSharedOnesNeedAnAdmin() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppComponent component = AppComponent.getInstance();
        long own = addIdentity("own", false);
        component.getSshConfigIdentityApiAdapter().postItem(new SshConfigIdentityDBModel(7L, own));
        IdentityDeleter deleter = new IdentityDeleter(component.getIdentityApiAdapter(), null,
                component.getIdentityDbAdapter()) {
            @Override
            public void onIdentityDeleted(long id, Identity identity) {
            }
        };
        List<AnalyticsConstants.Source> targets = new ArrayList<>();

        deleter.deleteItemsWithConfirmation(activity, new long[]{own}, (source, type) -> targets.add(source));
        deleter.setSelectedIds(new long[]{own, -1L}, true);

        assertEquals(1, targets.size());
        assertEquals(AnalyticsConstants.Source.CLOUD, targets.get(0));
        assertNull(component.getSshConfigIdentityDBAdapter().findItemBySshConfigId(7L));
        assertEquals(0, component.getIdentityDbAdapter().getItemListWhichNotDeleted().size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        long shared = addIdentity("team", true);
        deleter.deleteItemsWithConfirmation(activity, new long[]{shared}, (source, type) -> targets.add(source));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(1, targets.size());
    }
}
