/*
 * Checks the forced-update fragment inside a bare AppCompatActivity under Robolectric. The
 * fragment is added synchronously and the main looper drained, then each button is clicked and its
 * effect is read back from the activity's shadow. The update button must start an ACTION_VIEW
 * intent carrying the web-site string resource, and the logout button must leave the activity
 * finishing.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The forced-update screen: without Play services the update button opens the web site, and the
 * logout button logs out and leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTheAppFragmentTest {

    @Test
    public void updateOpensTheSiteWithoutPlayServicesAndLogoutLeaves() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UpdateTheAppFragment())
                .commitNow();
        // commitNow runs the transaction, but work the fragment posts while setting up its view
        // waits on the main looper, so the looper is drained before any button is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.install_update_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent is read from the shadow's queue, so the click must have been handled
        // (looper idled) before this call.
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(activity.getString(R.string.termius_web_site), site.getDataString());

        activity.findViewById(R.id.logout_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
