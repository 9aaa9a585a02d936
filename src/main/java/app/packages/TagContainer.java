/*
 * List entry of type 3 that holds a tag title. Equality, hash code and text form are all based on
 * that title alone.
 */
package app.packages;

import kotlin.jvm.internal.Intrinsics;

public final class TagContainer extends ListItemContainer {
    private final String tagTitle;

    public TagContainer(String tagTitle) {
        super(3, null);
        // A null title is rejected here, which hashCode relies on, since it calls the title's
        // hashCode directly.
        Intrinsics.checkNotNullParameter(tagTitle, "tagTitle");
        this.tagTitle = tagTitle;
    }

    public final String getTagTitle() {
        return tagTitle;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TagContainer)) return false;

        TagContainer that = (TagContainer) other;

        if (!Intrinsics.areEqual(tagTitle, that.tagTitle)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return tagTitle.hashCode();
    }

    @Override
    public String toString() {
        return "TagContainer(tagTitle=" + tagTitle + ")";
    }
}
