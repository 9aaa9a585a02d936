/*
 * Base for list entries, each of which fixes an integer type code at construction: subclasses pass
 * 0 for a tip, 1 for create-package, 2 for a package and 3 for a tag.
 */
package app.packages;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ListItemContainer {
    public static final ListItemContainer.Companion DEFAULT = new ListItemContainer.Companion(null);
    private final int type;

    private ListItemContainer(int type) {
        this.type = type;
    }

    /**
     * The marker argument is ignored, and subclasses pass null for it.
     */
    public ListItemContainer(int type, DefaultConstructorMarker marker) {
        this(type);
    }

    public final int getType() {
        return this.type;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
