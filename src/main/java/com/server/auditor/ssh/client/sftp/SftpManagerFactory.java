/*
 * Creates file-browser managers for a connection and hands them to an SftpConnectionListener. SSH
 * and telnet connections reuse a connected file-system session from the session manager, or
 * connect a new one and deliver the manager on the UI thread. Local connections wrap either a
 * content-tree transport or a private file-system transport. S3 access builds a client for the
 * given region and wraps the bucket in an S3 transport. The last terminal session looked up is
 * stored in a field and passed into the managers it creates.
 */
package com.server.auditor.ssh.client.sftp;

import android.app.Activity;
import android.text.TextUtils;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.server.auditor.ssh.client.iaas.aws.AwsEndpointSetting;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.valmenex.termius.libtermius.wrappers.PrivateFileSystemSessionTransport;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TreeFileSystemSessionTransport;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSessionTransport;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.LocalProperties;

import java.net.URI;

import app.keyboard.TerminalSessionListener;
import app.util.LocalUriHolder;
import s3sftp.S3ClientHolder;
import logging.AppLogger;
import transport.s3.AwsS3FileSystemTransport;
import com.valmenex.terminal.sessions.common.base.TerminalSession;

public class SftpManagerFactory {
    /**
     * The local URI and a Host built from its host name, created once in the static block at the
     * end of the class.
     */
    public static final URI LOCAL_URI = LocalUriHolder.getLocalUri();
    public static final Connection LOCAL_CONNECTION;
    private final Activity activity;
    private TerminalSession terminalSession;

    public SftpManagerFactory(Activity activity) {
        AppLogger.log("create new SFTP manager");
        this.activity = activity;
    }

    /**
     * A host string starting with "content" gets a tree transport built from that string; any
     * other string gets the private file-system transport.
     */
    private FileSystemSession createSessionTransport(String uriStr) {
        FileSystemSessionTransport transport;
        if (uriStr.startsWith("content")) {
            transport = new TreeFileSystemSessionTransport(uriStr);
        } else {
            transport = new PrivateFileSystemSessionTransport();
        }

        return new FileSystemSession(transport);
    }

    /**
     * Session ids are cast from long to int to match the session manager's lookup keys.
     */
    private void connectSftpManager(final SftpConnectionListener listener,
                                    final Connection connection,
                                    final long terminalSessionId) {
        final FileSystemSession fileSystemSession =
                SessionManager.getInstance().getLibTermiusSftpSession((int) connection.getId());

        try {
            // Cleared first so a failed lookup leaves null and not the session from an earlier
            // call.
            terminalSession = null;
            terminalSession =
                    SessionManager.getInstance().getTerminalSession((int) terminalSessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Final copy for the anonymous listener, since the field can be overwritten by a later
        // call before the connection completes.
        final TerminalSession currentTerminalSession = terminalSession;

        // An already connected session is reused, and the listener is called at once on the
        // caller's thread.
        if (fileSystemSession != null && fileSystemSession.isConnected()) {
            listener.onConnected(new SftpManager(fileSystemSession, connection.getId(), connection,
                    terminalSession));
        } else {
            SessionManager.getInstance().connectSftpSession(connection,
                    (int) connection.getId(), new TerminalSessionListener() {
                        @Override
                        public void onSessionConnected(
                                com.valmenex.terminal.sessions.common.base.BaseSession session) {
                            final SftpManager manager =
                                    new SftpManager((FileSystemSession) session, connection.getId(),
                                            connection, currentTerminalSession);

                            // Success is posted to the UI thread; the failure and disconnect
                            // callbacks below call the listener directly on the callback's thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onConnected(manager);
                                }
                            });
                        }

                        @Override
                        public void onSessionConnectFailed(int errorCode) {
                            // Error code -103 gets a fixed abort message; every other code gets
                            // the generic connection-failed string.
                            if (errorCode == -103) {
                                listener.onConnectionFailed("Software caused connection abort");
                            } else {
                                listener.onConnectionFailed(activity.getString(R.string.toast_wireless_connecint_failed));
                            }
                        }

                        @Override
                        public void onSessionDisconnected(
                                com.valmenex.terminal.sessions.common.base.BaseSession session) {
                            listener.onDisconnected();
                        }
                    });
        }
    }

    private FileSystemSession createS3Session(AmazonS3Client amazonS3Client, Bucket bucket) {
        AwsS3FileSystemTransport transport = new AwsS3FileSystemTransport(amazonS3Client, bucket);
        return new FileSystemSession(transport);
    }

    private void openLocalSftpManager(final Connection connection,
                                      final SftpConnectionListener listener) {
        FileSystemSession fileSystemSession = createSessionTransport(connection.getHost());

        listener.onConnected(new SftpManager(fileSystemSession, connection.getId(), connection));
    }

    /**
     * Fails at once if the access key id or secret key is empty; otherwise the listener gets an
     * S3ClientHolder synchronously on the calling thread.
     */
    public void openS3SftpManager(BasicAWSCredentials basicAWSCredentials,
                                  Bucket bucket, String region,
                                  SftpConnectionListener listener) {
        if (TextUtils.isEmpty(basicAWSCredentials.getAWSAccessKeyId()) ||
                TextUtils.isEmpty(basicAWSCredentials.getAWSSecretKey())) {
            listener.onConnectionFailed("Sorry, connection failed");
            return;
        }

        // A region name that the SDK cannot resolve falls back to the SDK's default region.
        Region awsRegion = RegionUtils.getRegion(region);
        if (awsRegion == null) {
            awsRegion = Region.getRegion(Regions.DEFAULT_REGION);
        }

        AmazonS3Client amazonS3Client = AwsEndpointSetting.s3Client(com.server.auditor.ssh.client.app.TermiusApplication.getTermiusAppContext(), basicAWSCredentials, awsRegion);
        FileSystemSession session = createS3Session(amazonS3Client, bucket);
        listener.onConnected(new S3ClientHolder(session, bucket.getName()));
    }

    public void openSftpManager(final Connection connection, long terminalSessionId,
                                final SftpConnectionListener listener) {
        // Both arguments are required; null for either throws before anything is opened.
        if (connection == null) throw new IllegalArgumentException("URI cannot be null");
        if (listener == null) {
            throw new IllegalArgumentException("SftpConnectionListener cannot be null");
        }

        // The three terminal types share the remote path, and local runs on the UI thread; any
        // other type matches no case and the listener is never called.
        switch (connection.getType()) {
            case ssh:
            case both_ssh_telnet:
            case telnet: {
                connectSftpManager(listener, connection, terminalSessionId);
                break;
            }
            case local: {
                activity.runOnUiThread(() -> openLocalSftpManager(connection, listener));
                break;
            }
        }
    }

    static {
        // Runs once when the class loads, after LOCAL_URI has been assigned above, because static
        // initialisers run in textual order.
        LOCAL_CONNECTION = new Host(LOCAL_URI.getHost(), "Termius Local",
                new LocalProperties());
    }
}
