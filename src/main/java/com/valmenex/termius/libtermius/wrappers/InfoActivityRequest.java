package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

/**
 * A connection that waits on a prompt answered elsewhere (here: a jump-host chain to open first);
 * the answer goes back through its options' result listener and info receiver.
 */
public class InfoActivityRequest {
    private final SshOptions sshOptions;

    public InfoActivityRequest(SshOptions sshOptions) {
        this.sshOptions = sshOptions;
    }

    public SshOptions getSshOptions() {
        return sshOptions;
    }
}
