package com.server.auditor.ssh.client.synchronization.api.submodels;

import com.google.gson.annotations.SerializedName;

/** A link to another record as the server sends it: {"id": remote id}. */
public class WithRecourseId {
    @SerializedName("id")
    private int id;

    public WithRecourseId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
