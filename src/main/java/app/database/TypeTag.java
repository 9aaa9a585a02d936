package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An entry of the host/group lists, told apart by its tag: host 0, group 1, header -1, and the
 * other codes of the FileTree entries.
 */
public abstract class TypeTag {
    private final int tag;

    public TypeTag(int tag) {
        this.tag = tag;
    }

    /**
     * The marker argument is ignored; only the tag is kept.
     */
    public TypeTag(int tag, DefaultConstructorMarker marker) {
        this(tag);
    }

    public final int getTag() {
        return tag;
    }
}
