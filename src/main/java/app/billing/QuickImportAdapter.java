/*
 * Shows an ordered list of quick-import steps in a RecyclerView, one row per QuickImportStep.
 * setInstructions replaces the adapter's list and refreshes every row. onBindViewHolder hands each
 * row its step and a 1-based step number taken from its position. StepViewHolder.bind picks the
 * row's icon from that number and its title from the kind of step. For a ChooseFilesStep it defers
 * to resolveOptionTitle, which builds the title from the step's import option type.
 */
package app.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ImportOptionType;
import com.server.auditor.ssh.client.models.QuickImportStep;

import app.util.ThemeUtils;
import app.ui.binding.StepItemBinding;

import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class QuickImportAdapter
        extends RecyclerView.Adapter<QuickImportAdapter.StepViewHolder> {

    /**
     * Has no members and cannot be built from outside; its single instance is the static Companion
     * field below.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter; it keeps the
     * binding so bind can reach stepIcon and stepTitle directly.
     */
    public final class StepViewHolder extends RecyclerView.ViewHolder {
        private final StepItemBinding binding;

        public StepViewHolder(StepItemBinding stepItemBinding) {
            // The binding's root becomes the holder's itemView, which RecyclerView reuses for
            // different positions over time.
            super(stepItemBinding.getRoot());
            binding = stepItemBinding;
        }

        /**
         * AWS and DigitalOcean share one "configure credentials" title filled with their own
         * label, and the five file-based options share a fixed title. Any other option type ends
         * in NoWhenBranchMatchedException being thrown, so a new ImportOptionType must be added here before it can appear
         * in a ChooseFilesStep.
         */
        private final String resolveOptionTitle(Context context, ImportOptionType importOptionType) {
            // Option types are matched by equality against their INSTANCE objects, not by class.
            if (Objects.equals(importOptionType, ImportOptionType.AWS.INSTANCE)) {
                String optionLabel = context.getString(R.string.quick_import_aws_option_label);
                return context.getString(R.string.quick_import_step_configure_credentials, optionLabel);
            }
            if (Objects.equals(importOptionType, ImportOptionType.DigitalOcean.INSTANCE)) {
                String optionLabel = context.getString(R.string.quick_import_digital_ocean_option_label);
                return context.getString(R.string.quick_import_step_configure_credentials, optionLabel);
            }
            // A match on any of these five kinds gives the same title, and that format string
            // takes no label argument.
            boolean fileBasedOption =
                    Objects.equals(importOptionType, ImportOptionType.CSV.INSTANCE)
                            || Objects.equals(importOptionType, ImportOptionType.MobaXTerm.INSTANCE)
                            || Objects.equals(importOptionType, ImportOptionType.PuTTY.INSTANCE)
                            || Objects.equals(importOptionType, ImportOptionType.SecureCRT.INSTANCE)
                            || Objects.equals(importOptionType, ImportOptionType.SshConfig.INSTANCE);
            if (fileBasedOption) {
                return context.getString(R.string.quick_import_step_choose_files_to_import);
            }
            throw new NoWhenBranchMatchedException();
        }

        /**
         * stepNumber arrives 1-based from onBindViewHolder; for example, position 0 arrives as 1
         * and gets firstBallImage, while position 4 arrives as 5 and gets ic_circle.
         */
        public final void bind(int stepNumber, QuickImportStep quickImportStep) {
            Context context = binding.getRoot().getContext();
            // Numbered ball icon for the first four steps, a plain circle afterwards
            int ballDrawableRes;
            if (stepNumber == 1) {
                ballDrawableRes = ThemeUtils.getThemeAttrResourceId(context, R.attr.firstBallImage);
            } else if (stepNumber == 2) {
                ballDrawableRes = ThemeUtils.getThemeAttrResourceId(context, R.attr.secondBallImage);
            } else if (stepNumber == 3) {
                ballDrawableRes = ThemeUtils.getThemeAttrResourceId(context, R.attr.thirdBallImage);
            } else if (stepNumber != 4) {
                ballDrawableRes = R.drawable.ic_circle;
            } else {
                ballDrawableRes = ThemeUtils.getThemeAttrResourceId(context, R.attr.fourthBallImage);
            }

            // Each branch yields a drawable resource id, so one getDrawable call covers both the
            // themed and the plain icon.
            binding.stepIcon.setImageDrawable(ContextCompat.getDrawable(context, ballDrawableRes));

            // Singleton steps are matched by equality, but ChooseFilesStep carries an option type,
            // so it is matched with instanceof and cast to read that type. A step that matches no
            // branch leaves stepTitle as it was.
            if (Objects.equals(quickImportStep, QuickImportStep.CreateAccountStep.INSTANCE)) {
                binding.stepTitle.setText(context.getString(R.string.quick_import_step_create_account));
            } else if (Objects.equals(quickImportStep, QuickImportStep.DownloadDesktopAppStep.INSTANCE)) {
                binding.stepTitle.setText(context.getString(R.string.quick_import_step_download_desktop_app));
            } else if (Objects.equals(quickImportStep, QuickImportStep.OpenDesktopAppStep.INSTANCE)) {
                binding.stepTitle.setText(context.getString(R.string.quick_import_step_open_desktop_app));
            } else if (quickImportStep instanceof QuickImportStep.ChooseFilesStep) {
                TextView textView = binding.stepTitle;
                // A NoWhenBranchMatchedException from resolveOptionTitle propagates out of bind
                // and onBindViewHolder.
                textView.setText(resolveOptionTitle(context, ((QuickImportStep.ChooseFilesStep) quickImportStep).getImportOptionType()));
            } else if (Objects.equals(quickImportStep, QuickImportStep.SyncDataStep.INSTANCE)) {
                binding.stepTitle.setText(context.getString(R.string.quick_import_step_sync_data));
            } else if (Objects.equals(quickImportStep, QuickImportStep.UpgradeToProStep.INSTANCE)) {
                binding.stepTitle.setText(context.getString(R.string.quick_import_step_upgrade_to_pro));
            }
        }
    }

    /**
     * Owned by the adapter and changed only through setInstructions; its order is the on-screen
     * order and its size is getItemCount.
     */
    private final ArrayList<QuickImportStep> instructions = new ArrayList<>();

    @Override
    public void onBindViewHolder(StepViewHolder StepViewHolder, int position) {
        // position is 0-based, so adding one gives the step number that is shown.
        QuickImportStep quickImportStep = instructions.get(position);
        StepViewHolder.bind(position + 1, quickImportStep);
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the row to the list itself; the parent
        // is still passed so the row's layout params are built for it.
        StepItemBinding binding = StepItemBinding.inflate(layoutInflater, viewGroup, false);
        return new StepViewHolder(binding);
    }

    public final void setInstructions(List<? extends QuickImportStep> newInstructions) {
        // Refills the adapter's own list instead of keeping the caller's, so later changes to the
        // passed list do not reach the adapter until this is called again.
        instructions.clear();
        instructions.addAll(newInstructions);
        // A full refresh rebinds every row, so step numbers and icons are recomputed from the new
        // order.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return instructions.size();
    }
}
