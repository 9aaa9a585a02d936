package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard;

/** The key a key view shows: its name and its code. */
public class KeyTag {
    public final String name;
    public final int code;

    public KeyTag(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
