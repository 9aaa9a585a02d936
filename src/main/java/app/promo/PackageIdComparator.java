package app.promo;

import com.server.auditor.ssh.client.models.PackageItem;

import hk.Intrinsics;

import java.util.Comparator;

/**
 * Ordering depends only on getId() of each item. Labels and other fields play no part.
 */
public final class PackageIdComparator implements Comparator<PackageItem> {

    @Override // java.util.Comparator
    public int compare(PackageItem leftPackage, PackageItem rightPackage) {
        Intrinsics.f(leftPackage, "leftPackage");
        Intrinsics.f(rightPackage, "rightPackage");
        return Intrinsics.i(leftPackage.getId(), rightPackage.getId());
    }
}
