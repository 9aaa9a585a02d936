package app.promo;

import com.server.auditor.ssh.client.models.PackageItem;

import hk.Intrinsics;

import qk.StringsKt;

import java.util.Comparator;

/**
 * Only the two labels feed the result. Ids and other fields play no part in this ordering.
 */
public final class PackageLabelComparator implements Comparator<PackageItem> {

    @Override // java.util.Comparator
    public int compare(PackageItem leftPackage, PackageItem rightPackage) {
        Intrinsics.f(leftPackage, "leftPackage");
        Intrinsics.f(rightPackage, "rightPackage");
        return StringsKt.q(leftPackage.getLabel(), rightPackage.getLabel(), true);
    }
}
