package com.server.auditor.ssh.client.widget.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.GroupSelectionFragment;
import app.editmodel.HostEditModel;
import fragments.EditorScreens;

/** Job: pick a host's parent group from the host editor's group row, then detach it. */
@RunWith(RobolectricTestRunner.class)
public class ParentGroupEditorLayoutTest {

    @Test
    public void pickedGroupIsTheOneTheHostIsSavedInAndDetachClearsIt() throws InterruptedException {
        GroupDBModel prod = new GroupDBModel("Prod", null, null, null);
        prod.setIdInDatabase(AppComponent.getInstance().getGroupApiAdapter().postItem(prod));

        AppCompatActivity activity = EditorScreens.open(new Fragment());
        ParentGroupEditorLayout row = new ParentGroupEditorLayout(activity);
        HostEditModel model = new HostEditModel();
        row.setHostEditModel(model);
        row.setDependencies(activity.getSupportFragmentManager(), null, null);

        row.findViewById(R.id.group_chooser_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GroupSelectionFragment picker = (GroupSelectionFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        UserScreen.tap(MainScreenConnectJobsTest.row(picker.requireView().findViewById(R.id.hosts_list), "Prod"));
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), androidx.appcompat.R.id.add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(prod.getIdInDatabase(), model.group.getIdInDatabase());
        assertEquals("Prod", ((TextView) row.findViewById(R.id.group_text_view)).getText().toString());

        row.findViewById(R.id.detach_group_button).performClick();
        assertNull(model.group);
    }

    /** A new host has no group: its row offers Group, not Remove. */
    @Test
    public void newHostsRowOffersGroupButNoRemove() {
        CreateHostFragment editor = CreateHostFragment.newInstanceForGroup(null);
        EditorScreens.open(editor);
        View row = editor.requireView().findViewById(R.id.parent_group_item_layout);
        UserScreen.layOut(row);
        assertTrue(row.findViewById(R.id.group_chooser_image_button).isShown());
        assertFalse(row.findViewById(R.id.detach_group_button).isShown());
    }
}
