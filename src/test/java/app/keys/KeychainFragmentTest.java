package app.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.connections.Await;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.keymanager.SshKeyManagerChangeActivity;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The keychain section lists identities and keys, searches them and sorts them. */
@RunWith(RobolectricTestRunner.class)
public class KeychainFragmentTest {

    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collectTexts(list.getChildAt(i), titles);
        }
        return titles;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void idle(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test(timeout = 120000)
    public void listsSearchesAndSortsIdentitiesAndKeys() {
        AppComponent component = AppComponent.getInstance();
        component.getIdentityApiAdapter().postItem(new IdentityDBModel("alice", null, "Database", true));
        component.getIdentityApiAdapter().postItem(new IdentityDBModel("bob", null, "web", true));
        component.getSshKeyApiAdapter().postItem(new SshKeyDBModel("alpha", null, "private", "ssh-ed25519 AAAA alpha"));
        component.getSshKeyApiAdapter().postItem(new SshKeyDBModel("zeta", null, "private", "ssh-ed25519 AAAA zeta"));
        AppSettings.getInstance().getKeyValueRepository().edit().putString("LastOpenedFragment", "Identities").apply();
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));

        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        KeychainFragment keychain = (KeychainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = keychain.getView().findViewById(R.id.recycler_view);
        idle(list);
        // By name: identities, then keys, each under its header.
        List<String> shown = shownTitles(list);
        assertTrue(shown.toString(), shown.indexOf("Database") < shown.indexOf("web"));
        assertTrue(shown.toString(), shown.indexOf("web") < shown.indexOf("alpha"));
        assertTrue(shown.toString(), shown.indexOf("alpha") < shown.indexOf("zeta"));

        // Search by a username keeps that identity only.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("alice", false);
        idle(list);
        shown = shownTitles(list);
        assertTrue(shown.toString(), shown.contains("Database"));
        assertTrue(shown.toString(), !shown.contains("web") && !shown.contains("zeta"));
        toolbar.getMenu().findItem(R.id.search).collapseActionView();

        // Sort by date: the newest first.
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.sort_type);
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sort).clickOnItem(1);
        idle(list);
        shown = shownTitles(list);
        assertTrue(shown.toString(), shown.indexOf("web") < shown.indexOf("Database"));
        assertTrue(shown.toString(), shown.indexOf("zeta") < shown.indexOf("alpha"));
        assertEquals("ByDate", AppSettings.getInstance().getPreferences().getString("identity_sort_type", null));
    }

    /** A key's row opens its editor; a changed label saved shows in the list. */
    @Test(timeout = 120000)
    public void keyEditedFromItsRowSavesItsNewLabel() throws Exception {
        KeygenOptions options = new KeygenOptions();
        options.keyType = 3;
        SshKeyDBModel key = new SshKeyDBModel("alpha", "", Keygen.generateSshKey(options).getPrivateKey(), "");
        AppComponent.getInstance().getSshKeyApiAdapter().postItem(key);
        AppSettings.getInstance().getKeyValueRepository().edit().putString("LastOpenedFragment", "Identities").apply();
        SshNavigationDrawerActivity activity = MainScreenJobsTest.open(new Intent()).get();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .requireView().findViewById(R.id.recycler_view);
        UserScreen.tap(MainScreenConnectJobsTest.row(list, "alpha").findViewById(R.id.clickable_layout));
        SshKeyManagerChangeActivity editor = Robolectric.buildActivity(SshKeyManagerChangeActivity.class,
                MainScreenJobsTest.started(SshKeyManagerChangeActivity.class)).setup().get();
        ((EditText) editor.findViewById(R.id.key_title)).setText("renamed");
        TerminalTabsTest.choose(editor.getWindow().getDecorView(), R.id.save_key);
        assertTrue(Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return editor.isFinishing();
        }));
        assertNotNull(MainScreenConnectJobsTest.row(list, "renamed"));
    }

    /** An identity deleted from its row's actions is gone from the list and the database. */
    @Test(timeout = 120000)
    public void identityDeletedFromItsRowIsGone() throws InterruptedException {
        AppComponent component = AppComponent.getInstance();
        component.getIdentityApiAdapter().postItem(new IdentityDBModel("alice", null, "Database", true));
        AppSettings.getInstance().getKeyValueRepository().edit().putString("LastOpenedFragment", "Identities").apply();
        SshNavigationDrawerActivity activity = MainScreenJobsTest.open(new Intent()).get();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .requireView().findViewById(R.id.recycler_view);

        MainScreenConnectJobsTest.row(list, "Database").findViewById(R.id.clickable_layout).performLongClick();
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.delete);
        idle(list);

        assertTrue(component.getIdentityDbAdapter().getItemListWhichNotDeleted().isEmpty());
        assertFalse(shownTitles(list).toString(), shownTitles(list).contains("Database"));
    }
}
