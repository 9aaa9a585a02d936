/*
 * Declares list-screen callbacks a presenter drives, with items passed as an ArrayList of
 * ListItemContainer. Only loadItems is AddToEndSingle, so a reattached view receives it again; the
 * other calls are delivered once.
 */
package app.account.view;

import java.util.ArrayList;

import app.packages.ListItemContainer;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ListSelectionView extends MvpView {

    @OneExecution
    void selectItem(long id);


    @OneExecution
    void showItems(ArrayList<ListItemContainer> items);


    @AddToEndSingle
    void loadItems();


    @OneExecution
    void showEmptyState();


    @OneExecution
    void showMessage(String message);


    @OneExecution
    void refreshList();


    @OneExecution
    void deleteItem(long id);
}
