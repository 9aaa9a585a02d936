/*
 * Moxy view state for SharePackagesView. Each method hands apply a tag equal to its name, a
 * strategy class matching the interface annotation and a call to make on the view. Setup and
 * subtitle calls keep their latest call for views that attach later, while navigation runs once.
 */
package views;

import java.util.List;

import com.server.auditor.ssh.client.models.PackageItem;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for SharePackagesView. */
public class SharePackagesViewState extends CommandViewState<SharePackagesView> implements SharePackagesView {

    @Override
    public void initViews(List<PackageItem> packages) {
        apply("initViews", AddToEndSingleTagStrategy.class, view -> view.initViews(packages));
    }

    @Override
    public void updateSubtitles(int selectedPackagesAmount) {
        apply("updateSubtitles", AddToEndSingleTagStrategy.class, view -> view.updateSubtitles(selectedPackagesAmount));
    }

    /**
     * The lambda captures the ids array by reference, and under the one-execution strategy a view
     * that attaches later does not get this navigation again.
     */
    @Override
    public void navigatePackageSharingProcessScreen(long[] packagesIds) {
        apply("navigatePackageSharingProcessScreen", OneExecutionStateStrategy.class, view -> view.navigatePackageSharingProcessScreen(packagesIds));
    }

    @Override
    public void navigateBack() {
        apply("navigateBack", OneExecutionStateStrategy.class, SharePackagesView::navigateBack);
    }
}
