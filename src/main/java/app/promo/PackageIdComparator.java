/*
 * Orders PackageItem values by ascending id, comparing the getId results with Intrinsics.compare;
 * a null item fails the parameter checks before any comparison.
 */
package app.promo;

import com.server.auditor.ssh.client.models.PackageItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class PackageIdComparator implements Comparator<PackageItem> {

    @Override
    public int compare(PackageItem leftPackage, PackageItem rightPackage) {
        Intrinsics.checkNotNullParameter(leftPackage, "leftPackage");
        Intrinsics.checkNotNullParameter(rightPackage, "rightPackage");
        return Intrinsics.compare(leftPackage.getId(), rightPackage.getId());
    }
}
