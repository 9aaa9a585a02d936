// Stand-in for the native SSH core's agent prompt: the agent asks whether it may be used.
package com.valmenex.termius.libtermius;

public class SshAgentPromptRequest {
    private boolean accepted;

    public void accept() {
        accepted = true;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
