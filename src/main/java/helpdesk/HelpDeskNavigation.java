package helpdesk;

/**
 * Opens the pages the help section leads to. The main screen hands in the callbacks that show
 * them; the help page asks for them through this model.
 */
public interface HelpDeskNavigation {

    void createMainView(MainViewCallbacks callbacks);

    void openLicenses();

    void openProductBoard(String address);

    interface MainViewCallbacks {
        void showLicensesPage();

        void showProductBoardPage(String address);
    }
}
