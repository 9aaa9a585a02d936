/*
 * Builds the help screen. The binding is held only between onCreateView and onDestroyView.
 * Licenses and feature requests go through the HelpDeskNavigation obtained from the
 * activity-scoped HelpDeskNavigationModel. Every other click builds an intent for a mail app, a
 * browser or the share chooser and passes it to open, which logs the error and does nothing more
 * when no app can handle it.
 */
package helpdesk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.help.HelpDeskNavigationModel;

import app.mvp.CountProvider;
import app.ui.binding.HelpdeskBinding;
import app.util.AppStoreHelper;

/**
 * The help and feedback section: licenses and feature requests open in the main screen through
 * the activity's HelpDeskNavigationModel; bug report, changelog, documentation and the social
 * links go to outside apps.
 */
public class FeedbackFragment extends Fragment implements CountProvider {

    private HelpdeskBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = HelpdeskBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the activity as scope, this fragment gets the same model instance as anything else
        // in the activity that asks for it.
        HelpDeskNavigation navigation = new ViewModelProvider(requireActivity()).get(HelpDeskNavigationModel.class);

        binding.librariesTitle.setOnClickListener(v -> navigation.openLicenses());
        binding.featureRequestTitle.setOnClickListener(v ->
                navigation.openProductBoard(getString(R.string.helpdesk_link_unauthorized_feature_request)));
        binding.bugReportTitle.setOnClickListener(v ->
                open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.helpdesk_support_email)))));
        binding.changelogTitle.setOnClickListener(v -> openLink(R.string.helpdesk_link_changelog));
        binding.documentationTitle.setOnClickListener(v -> openLink(R.string.helpdesk_link_documentation));
        binding.twitterBtn.setOnClickListener(v -> openLink(R.string.helpdesk_link_twitter));
        binding.facebookBtn.setOnClickListener(v -> openLink(R.string.helpdesk_link_facebook));
        binding.mediumBlogBtn.setOnClickListener(v -> openLink(R.string.helpdesk_link_blog));
        binding.shareUsBtn.setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, AppStoreHelper.getMarketUrl(requireContext()));
            // The chooser is shown on every tap, offering the store link as plain text.
            open(Intent.createChooser(share, getString(R.string.helpdesk_share_us)));
        });
    }

    private void openLink(int urlRes) {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))));
    }

    private void open(Intent intent) {
        // startActivity throws ActivityNotFoundException when no app matches the intent. That case
        // is caught, so the tap only logs.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logging.Logger.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so the binding is dropped to stop holding the
        // destroyed views.
        binding = null;
        super.onDestroyView();
    }

    /**
     * The title's string resource, as for the other sections.
     */
    @Override
    public int count() {
        // Returns the string resource id of the title, not a number of items.
        return R.string.nav_help;
    }
}
