/*
 * Declares a main-view entry that takes a navigator, plus two page actions that the navigator
 * mirrors.
 */
package app.support;

public interface LicensesContract {

    interface LicensesNavigator {

        void showLicensesPage();

        void showProductBoardPage(String url);

    }

    void createMainView(LicensesNavigator licensesNavigator);

    void showLicensesPage();

    void showProductBoardPage(String url);

}
