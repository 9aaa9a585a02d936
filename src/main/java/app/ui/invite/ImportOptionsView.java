/*
 * Declares the Moxy view calls for choosing an import option. showImportOptions is kept and
 * replayed to views that attach later, while selecting and hiding are delivered once.
 */
package app.ui.invite;

import com.server.auditor.ssh.client.models.ImportOptionType;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ImportOptionsView extends MvpView {

    @AddToEndSingle
    void showImportOptions(List<? extends ImportOptionType> import_type_ssh_config,
                           List<? extends ImportOptionType> storedOptions);

    @OneExecution
    void selectImportOption(ImportOptionType importOptionType);

    @OneExecution
    void hideImportOptions();
}
