/*
 * Binds a text notification row: plain title and time, a description rendered as Markdown by the
 * inherited renderer, a button label and an unread marker. getBinding exposes the row's views to
 * callers.
 */
package notifications;

import android.view.View;

import app.billing.NotificationModel;

import app.ui.binding.TextItemBinding;

public final class TextNotificationViewHolder extends BaseViewHolder {

    private final TextItemBinding binding;

    public TextNotificationViewHolder(TextItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final void bind(NotificationModel notification) {
        binding.title.setText(notification.getTitle());
        
        getLoader().setMarkdown(
            binding.description, 
            notification.getDescription()
        );

        binding.time.setText(notification.getTime());
        
        String buttonName = notification.getButtonName();
        // A null name becomes an empty label, so a recycled row never keeps an earlier one.
        binding.buttonText.setText(buttonName != null ? buttonName : "");

        // The unread marker shows until the notification is marked shown.
        binding.newIndicator.setVisibility(notification.isShowed() ? View.GONE : View.VISIBLE);
    }

    public final TextItemBinding getBinding() {
        return binding;
    }
}
