/*
 * Base for tagged entries: each subclass passes a fixed int tag, and getType reports it through
 * getTag.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class FileTree extends TypeTag {

    private FileTree(int type) {
        super(type);
    }

    public FileTree(int type, DefaultConstructorMarker marker) {
        this(type);
    }

    public final int getType() {
        return getTag();
    }
}
