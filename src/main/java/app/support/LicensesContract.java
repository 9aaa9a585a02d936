package app.support;

/**
 * The licenses view and navigation to the licenses and product board pages.
 */
public interface LicensesContract {

    interface LicensesNavigator {

        void showLicensesPage();

        void showProductBoardPage(String str);

    }

    void createMainView(LicensesNavigator LicensesNavigator);

    void showLicensesPage();

    void showProductBoardPage(String str);

}
