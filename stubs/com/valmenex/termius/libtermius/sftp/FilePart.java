// Stand-in for the native SSH core's part of a file in an SFTP stream.
package com.valmenex.termius.libtermius.sftp;

public class FilePart {
    private final byte[] data;
    private final boolean lastPart;

    public FilePart(byte[] data, boolean lastPart) {
        this.data = data;
        this.lastPart = lastPart;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isLastPart() {
        return lastPart;
    }
}
