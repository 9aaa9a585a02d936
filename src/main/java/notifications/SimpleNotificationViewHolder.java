/*
 * Binds a notification row that shows only its time and an unread marker, visible until the
 * notification is marked shown; this holder sets up no click handling or Markdown.
 */
package notifications;

import android.view.View;

import app.billing.NotificationModel;

import app.ui.binding.RootedNotificationBinding;

public final class SimpleNotificationViewHolder extends BaseViewHolder {

    private final RootedNotificationBinding binding;

    public SimpleNotificationViewHolder(RootedNotificationBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final void bind(NotificationModel notification) {
        binding.rootedNotificationTime.setText(notification.getTime());
        binding.rootedIndicator.setVisibility(notification.isShowed() ? View.GONE : View.VISIBLE);
    }
}
