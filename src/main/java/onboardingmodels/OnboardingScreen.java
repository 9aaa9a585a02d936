package onboardingmodels;

import analytics.AnalyticsConstants.ChoosePlanSource;

/**
 * One upsell screen: title and description strings, the image, and the plan source the plan
 * overview is opened with. The image is a theme attribute when the screen follows the dark mode,
 * else a drawable.
 */
public final class OnboardingScreen {

    private final int titleRes;
    private final int descriptionRes;
    private final int imageRes;
    private final ChoosePlanSource planSource;
    private final boolean isDarkModeEnable;

    public OnboardingScreen(int titleRes, int descriptionRes, int imageRes, ChoosePlanSource planSource, boolean isDarkModeEnable) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.imageRes = imageRes;
        this.planSource = planSource;
        this.isDarkModeEnable = isDarkModeEnable;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public ChoosePlanSource getPlanSource() {
        return planSource;
    }

    /** The image is a theme attribute that must be resolved to a drawable first. */
    public boolean needsThemeResolution() {
        return isDarkModeEnable;
    }
}
