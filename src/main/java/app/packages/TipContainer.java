/*
 * List entry of type 0 that holds a tip text, with a no-argument form that falls back to a
 * built-in prompt. Equality and hash code use only the text.
 */
package app.packages;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TipContainer extends ListItemContainer {
    private final String tipTitle;

    public TipContainer(String tipTitle) {
        super(0, null);
        Intrinsics.checkNotNullParameter(tipTitle, "tipTitle");
        this.tipTitle = tipTitle;
    }

    // Uses the default tip title when bit 0 of the mask is set
    public TipContainer(String tipTitle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // With mask 1, any title passed in, even null, is replaced by the default. With mask 0,
        // the title is used as given and must be non-null.
        this((mask & 1) != 0 ? "Create a new package by typing the name" : tipTitle);
    }

    public TipContainer() {
        // Passes null with mask 1, so the tip text becomes the default prompt.
        this(null, 1, null);
    }

    public final String getTipTitle() {
        return tipTitle;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TipContainer)) return false;

        TipContainer that = (TipContainer) other;

        if (!Intrinsics.areEqual(tipTitle, that.tipTitle)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return tipTitle.hashCode();
    }

    @Override
    public String toString() {
        return "TipContainer(tipTitle=" + tipTitle + ")";
    }
}
