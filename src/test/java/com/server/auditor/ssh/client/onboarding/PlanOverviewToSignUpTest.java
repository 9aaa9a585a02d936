package com.server.auditor.ssh.client.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The free success screen's "Learn more" opens the plan comparison before sign-up, whose
// "Try for free" leads to the sign-up.
@RunWith(RobolectricTestRunner.class)
public class PlanOverviewToSignUpTest {

    @Test
    public void learnMoreShowsTheComparisonAndTryForFreeOpensTheSignUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setAction("welcomeFlowAction");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        NavController controller = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content)).getNavController();
        // The welcome slides lead here when the "pick your setup" variant of the flow is on.
        controller.navigate(R.id.pickYourSetup);
        shadowOf(Looper.getMainLooper()).idle();
        UserScreen.tap(activity.findViewById(R.id.option_free));
        UserScreen.tap(activity.findViewById(R.id.continue_button));
        assertEquals(R.id.freeSuccessScreen, controller.getCurrentDestination().getId());

        UserScreen.tap(activity.findViewById(R.id.learn_more_link));
        assertEquals(R.id.proPlanOverviewToSignUp, controller.getCurrentDestination().getId());
        RecyclerView comparison = activity.findViewById(R.id.features_comparison_recycler_view);
        // a header for each section of res/raw/plan_feature_comparison.json, each followed by its rows
        assertTrue(comparison.isShown());
        assertTrue(comparison.getAdapter().getItemCount() > 2);
        assertEquals("from $8.33 / month", UserScreen.read(activity.findViewById(R.id.pro_plan_price)));

        UserScreen.tap(activity.findViewById(R.id.try_for_free_button));
        assertEquals(R.id.registration, controller.getCurrentDestination().getId());
    }
}
