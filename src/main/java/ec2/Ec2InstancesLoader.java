/*
 * Loads EC2 instances in the background for every region named in the loader arguments, using one
 * client built from the access and secret keys. For each region the client is pointed at that
 * region and given its endpoint settings before a describe call. The instances from every
 * reservation in every region are gathered into one list.
 */
package ec2;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.ec2.AmazonEC2Client;
import com.amazonaws.services.ec2.model.DescribeInstancesRequest;
import com.amazonaws.services.ec2.model.DescribeInstancesResult;
import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.Reservation;
import com.server.auditor.ssh.client.iaas.aws.AwsEndpointSetting;

import java.util.ArrayList;
import java.util.List;

public class Ec2InstancesLoader extends AsyncTaskLoader<List<Instance>> {
    private String accessKey;
    private String secretKey;
    private String regions;

    public Ec2InstancesLoader(Context context, Bundle args) {
        super(context);
        accessKey = args.getString("access_key");
        secretKey = args.getString("secret_key");
        regions = args.getString("regions");
    }

    @Override
    public List<Instance> loadInBackground() {
        List<Instance> result = new ArrayList<>();
        BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
        // The same client and request serve every region; only the region and endpoint settings
        // change on each pass.
        AmazonEC2Client ec2Client = new AmazonEC2Client(credentials, AwsEndpointSetting.clientConfiguration());
        DescribeInstancesRequest request;
        try {
            request = new DescribeInstancesRequest();
            // Regions are passed as a space-separated list
            String[] ecWithRegion = regions.split(" ");
            // For example, "us-east-1 eu-west-1" queries both regions in that order and appends
            // their instances one after the other.
            for (String region : ecWithRegion) {
                ec2Client.setRegion(Region.getRegion(Regions.fromName(region)));
                AwsEndpointSetting.apply(getContext(), ec2Client, region);
                DescribeInstancesResult describeInstancesResult = ec2Client.describeInstances(request);
                List<Reservation> reservations = describeInstancesResult.getReservations();
                for (Reservation reservation : reservations) {
                    result.addAll(reservation.getInstances());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the instances already gathered from earlier regions and returns
            // null instead of a partial list. This includes an unknown name in Regions.fromName,
            // or a missing regions argument that makes split throw.
            return null;
        }
        return result;
    }
}
