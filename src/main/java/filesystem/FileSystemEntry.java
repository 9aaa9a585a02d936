/*
 * Holds one file or folder of a pane's listing. An entry is built either directly, for local files
 * and the added "..", or from an SFTP DirEntry through create, which also copies the symlink flag
 * and the permissions. Built directly, an entry keeps false and 0 for those two fields. Only path,
 * symlink and permissions can change after construction.
 */
package filesystem;

import com.valmenex.termius.libtermius.sftp.DirEntry;
import com.valmenex.termius.libtermius.sftp.FileAttributes;

import java.util.List;

/**
 * One file or folder of a pane's list. path is relative to the listed folder (a scan sets
 * folder/name for entries found below it).
 */
public class FileSystemEntry {

    private final String name;
    private final String longName;
    private final long size;
    private final boolean directory;
    private final long modifiedTime;
    private boolean symlink;
    private int permissions;
    private String path;

    public FileSystemEntry(String name, String longName, long size, boolean directory, long modifiedTime) {
        this.name = name;
        this.longName = longName;
        this.size = size;
        this.directory = directory;
        this.modifiedTime = modifiedTime;
        // path starts equal to the name, and setPath can replace it later, for example with
        // "docs/a.txt" for an entry found inside a subfolder.
        this.path = name;
    }

    public static FileSystemEntry create(DirEntry entry) {
        FileAttributes attributes = entry.getAttributes();
        FileSystemEntry result = new FileSystemEntry(entry.getName(), entry.getLongName(), attributes.getSize(),
                attributes.isDirectory(), attributes.getModifiedTime());
        result.symlink = attributes.isSymlink();
        result.permissions = attributes.getPermissions();
        return result;
    }

    /** Replaces the entries with the listed ones. */
    public static void fillEntries(List<DirEntry> dirEntries, List<FileSystemEntry> entries) {
        // The list is emptied and refilled in place, so an adapter that holds this same list
        // object sees the new entries once it is notified.
        entries.clear();
        for (DirEntry entry : dirEntries) {
            entries.add(create(entry));
        }
    }

    public String getName() {
        return name;
    }

    public String getLongName() {
        return longName;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isSymlink() {
        return symlink;
    }

    public int getPermissions() {
        return permissions;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
