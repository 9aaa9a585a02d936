/*
 * Names the two faces of a view flipper, each tied to the child index that is displayed for that
 * side.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

enum FlipperSide {

    FRONT(0),
    BACK(1);

    private final int viewFlipperChildIndex;

    FlipperSide(int viewFlipperChildIndex) {
        this.viewFlipperChildIndex = viewFlipperChildIndex;
    }

    public final int getViewFlipperChildIndex() {
        return viewFlipperChildIndex;
    }
}
