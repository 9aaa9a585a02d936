// Stand-in for the native SSH core's agent signing request: the data a server asks the agent to
// sign with one of its keys, answered with accept or decline.
package com.valmenex.termius.libtermius;

public class SignRequest {
    private final String publicKey;
    private boolean answered;
    private boolean accepted;

    public SignRequest(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public synchronized void accept() {
        answered = true;
        accepted = true;
        notifyAll();
    }

    public synchronized void decline() {
        answered = true;
        accepted = false;
        notifyAll();
    }

    public synchronized boolean isAccepted() {
        return answered && accepted;
    }
}
