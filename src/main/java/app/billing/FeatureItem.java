/*
 * Abstract base for items shown by ComparisonAdapter; subclasses pass null upward.
 */
package app.billing;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class FeatureItem {
    private FeatureItem() {
    }

    public FeatureItem(DefaultConstructorMarker marker) {
        this();
    }
}
