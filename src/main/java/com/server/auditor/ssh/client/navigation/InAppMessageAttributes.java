package com.server.auditor.ssh.client.navigation;

/** Extra data of an in-app message: the team member it is about. */
public final class InAppMessageAttributes {
    private final int userId;
    private final String userName;

    public InAppMessageAttributes(int userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public final int getUserId() {
        return userId;
    }

    public final String getUserName() {
        return userName;
    }
}
