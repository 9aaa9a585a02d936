// Stand-in for the native SSH core's SFTP directory entry.
package com.valmenex.termius.libtermius.sftp;

/**
 * Immutable holder of a listed name, long name and attributes.
 */
public class DirEntry {
    private final String name;
    private final String longName;
    private final FileAttributes attributes;

    public DirEntry(String name, String longName, FileAttributes attributes) {
        this.name = name;
        this.longName = longName;
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public String getLongName() {
        return longName;
    }

    public FileAttributes getAttributes() {
        return attributes;
    }
}
