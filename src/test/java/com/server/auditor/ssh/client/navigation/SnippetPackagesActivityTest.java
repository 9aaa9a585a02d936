package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SnippetPackagesActivityTest {

    @Test
    public void choosingAPackageAnswersTheEditorWithItsIdAndOnlySharedOnesWhenNeeded() {
        AppComponent.getInstance().getSnippetPackageApiAdapter().postItem(new SnippetPackageDBModel("personal"));
        SnippetPackageDBModel team = new SnippetPackageDBModel("team");
        team.setShared(true);
        long teamId = AppComponent.getInstance().getSnippetPackageApiAdapter().postItem(team);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                SnippetPackagesActivity.class)
                .setAction("actionSelectPackage")
                .putExtra("bundle_is_panel_terminal_key", false)
                .putExtra("bundle_is_need_shared_package", true);
        ActivityController<SnippetPackagesActivity> controller =
                Robolectric.buildActivity(SnippetPackagesActivity.class, intent).setup();
        SnippetPackagesActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.selection_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(5463, shadow.getResultCode());
        assertEquals(teamId, shadow.getResultIntent().getLongExtra("extraPackageIdKey", -1));
    }
}
