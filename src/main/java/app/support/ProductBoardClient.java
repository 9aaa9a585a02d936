/*
 * Creates a WebViewClient that reports load outcomes to a callback. A reported error shows the
 * network error page, and a finished load with no error shows the loaded page. One flag per client
 * carries the error state from onReceivedError to onPageFinished.
 */
package app.support;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ProductBoardClient {
    private final ProductBoardCallback callback;

    public ProductBoardClient(ProductBoardCallback productBoardCallback) {
        this.callback = productBoardCallback;
    }

    public final ProductBoardCallback getCallback() {
        return this.callback;
    }

    public final WebViewClient createWebViewClient() {
        return new WebViewClient() {
            private boolean loadFailed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A start for about:blank leaves the flag as it was, so finishing a blank load
                // after an error still skips showing the page. Any other URL resets the flag.
                if (!"about:blank".equals(url)) {
                    loadFailed = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // WebView also calls this after a failed load, so the page is only shown
                // when no error was reported for the current load.
                super.onPageFinished(view, url);
                if (!loadFailed) {
                    ProductBoardClient.this.getCallback().showProductBoardPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The flag is set before the callback runs, so the onPageFinished call that
                // follows this load does not switch back to the page.
                loadFailed = true;
                ProductBoardClient.this.getCallback().showNetworkErrorPage();
            }
        };
    }

    public interface ProductBoardCallback {
        void showNetworkErrorPage();

        void showProductBoardPage();
    }
}
