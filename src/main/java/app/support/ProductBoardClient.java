package app.support;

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
            @Override
            public void onPageFinished(WebView view, String url) {
                // WebView also calls this after a failed load, so showProductBoardPage can follow
                // showNetworkErrorPage.
                super.onPageFinished(view, url);
                ProductBoardClient.this.getCallback().showProductBoardPage();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ProductBoardClient.this.getCallback().showNetworkErrorPage();
            }
        };
    }

    public interface ProductBoardCallback {
        void showNetworkErrorPage();

        void showProductBoardPage();
    }
}
