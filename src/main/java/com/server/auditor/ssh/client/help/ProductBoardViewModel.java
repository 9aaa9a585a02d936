package com.server.auditor.ssh.client.help;

import androidx.lifecycle.ViewModel;

import app.support.ProductBoardClient;
import app.support.ProductBoardContract;

/**
 * Drives the product board page: shows progress, gives the web view a client that reports
 * whether the page loaded, and loads the address.
 */
public class ProductBoardViewModel extends ViewModel implements ProductBoardContract {

    @Override
    public void createFragmentView(ProductBoardViewActions view, String url) {
        view.showProgress();
        view.setWebViewClient(new ProductBoardClient(new ProductBoardClient.ProductBoardCallback() {
            @Override
            public void showNetworkErrorPage() {
                view.hideProgress();
                view.showNetworkErrorPage();
            }

            @Override
            public void showProductBoardPage() {
                view.hideProgress();
                view.showProductBoardPage();
            }
        }).createWebViewClient());
        view.loadUrl(url);
    }
}
