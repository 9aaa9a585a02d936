// Stand-in for the terminal library's port-forwarding rule: what a forwarding transport needs of a
// saved rule. type is "Local Rule", "Remote Rule" or "Dynamic Rule".
package com.valmenex.terminal.transport.ssh.portforwarding;

public interface IPFRule {
    String getType();

    String getBoundAddress();

    int getLocalPort();

    String getHost();

    int getRemotePort();
}
