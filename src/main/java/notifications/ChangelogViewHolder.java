package notifications;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.billing.NotificationModel;

import app.ui.binding.ChangelogNotificationBinding;

/**
 * Shows one changelog entry; tapping the row opens a fixed web page in whichever app handles it.
 */
public final class ChangelogViewHolder extends BaseViewHolder {
    
    private final ChangelogNotificationBinding binding;
    private final String changelogUrl;

    public ChangelogViewHolder(ChangelogNotificationBinding binding) {
        super(binding.getRootView());
        this.binding = binding;
        this.changelogUrl = "https://app.example/android-changelog";

        itemView.setOnClickListener(v -> onClick(this, v));
    }

    private static final void onClick(ChangelogViewHolder changelogViewHolder, View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(changelogViewHolder.changelogUrl));
        // Only open the changelog when some app can handle the link
        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
            view.getContext().startActivity(intent);
        }
        // The marker is hidden (8 is GONE) even when no app could open the link; only the view
        // changes, not the notification.
        changelogViewHolder.binding.notificationNewIndicator.setVisibility(8);
    }

    public final void bind(NotificationModel notification) {
        binding.notificationTitle.setText(notification.getTitle());
        getLoader().setMarkdown(
            binding.notificationDescription, 
            notification.getDescription()
        );
        // 0 (VISIBLE) keeps the new marker until the notification is marked as shown.
        binding.notificationNewIndicator
            .setVisibility(notification.isShowed() ? 8 : 0);
    }
}
