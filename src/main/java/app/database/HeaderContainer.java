/*
 * Wraps a section header string as a TypeTag list entry, with value equality based on the header
 * text.
 */
package app.database;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderContainer extends TypeTag {

    private final String header;

    public HeaderContainer(String header) {
        // Each container passes its own constant to TypeTag: -1 here, 0 for hosts and 9 for
        // placeholders, always with null as the second argument.
        super(-1, null);
        Intrinsics.checkNotNullParameter(header, "header");
        this.header = header;
    }

    public final String getHeader() {
        return this.header;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeaderContainer)) {
            return false;
        }

        HeaderContainer headerContainer = (HeaderContainer) other;
        // Two containers with the same header text are equal, consistent with hashCode, which also
        // uses only the header.
        if (!Intrinsics.areEqual(header, headerContainer.header)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return header.hashCode();
    }

    @Override
    public String toString() {
        return "HeaderContainer(header=" + header + ")";
    }
}
