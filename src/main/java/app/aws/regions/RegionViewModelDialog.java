/*
 * Shows the same cancellable region list, but writes the tapped region name into an
 * AwsCredentialsViewModel's region LiveData instead of calling a listener. The view model is
 * fetched with the activity as owner. Any fragment of that activity asking for the same class gets
 * this instance and observes the choice.
 */
package app.aws.regions;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsCredentialsViewModel;

import java.util.List;

public class RegionViewModelDialog {
    private AlertDialog dialog;

    public RegionViewModelDialog(FragmentActivity fragAct) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragAct);
        List<Region> regions = RegionUtils.getRegions();
        CharSequence[] awsRegionNames = new CharSequence[regions.size()];
        for (int i = 0; i < regions.size(); i++) {
            awsRegionNames[i] = regions.get(i).getName();
        }
        AwsCredentialsViewModel viewModel = new ViewModelProvider(fragAct)
                .get(AwsCredentialsViewModel.class);
        DialogInterface.OnClickListener clickListener = (di, which) ->
                RegionViewModelDialog.onRegionSelected(viewModel, awsRegionNames, di, which);

        dialog = builder
                .setTitle(R.string.regions)
                .setCancelable(true)
                .setItems(awsRegionNames, clickListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * which is the position AlertDialog reports for the tapped item.
     */
    private static void onRegionSelected(AwsCredentialsViewModel viewModel,
                                         CharSequence[] awsRegionNames,
                                         DialogInterface dialog,
                                         int which) {
        // setValue must run on the main thread, which holds because dialog click listeners are
        // called there; observers get the new name at once.
        viewModel.getRegionLiveData().setValue(awsRegionNames[which].toString());
    }
}
