/*
 * List entry of type 1 that carries a package name typed by the user, with value semantics, so two
 * entries holding the same name compare equal and hash alike.
 */
package app.packages;

import kotlin.jvm.internal.Intrinsics;

public final class CreatePackageContainer extends ListItemContainer {
    private final String packageName;


    public CreatePackageContainer(String packageName) {
        super(1, null);
        // Rejects a null name at once with an exception, so packageName, hashCode and toString can
        // all assume it is non-null.
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CreatePackageContainer)) return false;

        CreatePackageContainer that = (CreatePackageContainer) other;

        if (!Intrinsics.areEqual(packageName, that.packageName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public String toString() {
        return "CreatePackageContainer(packageName=" + packageName + ")";
    }
}
