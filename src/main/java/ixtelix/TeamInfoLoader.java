/*
 * Reads serialized team info from Termius storage as bytes, decodes it as UTF-8, and hands the
 * string to the callback before loadTeamInfo returns.
 */
package ixtelix;

import com.server.auditor.ssh.client.app.TermiusStorage;

/**
 * Helper for obtaining team info from termius storage
 */
public final class TeamInfoLoader {
    private static final byte[] EMPTY_BYTES = new byte[0];
    private final TermiusStorage termiusStorage;
    private final TeamInfoCallback callback;

    public TeamInfoLoader(
            TermiusStorage termiusStorage,
            TeamInfoCallback callback
    ) {
        this.termiusStorage = termiusStorage;
        this.callback = callback;
    }

    public final void loadTeamInfo() {
        final byte[] teamRaw = termiusStorage.getTeamInfo();
        // Missing team info is decoded from the shared empty array, so the callback receives an
        // empty string, never null.
        final byte[] emptyByteArray = teamRaw == null ? EMPTY_BYTES : teamRaw;
        final String teamInfo = new String(emptyByteArray, kotlin.text.Charsets.UTF_8);
        callback.onTeamInfoLoaded(teamInfo);
    }

    public interface TeamInfoCallback {
        void onTeamInfoLoaded(String serializedTeamInfo);
    }
}
