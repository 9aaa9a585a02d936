/*
 * Renders one quick-import source as a tappable tile with a logo and a label, and forwards taps to
 * a caller-supplied function along with that source. bind compares the item against each known
 * import-option singleton to pick resources, then installs a click listener that captures the
 * item.
 */
package app.host.holders;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ImportOptionType;

import app.ui.binding.QuickImportOptionContainerHolderBinding;

import app.util.ThemeUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class ImportOptionHolder extends BaseItemHolder<ImportOptionType> {

    private final QuickImportOptionContainerHolderBinding binding;
    /**
     * Invoked with the bound option on each tap of the container.
     */
    private final Function1<ImportOptionType, Unit> onClick;

    public ImportOptionHolder(QuickImportOptionContainerHolderBinding binding, Function1<? super ImportOptionType, Unit> onClick) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.binding = binding;
        // The cast is sound because a function that accepts any supertype of ImportOptionType also
        // accepts ImportOptionType itself, and it lets the field use the exact type.
        this.onClick = (Function1<ImportOptionType, Unit>) onClick;
    }

    @Override
    public void bind(@NonNull ImportOptionType item, boolean selected) {
        Intrinsics.checkNotNullParameter(item, "item");

        Context context = binding.getRoot().getContext();

        // Options are singleton objects, so these equality checks select exactly one branch; an
        // item that matches none leaves the logo and label as they were from the previous bind.
        if (Intrinsics.areEqual(item, ImportOptionType.AWS.INSTANCE)) {
            // The AWS logo is looked up through a theme attribute, so its drawable follows the
            // active theme, unlike the fixed drawables in the other branches.
            binding.logo.setImageDrawable(ContextCompat.getDrawable(context, ThemeUtils.getThemeAttrResourceId(context, R.attr.aws_logo)));
            binding.label.setText(context.getString(R.string.quick_import_aws_option_label));
        } else if (Intrinsics.areEqual(item, ImportOptionType.CSV.INSTANCE)) {
            binding.logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_csv_file));
            binding.label.setText(context.getString(R.string.quick_import_csv_option_label));
        } else if (Intrinsics.areEqual(item, ImportOptionType.DigitalOcean.INSTANCE)) {
            binding.logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_digital_ocean));
            binding.label.setText(context.getString(R.string.quick_import_digital_ocean_option_label));
        } else if (Intrinsics.areEqual(item, ImportOptionType.MobaXTerm.INSTANCE)) {
            binding.logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mobaxterm));
            binding.label.setText(context.getString(R.string.quick_import_mobaxterm_option_label));
        } else if (Intrinsics.areEqual(item, ImportOptionType.PuTTY.INSTANCE)) {
            binding.logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_putty));
            binding.label.setText(context.getString(R.string.quick_import_putty_option_label));
        } else if (Intrinsics.areEqual(item, ImportOptionType.SecureCRT.INSTANCE)) {
            binding.logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_securecrt));
            binding.label.setText(context.getString(R.string.quick_import_securecrt_option_label));
        } else if (Intrinsics.areEqual(item, ImportOptionType.SshConfig.INSTANCE)) {
            binding.logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file));
            binding.label.setText(context.getString(R.string.quick_import_ssh_config_option_label));
        }

        // The listener is replaced on every bind so that a reused tile reports the option it
        // currently shows, not one bound earlier.
        binding.container.setOnClickListener(view -> {
            onClick.invoke(item);
        });
    }
}
