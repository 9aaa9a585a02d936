package com.server.auditor.ssh.client.iaas.aws;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.ec2.AmazonEC2Client;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.server.auditor.ssh.client.iaas.TlsConnectionSocketFactory;

/**
 * The setting "aws_endpoint_url" (default shared preferences) sends the EC2 and S3 requests to
 * another server instead of the regional AWS hosts. Empty (the default) leaves the clients as
 * they are.
 */
public final class AwsEndpointSetting {

    public static final String KEY = "aws_endpoint_url";

    private AwsEndpointSetting() {}

    /** Client configuration for the EC2 and S3 clients: TLS through the platform's sockets. */
    public static ClientConfiguration clientConfiguration() {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.getApacheHttpClientConfig().setSslSocketFactory(new TlsConnectionSocketFactory());
        return configuration;
    }

    private static String endpoint(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "");
    }

    /** EC2 requests of one region go to "<endpoint>/<region>", signed for that region. */
    public static void apply(Context context, AmazonEC2Client client, String region) {
        String endpoint = endpoint(context);
        if (TextUtils.isEmpty(endpoint)) return;
        client.setEndpoint(endpoint.replaceAll("/+$", "") + "/" + region);
        client.setSignerRegionOverride(region);
    }

    /** S3 requests go to the endpoint with the bucket in the path. */
    public static void apply(Context context, AmazonS3Client client) {
        String endpoint = endpoint(context);
        if (TextUtils.isEmpty(endpoint)) return;
        client.setEndpoint(endpoint);
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    }

    /** An S3 client for the region, with the platform TLS sockets and the endpoint setting. */
    public static AmazonS3Client s3Client(Context context, AWSCredentials credentials, Region region) {
        AmazonS3Client client = new AmazonS3Client(credentials, clientConfiguration());
        client.setRegion(region);
        apply(context, client);
        return client;
    }
}
