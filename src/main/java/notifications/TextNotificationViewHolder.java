package notifications;

import android.widget.TextView;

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
        
        TextView buttonText = binding.buttonText;
        String buttonName = notification.getButtonName();
        // Empty instead of null so a recycled row never keeps the previous notification's button
        // text.
        buttonText.setText(buttonName != null ? buttonName : "");

        // 0 (VISIBLE) shows the unread marker until the notification is marked shown; 8 is GONE.
        binding.newIndicator.setVisibility(notification.isShowed() ? 8 : 0);
    }

    public final TextItemBinding getBinding() {
        return binding;
    }
}
