/*
 * Robolectric test that launches the navigation drawer activity twice and checks which fragment
 * fills the content frame each time. The first launch shows a hosts fragment. The test then stores
 * "PFRules" under "LastOpenedFragment" in AppSettings' key-value repository, and the second launch
 * shows the port forwarding fragment. The session storage service is registered for binding before
 * either launch.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import app.database.BaseHostsFragment;
import ui.portforwarding.PortForwardingFragment;

/** The main screen opens with the hosts section, and the last section opened comes back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The 120000 ms limit makes a stuck launch fail the test instead of hanging the run.
     */
    @Test(timeout = 120000)
    public void opensHostsThenTheLastSection() {
        // Robolectric hands a bound service's binder over only when told which one it is.
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        // setup() runs the activity up to resumed and visible, so the fragment it puts in the
        // content frame can be looked up right away.
        SshNavigationDrawerActivity first = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        Fragment shown = first.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The message is the fragment's toString, so a failure names the fragment that was shown
        // instead.
        assertTrue(String.valueOf(shown), shown instanceof BaseHostsFragment);

        AppSettings.getInstance().getKeyValueRepository().edit().putString("LastOpenedFragment", "PFRules").apply();
        // A new activity over the same application state, as if the app were opened again, reads
        // the stored section when choosing what to show.
        SshNavigationDrawerActivity next = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        shown = next.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof PortForwardingFragment);
    }
}
