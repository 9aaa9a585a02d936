package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.R;

/**
 * Build configuration switches, read from boolean resources like FeatureFlags.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the SFTP host picker shows the S3 Buckets tab. */
    public boolean isS3BucketsEnabled() {
        return TermiusApplication.getTermiusAppContext().getResources()
                .getBoolean(R.bool.ft_s3_buckets_enable);
    }
}
