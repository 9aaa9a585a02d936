/*
 * Serves 105 droplets for one token from a local stub and points the loader's endpoint preference
 * at it. It then calls loadInBackground directly, so the load runs on the test thread and returns
 * its list. The good token must yield every droplet in order, each with its first IPv4 address; an
 * unknown token yields null.
 */
package loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.myjeeva.digitalocean.pojo.Droplet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.DigitalOceanStubServer;

@RunWith(RobolectricTestRunner.class)
public class DigitalOceanLoaderCallbacksTest {
    private DigitalOceanStubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new DigitalOceanStubServer().start();
        for (int i = 0; i < 105; i++) {
            // The last octet is i % 250, which for 105 droplets is just i: droplet-0 gets .0 and
            // droplet-104 gets .104.
            server.addDroplet("good-token", "droplet-" + i, "203.0.113." + (i % 250), "ubuntu-24-04-x64", "ams3");
        }
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the endpoint is stored before the loader reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(DigitalOceanLoaderCallbacks.ENDPOINT_SETTING, server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Droplet> load(String token) {
        Bundle args = new Bundle();
        args.putString("access_token", token);
        return new DigitalOceanLoaderCallbacks(context, args).loadInBackground();
    }

    @Test
    public void loadsEveryPageOfDropletsAndNullForABadToken() {
        List<Droplet> droplets = load("good-token");
        assertEquals(105, droplets.size());
        assertEquals("droplet-104", droplets.get(104).getName());
        assertEquals("203.0.113.0", droplets.get(0).getNetworks().getVersion4Networks().get(0).getIpAddress());
        // A token the stub does not know makes the load return null rather than an empty list.
        assertNull(load("bad-token"));
    }
}
