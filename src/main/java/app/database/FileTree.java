package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class FileTree {
    private final int type;

    private FileTree(int type) {
        this.type = type;
    }

    /**
     * The marker argument is ignored; only the type code is kept.
     */
    public FileTree(int type, DefaultConstructorMarker marker) {
        this(type);
    }

    public final int getType() {
        return type;
    }
}
