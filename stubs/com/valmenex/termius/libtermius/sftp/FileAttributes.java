// Stand-in for the native SSH core's SFTP file attributes.
package com.valmenex.termius.libtermius.sftp;

/**
 * Immutable holder of one remote file's size, mode bits, time and type flags.
 */
public class FileAttributes {
    private final long size;
    private final int permissions;
    private final long modifiedTime;
    private final boolean directory;
    private final boolean symlink;

    public FileAttributes(long size, int permissions, long modifiedTime, boolean directory, boolean symlink) {
        this.size = size;
        this.permissions = permissions;
        this.modifiedTime = modifiedTime;
        this.directory = directory;
        this.symlink = symlink;
    }

    public long getSize() {
        return size;
    }

    public int getPermissions() {
        return permissions;
    }

    /** Seconds since 1970. */
    public long getModifiedTime() {
        return modifiedTime;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isSymlink() {
        return symlink;
    }
}
