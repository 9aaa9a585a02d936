// Stand-in for the native SSH core's agent options: whether the connection forwards the agent,
// the key store it offers, and the agent's questions back to the app.
package com.valmenex.termius.libtermius.wrappers.options;

import com.valmenex.termius.libtermius.SignRequest;
import com.valmenex.termius.libtermius.SshAgentPromptRequest;
import com.valmenex.termius.libtermius.SshAgentStorage;

public abstract class AgentOptions {

    private final boolean useAgentForwarding;
    private final SshAgentStorage sshAgentStorage;

    public AgentOptions(boolean useAgentForwarding, SshAgentStorage sshAgentStorage) {
        this.useAgentForwarding = useAgentForwarding;
        this.sshAgentStorage = sshAgentStorage;
    }

    public boolean isUseAgentForwarding() {
        return useAgentForwarding;
    }

    public SshAgentStorage getSshAgentStorage() {
        return sshAgentStorage;
    }

    public abstract void onSignRequest(SignRequest request);

    public abstract void onPrompt(SshAgentPromptRequest request);

    public abstract void onComplete(boolean success);
}
