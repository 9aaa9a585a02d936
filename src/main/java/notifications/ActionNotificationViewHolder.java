/*
 * Binds an action notification to a list row: title, description, time, new marker, optional
 * subtitle, button label and progress state, and avatar. A button tap reports the row's current
 * adapter position to the callback given at construction. Each bind installs a completion listener
 * that resets the model's button state to Idle, so the next bind shows the default button. The
 * avatar comes from a URI, or else from a letter over a placeholder drawable chosen by the seed.
 */
package notifications;

import android.net.Uri;
import android.view.View;

import app.billing.ActionNotification;

import app.ui.binding.ActionItemBinding;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class ActionNotificationViewHolder extends BaseViewHolder {

    private final ActionItemBinding binding;
    private final Function2<Integer, Integer, Unit> actionListener;
    /**
     * Nine placeholders; bindAvatar picks one by taking a remainder modulo this size.
     */
    private final List<Integer> avatarResIds;

    public ActionNotificationViewHolder(
        ActionItemBinding binding,
        Function2<? super Integer, ? super Integer, Unit> onActionButtonClicked
    ) {
        super(binding.getRoot());
        this.binding = binding;
        this.actionListener = (Function2<Integer, Integer, Unit>) onActionButtonClicked;
        this.avatarResIds = CollectionsKt.listOf(
            R.drawable.ic_simple_avatar_1,
            R.drawable.ic_simple_avatar_2,
            R.drawable.ic_simple_avatar_3,
            R.drawable.ic_simple_avatar_4,
            R.drawable.ic_simple_avatar_5,
            R.drawable.ic_simple_avatar_6,
            R.drawable.ic_simple_avatar_7,
            R.drawable.ic_simple_avatar_8,
            R.drawable.ic_simple_avatar_9
        );

        // Installed once, but the position is looked up at click time, so recycled rows report
        // where they are now. This is -1 (RecyclerView.NO_POSITION) if the holder is not bound.
        binding.completeButton.setOnClickListener(view -> onClick(this, view));
    }

    private final void clearSubtitle() {
        binding.subtitle.setText(null);
        binding.subtitle.setVisibility(View.GONE);
    }

    private final void showSubtitle(String text) {
        binding.subtitle.setText(text);
        binding.subtitle.setVisibility(View.VISIBLE);
    }

    /**
     * When uri is null, seedSource must be non-empty, because StringsKt.first throws on an empty
     * string. Uppercasing with Locale.ROOT keeps the letter the same on every device locale.
     */
    private final void bindAvatar(Uri uri, String seedSource, long seed) {
        if (uri != null) {
            binding.avatar.setImageURI(uri, itemView.getContext());
            binding.avatarLetter.setVisibility(View.GONE);
        } else {
            int avatarIndex;
            binding.avatarLetter.setText(
                String.valueOf(StringsKt.first(
                    seedSource.toUpperCase(Locale.ROOT)
                ))
            );
            binding.avatarLetter.setVisibility(View.VISIBLE);
            // Pick a placeholder avatar from the seed, or from the text length when there is no seed
            if (seed != 0) {
                // The remainder keeps the seed's sign and abs is taken afterwards, giving 0–8:
                // seed -23 gives -23 % 9 = -5, so index 5 and the sixth avatar.
                avatarIndex = (int) Math.abs(seed % avatarResIds.size());
            } else {
                // The length is never negative: a 14-character description gives 14 % 9 = 5.
                avatarIndex = Math.abs(seedSource.length() % avatarResIds.size());
            }
            binding.avatar.setActualImageResource(avatarResIds.get(avatarIndex));
        }
    }

    /**
     * Any other state leaves the button as an earlier bind or the layout left it.
     */
    private final void applyButtonState(ProgressButton.ProgressButtonState state) {
        if (Intrinsics.areEqual(state, ProgressButton.ProgressButtonState.SuccessState.INSTANCE)) {
            binding.completeButton.setCompleteButtonState(false);
        } else if (Intrinsics.areEqual(state, ProgressButton.ProgressButtonState.Idle.INSTANCE)) {
            binding.completeButton.setDefaultButtonState();
        } else if (Intrinsics.areEqual(state, ProgressButton.ProgressButtonState.Loading.INSTANCE)) {
            binding.completeButton.setIndeterminateButtonState();
        }
    }

    public final void bind(final ActionNotification notification) {
        binding.title.setText(notification.getTitle());
        binding.description.setText(notification.getDescription());
        binding.time.setText(notification.getTime());

        binding.notificationNewIndicator.setVisibility(!notification.isShowed() ? View.VISIBLE : View.GONE);

        String subtitle = notification.getSubtitle();
        // An empty string is treated like null, so no blank subtitle line is shown.
        if (subtitle == null || subtitle.length() == 0) {
            clearSubtitle();
        } else {
            showSubtitle(subtitle);
        }

        String buttonName = notification.getButtonName();
        // A null name leaves the label from an earlier bind or the layout.
        if (buttonName != null) {
            binding.completeButton.setNormalText(buttonName);
        }

        // Replaced on every bind so completion writes to the notification currently shown. Only
        // the model is reset here; the view follows on the next bind.
        binding.completeButton.setOnCompleteListener(new Function0() {
            @Override
            public Object invoke() {
                resetButtonState();
                return Unit.INSTANCE;
            }

            public final void resetButtonState() {
                notification.setButtonState(ProgressButton.ProgressButtonState.Idle.INSTANCE);
            }
        });
        // Applied after the listener is set, so a state that completes at once still resets the
        // current notification.
        applyButtonState(notification.getButtonState());

        // The description serves as the source for the placeholder letter and the fallback index.
        bindAvatar(
            notification.getAvatarUri(),
            notification.getDescription(),
            notification.getSeed()
        );
    }

    private static final void onClick(ActionNotificationViewHolder holder, View view) {
        // The second argument is always null from this holder.
        holder.actionListener.invoke(holder.getBindingAdapterPosition(), null);
    }
}
