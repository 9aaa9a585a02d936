package com.server.auditor.ssh.client.widget.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.connections.Connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The host editor's address row: a typed address, a pasted ssh:// address, an empty address. */
@RunWith(RobolectricTestRunner.class)
public class HostnameEditorLayoutTest {

    @Test
    public void pastedAddressFillsHostUserAndPortWhileAPlainAddressEnablesTheChain() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.TermiusLight);
        HostnameEditorLayout row = new HostnameEditorLayout(activity);
        List<Connection> parsed = new ArrayList<>();
        List<String> chainStates = new ArrayList<>();
        row.setOnUriParsed(parsed::add);
        row.setOnChainStateChangedListener((enabled, name) -> chainStates.add(enabled + ":" + name));
        EditText field = row.findViewById(R.id.hostname_edit_text);

        assertFalse(row.isValid());

        field.setText("db.example.org");
        assertTrue(row.isValid());
        assertEquals("true:db.example.org", chainStates.get(chainStates.size() - 1));
        assertTrue(parsed.isEmpty());

        field.setText("ssh://root@db.example.org:2222");
        assertEquals(1, parsed.size());
        Connection connection = parsed.get(0);
        assertEquals("db.example.org", connection.getHost());
        assertEquals(Integer.valueOf(2222), connection.getSafeSshProperties().getPort());
        assertEquals("root", connection.getSafeSshProperties().getUser());
        assertNull(connection.getTelnetProperties());
    }

    /** A pasted address with a user name and a password fills in the user name alone. */
    @Test
    public void pastedAddressWithAPasswordFillsOnlyTheUser() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.TermiusLight);
        HostnameEditorLayout row = new HostnameEditorLayout(activity);
        List<Connection> parsed = new ArrayList<>();
        row.setOnUriParsed(parsed::add);

        ((EditText) row.findViewById(R.id.hostname_edit_text)).setText("ssh://root:secret@db.example.org");
        assertEquals(1, parsed.size());
        assertEquals("root", parsed.get(0).getSafeSshProperties().getUser());
    }
}
