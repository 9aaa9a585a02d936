/*
 * Shows the help-desk fragments in a bare activity and checks what they render. For the licenses
 * page that is its text and count. For the product board page it is the web view's loaded address,
 * the loading layout while the page loads, and the error layout after a load error.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpDeskPagesTest {

    /**
     * commitNow attaches the fragment synchronously, so its view exists when this returns. Idling
     * the main looper then runs anything the fragment posted while starting.
     */
    private AppCompatActivity show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void licensesPageListsTheLibraries() {
        LicensesFragment fragment = new LicensesFragment();
        show(fragment);
        TextView text = fragment.requireView().findViewById(R.id.licenses_text);
        assertTrue(text.getText().toString().contains("Apache License"));
        // count() is expected to return the licenses title string resource id itself.
        assertEquals(R.string.licenses_title, fragment.count());
    }

    @Test
    public void productBoardPageLoadsTheGivenAddressAndShowsErrorsAsAPage() {
        ProductBoardWebViewFragment fragment = new ProductBoardWebViewFragment();
        Bundle args = new Bundle();
        // The fragment reads the address from its arguments under this key and loads it into the
        // web view.
        args.putString("productBoardAddress", "https://app.example/board");
        fragment.setArguments(args);
        show(fragment);

        WebView webView = fragment.requireView().findViewById(R.id.web_view);
        assertEquals("https://app.example/board", shadowOf(webView).getLastLoadedUrl());
        View loading = fragment.requireView().findViewById(R.id.loading_layout);
        // Until the page reports it has finished, the loading layout is shown.
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The shadow returns the client the fragment installed, so calling it directly runs the
        // fragment's own handlers as a real load would.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://app.example/board");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        // A load failure after the page had finished still switches the fragment to its error
        // layout.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://app.example/board");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.error_layout).getVisibility());
    }
}
