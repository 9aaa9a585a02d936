package chainhosts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.navigation.EntityEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import args.ChainingHostsEditorArgs;

/**
 * Issue 23: the chain editor a chain row opens in the EntityEditor activity; its add button opens
 * the host picker, the picked host joins the chain, and save hands the chain back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChainHostEditorTest {

    @Test
    public void hostPickedInTheHostPickerIsHandedBackAsTheChain() {
        AppComponent.getInstance().getGroupItem(null).addHostToDb(
                new Host("jump.example.org", "jump", new SshProperties(), null, null, null, false), null, new ArrayList<>());
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EntityEditor.class);
        intent.setAction("editChainHostsAction");
        intent.putExtras(new ChainingHostsEditorArgs.Builder().setHostName("Servers").setChainingHost(null)
                .setEntityType("group").build().toBundle());
        EntityEditor activity = Robolectric.buildActivity(EntityEditor.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Servers", ((TextView) activity.findViewById(R.id.finalHostTextView)).getText().toString());

        activity.findViewById(R.id.add_host_to_chain_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView picker = activity.findViewById(R.id.hosts_recycler_view);
        picker.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 720, 1280);
        // The list shows the hosts header, then the host.
        picker.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clickable_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView chain = activity.findViewById(R.id.hosts_recycler_view);
        assertEquals(1, chain.getAdapter().getItemCount());
        activity.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(2402, shadow.getResultCode());
        ChainingHost saved = shadow.getResultIntent().getParcelableExtra("extraChainKey");
        assertEquals("jump.example.org", saved.getHostList().get(0).getHost());
    }
}
