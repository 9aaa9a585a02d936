/*
 * List entry of type 2 that wraps a PackageItem. Equality and hash code depend only on that item,
 * so two containers match exactly when their items do.
 */
package app.packages;

import com.server.auditor.ssh.client.models.PackageItem;

import kotlin.jvm.internal.Intrinsics;

public final class PackageContainer extends ListItemContainer {
    private final PackageItem packageItem;

    public PackageContainer(PackageItem packageItem) {
        super(2, null);
        Intrinsics.checkNotNullParameter(packageItem, "packageItem");
        this.packageItem = packageItem;
    }

    public final PackageItem getPackageItem() {
        return this.packageItem;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PackageContainer)) return false;

        PackageContainer that = (PackageContainer) other;

        // areEqual tolerates nulls, but the constructor already rejects a null item, which also
        // keeps hashCode from failing.
        if (!Intrinsics.areEqual(packageItem, that.packageItem)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return packageItem.hashCode();
    }

    @Override
    public String toString() {
        return "PackageContainer(packageItem=" + packageItem + ")";
    }
}
