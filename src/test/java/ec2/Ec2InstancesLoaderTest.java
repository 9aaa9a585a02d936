/*
 * Exercises Ec2InstancesLoader and the saved-credential path against a local AWS stub server.
 * setUp registers one access key and two instances in two regions, starts the server and writes
 * its base URL under AwsEndpointSetting.KEY in the default preferences. tearDown stops the server.
 * load builds the loader's arguments bundle and calls loadInBackground directly on the test
 * thread.
 */
package ec2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.amazonaws.services.ec2.model.Instance;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.iaas.aws.AwsEndpointSetting;
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsCredentialsHelper;
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsCredentialsViewModel;

import app.aws.regions.AwsCredentialsModel;
import app.data.AwsCredentialsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.AwsStubServer;

@RunWith(RobolectricTestRunner.class)
public class Ec2InstancesLoaderTest {
    private AwsStubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Only the first instance carries a Name tag, and only the second sets a platform; the
        // test reads back the DNS name, tag and zone.
        server = new AwsStubServer().addAccessKey("AKIDTEST", "secret")
                .addInstance("us-east-1", new AwsStubServer.Ec2Instance("i-1", "t3.micro", "us-east-1a",
                        null, "x86_64", "10.0.0.1", "ec2-1.compute.example").tag("Name", "web"))
                .addInstance("eu-west-1", new AwsStubServer.Ec2Instance("i-2", "t3.small", "eu-west-1b",
                        "windows", "arm64", "10.0.0.2", "ec2-2.compute.example"))
                .start();
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so the URL is stored before the first load.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AwsEndpointSetting.KEY, server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Regions go in as one space-separated string, and the secret is the one registered with the
     * stub.
     */
    private List<Instance> load(String accessKey, String regions) {
        Bundle args = new Bundle();
        args.putString("access_key", accessKey);
        args.putString("secret_key", "secret");
        args.putString("regions", regions);
        return new Ec2InstancesLoader(context, args).loadInBackground();
    }

    @Test
    public void listsInstancesOfEveryRegionAndRefusesUnknownKeys() {
        // Two regions with one instance each; results come back in the order the regions are
        // named, us-east-1 first.
        List<Instance> instances = load("AKIDTEST", "us-east-1 eu-west-1");
        assertEquals(2, instances.size());
        assertEquals("ec2-1.compute.example", instances.get(0).getPublicDnsName());
        assertEquals("web", instances.get(0).getTags().get(0).getValue());
        assertEquals("eu-west-1b", instances.get(1).getPlacement().getAvailabilityZone());

        // An access key the stub doesn't know makes loadInBackground return null, not an empty
        // list.
        assertNull(load("AKIDWRONG", "us-east-1"));
    }

    @Test
    public void keptCredentialsAreTheOnesTheStoreSeesAndForgettingClearsThem() {
        // Saves through the view model and reads back through a separately built store on the same
        // key-value storage, so both must agree on where the values live.
        new AwsCredentialsViewModel().keepAwsEc2Credentials("AKIDTEST", "secret", "eu-west-1");
        AwsCredentialsStore store = new AwsCredentialsStore(TermiusStorage.getInstance().getKeyValueStorage());
        AwsCredentialsModel saved = store.getAwsCredentials();
        assertEquals("AKIDTEST", saved.getAccessKeyId());
        assertEquals("secret", saved.getSecretToken());
        // The saved region is eu-west-1, which holds exactly one of the stub's instances.
        assertEquals(1, load(saved.getAccessKeyId(), saved.getRegionName()).size());

        AwsCredentialsHelper.clearCredentials();
        assertEquals("", new AwsCredentialsViewModel().getAccessKeyLiveData().getValue());
    }
}
