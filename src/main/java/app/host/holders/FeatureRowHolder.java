/*
 * Binds a feature comparison row: the feature's name plus one availability icon for each of two
 * plans. An available feature shows the available icon, tinted with the theme's text color in the
 * first column and with the accent color in the second. An unavailable one shows the plain
 * not-available icon.
 */
package app.host.holders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.billing.FeatureComparisonItem;

import com.server.auditor.ssh.client.R;

import app.ui.binding.PlanOverviewFeatureRowBinding;

import app.util.ThemeUtils;

public final class FeatureRowHolder extends BaseItemHolder<FeatureComparisonItem> {
    private final PlanOverviewFeatureRowBinding binding;

    public FeatureRowHolder(PlanOverviewFeatureRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(FeatureComparisonItem item, boolean isSelected) {
        Context context = this.binding.getRoot().getContext();
        this.binding.featureSectionName.setText(item.getFeatureName());
        Drawable availableIconFirst = ContextCompat.getDrawable(context, R.drawable.ic_feature_available);
        // The icon is loaded twice so that each column gets its own drawable and can be tinted
        // differently.
        Drawable availableIconSecond = ContextCompat.getDrawable(context, R.drawable.ic_feature_available);
        Drawable unavailableIcon = ContextCompat.getDrawable(context, R.drawable.ic_feature_not_available);
        if (availableIconFirst != null) {
            // mutate() gives this drawable its own state, so the color filter below does not
            // spread to other drawables loaded from the same resource.
            availableIconFirst = availableIconFirst.mutate();
        }
        Drawable iconFirst = availableIconFirst;
        if (availableIconSecond != null) {
            availableIconSecond = availableIconSecond.mutate();
        }
        Drawable iconSecond = availableIconSecond;
        if (iconFirst != null) {
            iconFirst.setColorFilter(new PorterDuffColorFilter(ThemeUtils.getThemeAttrData(context, android.R.attr.textColor), PorterDuff.Mode.SRC_IN));
        }
        if (iconSecond != null) {
            iconSecond.setColorFilter(new PorterDuffColorFilter(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor), PorterDuff.Mode.SRC_IN));
        }
        // When neither plan has the feature, the same untinted unavailable drawable is set on both
        // image views.
        this.binding.hobbyPlanTypeAvailability.setImageDrawable(!item.isAvailableInFirstPlan() ? unavailableIcon : iconFirst);
        this.binding.proPlanTypeAvailability.setImageDrawable(!item.isAvailableInSecondPlan() ? unavailableIcon : iconSecond);
    }
}
