package views;

import java.util.List;

import com.server.auditor.ssh.client.models.PackageItem;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The snippet packages about to be shared with the team (SharePackages), driven by SharePackagesPresenter. */
public interface SharePackagesView extends MvpView {

    @AddToEndSingle
    void initViews(List<PackageItem> packages);

    @AddToEndSingle
    void updateSubtitles(int selectedPackagesAmount);

    @OneExecution
    void navigatePackageSharingProcessScreen(long[] packagesIds);

    @OneExecution
    void navigateBack();
}
