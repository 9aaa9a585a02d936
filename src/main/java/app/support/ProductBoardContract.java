/*
 * Declares the presenter entry that receives the view and a URL, and the view operations it
 * drives: progress, loading, client setup and page switching.
 */
package app.support;

import android.webkit.WebViewClient;

public interface ProductBoardContract {
    void createFragmentView(ProductBoardViewActions view, String url);

    public interface ProductBoardViewActions {
        void hideProgress();

        void loadUrl(String url);

        void setWebViewClient(WebViewClient webViewClient);

        void showNetworkErrorPage();

        void showProductBoardPage();

        void showProgress();
    }
}
