/*
 * Attaches a FeedbackFragment to a bare activity after recording callbacks are registered on the
 * activity-scoped HelpDeskNavigationModel, then clicks the licences and feature-request titles.
 * Both callbacks append to one list, so the assertions check the count and the order of the two
 * openings.
 */
package helpdesk;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.help.HelpDeskNavigationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The help section's licences and feature-request rows open their pages on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpSectionTest {

    @Test
    public void rowsOpenLicencesAndFeatureRequestsThroughTheMainScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        List<String> opened = new ArrayList<>();
        // As the main screen registers itself in initViewModels.
        ((HelpDeskNavigation) new ViewModelProvider(activity).get(HelpDeskNavigationModel.class))
                .createMainView(new HelpDeskNavigation.MainViewCallbacks() {
                    @Override
                    public void showLicensesPage() {
                        opened.add("licenses");
                    }

                    @Override
                    public void showProductBoardPage(String address) {
                        opened.add(address);
                    }
                });
        FeedbackFragment fragment = new FeedbackFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        fragment.requireView().findViewById(R.id.libraries_title).performClick();
        fragment.requireView().findViewById(R.id.feature_request_title).performClick();

        assertEquals(2, opened.size());
        assertEquals("licenses", opened.get(0));
        // The feature-request row must pass the app's unauthorized feature-request link string.
        assertEquals(activity.getString(R.string.helpdesk_link_unauthorized_feature_request), opened.get(1));
    }
}
