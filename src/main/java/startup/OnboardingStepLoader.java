/*
 * Fetches the onboarding screen for a step number from a provider and hands it straight to a
 * callback, on the calling thread, with no caching or bounds check of its own.
 */
package startup;

import app.data.OnboardingScreenProvider;
import onboardingmodels.OnboardingScreen;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingStepLoader {

    private final OnboardingStepCallback callback;
    private final OnboardingScreenProvider onboardingRepository;

    public OnboardingStepLoader(
            OnboardingStepCallback callback,
            OnboardingScreenProvider onboardingRepository
    ) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(onboardingRepository, "onboardingRepository");
        this.callback = callback;
        this.onboardingRepository = onboardingRepository;
    }

    public final void loadStep(int step) {
        OnboardingScreen screen = onboardingRepository.getOnboardingScreen(step);
        callback.onStepLoaded(screen);
    }

    /**
     * Receives whatever the provider returned for the requested step.
     */
    public interface OnboardingStepCallback {
        void onStepLoaded(OnboardingScreen step);
    }
}
