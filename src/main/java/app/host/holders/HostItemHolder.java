/*
 * Binds one host row: header text from the host, an operating-system icon chosen by the host's OS
 * model type, and a footer built by a description formatter that is hidden when blank. The base
 * swivel holder receives the root view and listener, and bindItem fills the bound views.
 */
package app.host.holders;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.models.Host;

import app.database.HostContainer;
import app.database.ItemEventListener;
import app.hostmanager.HostDescriptionFormatter;
import app.ui.binding.NewHostsRecyclerItemBinding;

import icons.OsIconProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HostItemHolder extends BaseSwivelHolder<HostContainer> {

    public static final Companion Companion = new Companion(null);
    private final NewHostsRecyclerItemBinding binding;
    /**
     * One formatter per holder, reused across every bind.
     */
    private HostDescriptionFormatter formatter = new HostDescriptionFormatter();


    public HostItemHolder(@NonNull NewHostsRecyclerItemBinding binding, @NonNull ItemEventListener interactListener) {
        super(binding.getRootView(), interactListener);
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(interactListener, "interactListener");
        this.binding = binding;
    }

    @Override
    protected void bindItem(@NonNull HostContainer item, boolean selected) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The context from the swivel view is needed to resolve the icon drawable.
        Context context = swivelView.getContext();
        Host host = item.getHost();

        SpannableStringBuilder headerText = new SpannableStringBuilder(host.getHeaderText());
        binding.headerText.setText(headerText);
        binding.swivelCheck.getImageView().setImageDrawable(OsIconProvider.getOsIcon(host.getOsModelType()).getDrawable(context));
        // An empty string is passed as the formatter's second argument, and the returned text
        // decides the footer's visibility below.
        SpannableStringBuilder footerText = formatter.format(host, "");
        binding.footerText.setText(footerText);

        // Visibility is set in both branches because the same views are rebound for other hosts,
        // so a footer hidden for one host would otherwise stay hidden for the next.
        if (TextUtils.isEmpty(footerText)) {
            binding.footerText.setVisibility(View.GONE);
        } else {
            binding.footerText.setVisibility(View.VISIBLE);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
