/*
 * Builds a small tree of groups, opens the group picker for one of them and checks what the picker
 * offers and what it returns. The picker lists the groups of the level it has open. Tapping a row
 * opens that group, and the add menu item hands the open group to the listener.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import fragments.EditorScreens;

/** Job: pick the parent group of a host or group in the group picker. */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectionFragmentTest {

    /**
     * Saves a group through the API adapter and keeps the returned local id on the model, so the
     * group can serve as another group's parent.
     */
    private static GroupDBModel addGroup(String title, Long parentId) {
        GroupDBModel group = new GroupDBModel(title, parentId, null, null);
        group.setIdInDatabase(AppComponent.getInstance().getGroupApiAdapter().postItem(group));
        return group;
    }

    @Test
    public void picksTheOpenedGroupAndHidesTheEditedOne() throws InterruptedException {
        GroupDBModel prod = addGroup("Prod", null);
        GroupDBModel web = addGroup("Web", prod.getIdInDatabase());
        GroupDBModel edited = addGroup("Edited", null);

        // The picker for the group being edited starts at the top level.
        GroupSelectionFragment picker = GroupSelectionFragment.newInstance(edited.getIdInDatabase(), null, false, false);
        AtomicReference<GroupDBModel> picked = new AtomicReference<>();
        // The listener is set before the picker is shown and stores whatever group is picked.
        picker.setListener(picked::set);
        AppCompatActivity activity = EditorScreens.open(picker);

        List<String> titles = new ArrayList<>();
        for (TypeTag item : picker.getItems()) {
            if (item instanceof GroupContainer) {
                titles.add(((GroupContainer) item).getGroup().getTitle());
            }
        }
        // Only Prod shows: Web sits inside Prod, and Edited, the group being edited, is left out.
        assertEquals(List.of("Prod"), titles);

        // Open Prod, then Web, and confirm: Web is the chosen parent.
        UserScreen.tap(MainScreenConnectJobsTest.row(picker.requireView().findViewById(R.id.hosts_list), "Prod"));
        UserScreen.tap(MainScreenConnectJobsTest.row(picker.requireView().findViewById(R.id.hosts_list), "Web"));
        // The add item confirms the group that is currently open.
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), androidx.appcompat.R.id.add);
        assertEquals(web.getIdInDatabase(), picked.get().getIdInDatabase());
    }
}
