package survey;

import static org.junit.Assert.assertEquals;

import com.server.auditor.ssh.client.app.AppServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rate-us on the main screen's start: offered once per app version, from its second start on. */
@RunWith(RobolectricTestRunner.class)
public class RateUsOnStartTest {

    @Test
    public void offeredOnTheSecondStartOfAVersionOnly() {
        RateUsManager rateUs = AppServices.instance.getRateUsController();
        int[] shown = {0};

        rateUs.showRateUsIfNeeded(() -> shown[0]++);
        assertEquals(0, shown[0]);

        rateUs.showRateUsIfNeeded(() -> shown[0]++);
        assertEquals(1, shown[0]);

        rateUs.showRateUsIfNeeded(() -> shown[0]++);
        assertEquals(1, shown[0]);
    }
}
