/*
 * Hosts EditBiometricSshKeyFragment in an activity that layOutHost lays out like the drawer, and
 * gives it a stored key through the "ssh_key_extra" argument. The first test empties the title and
 * expects the save to be refused with an error while the stored label stays the same. It then
 * saves a new title and polls the DB until the new label is there. The second test saves the
 * activity's state, destroys it and builds a new activity from that state, then checks the
 * restored editor still shows the key's label.
 */
package app.sshkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditBiometricSshKeyFragmentTest {

    /**
     * Reads the label from the DB by local id, so the checks see what was persisted, not what the
     * editor displays.
     */
    private static String storedLabel(long id) {
        return AppComponent.getInstance().getSshKeyDBAdapter().getItemByLocalId(id).getLabel();
    }

    /** The drawer is the editor's host: it has the toolbar, the content frame and the floating menu. */
    private static void layOutHost(AppCompatActivity activity) {
        // Views are stacked vertically: the toolbar, then content_frame, then the floating menu
        // and button.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(activity);
        root.addView(toolbar);
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.content_frame);
        FloatingActionMenu menu = new FloatingActionMenu(activity);
        menu.setId(R.id.floating_action_menu);
        FloatingActionButton button = new FloatingActionButton(activity);
        button.setId(R.id.floating_action_button);
        root.addView(content);
        root.addView(menu);
        root.addView(button);
        activity.setContentView(root);
        // The toolbar becomes the support action bar, so the editor's save_key menu item can be
        // chosen through the decor view.
        activity.setSupportActionBar(toolbar);
    }

    @Test
    public void renamesHardwareKeyAndRefusesAnEmptyName() throws Exception {
        SshKeyDBModel key = new SshKeyDBModel("phone key", null, null,
                "ecdsa-sha2-nistp256 AAAAE2VjZHNhLXNoYTItbmlzdHAyNTY= phone", "EC", "hw_1", "2026-01-01 10:00:00");
        // The local id returned here is what storedLabel reads back later.
        long id = AppComponent.getInstance().getSshKeyDBAdapter().add(key);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        layOutHost(activity);

        EditBiometricSshKeyFragment editor = new EditBiometricSshKeyFragment(false);
        Bundle args = new Bundle();
        // The same key object is passed as the editor's argument.
        args.putParcelable("ssh_key_extra", key);
        editor.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, editor).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        EditText title = editor.requireView().findViewById(R.id.key_title_edit);
        // The title field starts with the stored label.
        assertEquals("phone key", UserScreen.read(title));

        title.setText("");
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save_key);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty title is rejected with an error on the layout, and the stored label is
        // unchanged.
        assertNotNull(((TextInputLayout) editor.requireView().findViewById(R.id.key_title_layout)).getError());
        assertEquals("phone key", storedLabel(id));

        title.setText("work phone");
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save_key);
        // The save is not finished when the menu pick returns. The loop idles the looper and
        // sleeps up to 200 times for 10 ms each (about 2 s of sleep) until the label appears.
        for (int i = 0; i < 200 && !"work phone".equals(storedLabel(id)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The check fails if the label never changed within the polling.
        assertEquals("work phone", storedLabel(id));
    }

    /** The system recreates the open editor (rotation, or the app restored after being killed). */
    @Test
    public void hardwareKeyEditorComesBackAfterTheSystemRecreatesIt() {
        SshKeyDBModel key = new SshKeyDBModel("phone key", null, null,
                "ecdsa-sha2-nistp256 AAAAE2VjZHNhLXNoYTItbmlzdHAyNTY= phone", "EC", "hw_1", "2026-01-01 10:00:00");
        AppComponent.getInstance().getSshKeyDBAdapter().add(key);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        layOutHost(controller.get());
        EditBiometricSshKeyFragment editor = new EditBiometricSshKeyFragment(true);
        Bundle args = new Bundle();
        args.putParcelable("ssh_key_extra", key);
        editor.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, editor).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        Bundle state = new Bundle();
        // The activity is paused and stopped, then its state, including the fragment manager's
        // record of the editor, is saved into the bundle before it is destroyed.
        controller.pause().stop().saveInstanceState(state).destroy();
        // create(state) hands the saved fragments to the new activity's fragment manager.
        ActivityController<AppCompatActivity> restored = Robolectric.buildActivity(AppCompatActivity.class).create(state);
        // The host layout is rebuilt before start(), so content_frame exists when the restored
        // editor's view is created.
        layOutHost(restored.get());
        restored.start().restoreInstanceState(state).postCreate(state).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        // The title field is looked up through the restored activity, because the old editor
        // instance is gone.
        assertEquals("phone key", UserScreen.read(restored.get().findViewById(R.id.key_title_edit)));
    }
}
