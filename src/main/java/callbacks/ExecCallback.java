package callbacks;

import android.content.SharedPreferences;

import com.server.auditor.ssh.client.app.TermiusStorage;

/**
 * The connection settings a background SSH session (exec, port forwarding, host chain hop) uses:
 * the keep-alive interval from the connection settings (seconds, 60 when unset), and whether the
 * user is told of the command's success and failure.
 */
public class ExecCallback {

    private final int keepAliveInterval;
    private boolean notifyOnSuccess = true;
    private boolean notifyOnError = true;

    public ExecCallback(SharedPreferences settings) {
        int interval;
        try {
            interval = Integer.parseInt(settings.getString("keep_alive_interval", "60"));
        } catch (NumberFormatException e) {
            interval = 60;
        }
        keepAliveInterval = interval;
    }

    public ExecCallback(TermiusStorage storage) {
        this(storage.getPreferences());
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    /** Keep-alive messages ask the server for a reply, so a dead connection is noticed. */
    public boolean getKeepAliveWantReply() {
        return true;
    }

    public boolean isNotifyOnSuccess() {
        return notifyOnSuccess;
    }

    public void setNotifyOnSuccess(boolean notifyOnSuccess) {
        this.notifyOnSuccess = notifyOnSuccess;
    }

    public boolean isNotifyOnError() {
        return notifyOnError;
    }

    public void setNotifyOnError(boolean notifyOnError) {
        this.notifyOnError = notifyOnError;
    }
}
