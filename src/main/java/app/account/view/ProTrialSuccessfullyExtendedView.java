/*
 * Shows a save dialog and a date picker once each, and keeps the latest selected Calendar for
 * views that attach later.
 */
package app.account.view;

import java.util.Calendar;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ProTrialSuccessfullyExtendedView extends MvpView {
    @OneExecution
    void showSaveDialog();

    @OneExecution
    void showDatePicker();

    @AddToEndSingle
    void showSelectedDate(Calendar calendar);
}
