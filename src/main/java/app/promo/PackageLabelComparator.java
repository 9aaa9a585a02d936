/*
 * Orders PackageItem values by label, ignoring letter case, via StringsKt.compareTo with
 * ignoreCase true, so labels that differ only in case compare as equal; a null item fails the
 * parameter checks.
 */
package app.promo;

import com.server.auditor.ssh.client.models.PackageItem;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.Comparator;

public final class PackageLabelComparator implements Comparator<PackageItem> {

    @Override
    public int compare(PackageItem leftPackage, PackageItem rightPackage) {
        Intrinsics.checkNotNullParameter(leftPackage, "leftPackage");
        Intrinsics.checkNotNullParameter(rightPackage, "rightPackage");
        return StringsKt.compareTo(leftPackage.getLabel(), rightPackage.getLabel(), true);
    }
}
