package filesystem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Gets a listed folder ready to show: "." is dropped, ".." is dropped at the root and added below
 * it when the listing has none, hidden files are dropped for Abc_hide, folders come first, then
 * the sort order.
 */
public final class EntryPreparer {

    private EntryPreparer() {
    }

    /** The entry of a local file or folder. */
    public static FileSystemEntry createFileSystemEntry(androidx.documentfile.provider.DocumentFile file) {
        FileSystemEntry entry = new FileSystemEntry(file.getName(), file.getName(), file.length(),
                file.isDirectory(), file.lastModified() / 1000);
        return entry;
    }

    public static void prepare(List<FileSystemEntry> entries, String currentPath, sorting.SortType sortType) {
        Iterator<FileSystemEntry> iterator = entries.iterator();
        boolean atRoot = isRoot(currentPath);
        while (iterator.hasNext()) {
            String name = iterator.next().getName();
            if (".".equals(name) || (atRoot && "..".equals(name))) {
                iterator.remove();
            } else if (sortType == sorting.SortType.Abc_hide && name.startsWith(".") && !"..".equals(name)) {
                iterator.remove();
            }
        }
        sort(entries, currentPath, sortType);
    }

    private static boolean isRoot(String path) {
        return path == null || path.isEmpty() || "/".equals(path);
    }

    public static void sort(List<FileSystemEntry> entries, String currentPath, sorting.SortType sortType) {
        if (!isRoot(currentPath) && entries.stream().noneMatch(entry -> "..".equals(entry.getName()))) {
            entries.add(new FileSystemEntry("..", "..", 0, true, 0));
        }
        Comparator<FileSystemEntry> order = sortType == sorting.SortType.ByDate
                ? Comparator.comparingLong(FileSystemEntry::getModifiedTime).reversed()
                : Comparator.comparing(entry -> entry.getName().toLowerCase(java.util.Locale.ROOT));
        Collections.sort(entries, Comparator.comparing((FileSystemEntry entry) -> !"..".equals(entry.getName()))
                .thenComparing(entry -> !entry.isDirectory())
                .thenComparing(order));
    }
}
