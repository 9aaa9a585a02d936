/*
 * Shows a grid of keys supplied by KeyboardAdapter. Each tap appends a key to chosenKeys until
 * four are held, and backspace drops the last one. After every change showChosenKeys redraws the
 * four key slots and enables Save only when a key is chosen. Saving reads the stored groups,
 * places the new group 100 after the last group's position and adds it through
 * ShortcutsTrainDBAdapter. It then sets the flag on the activity-scoped CreateShortcutsViewModel
 * and dismisses the dialog.
 */
package shortcuts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter;
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;
import com.server.auditor.ssh.client.fragments.shortcuts.CreateShortcutsViewModel;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextViewBinder;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.ShortcutGroup;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.CreateShortcutsDialogBinding;
import kotlin.Unit;

/**
 * Picks up to four keys from the extra keyboard's keys and stores them as a new group after the
 * last one; the shortcuts list reloads through CreateShortcutsViewModel.
 */
public class AddShortcutDialog extends DialogFragment {

    /**
     * Caps chosenKeys and sets the grid's column count; the four key views used in showChosenKeys
     * match this cap.
     */
    private static final int MAX_KEYS = 4;

    private CreateShortcutsDialogBinding binding;
    private final List<String> chosenKeys = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CreateShortcutsDialogBinding.inflate(inflater, container, false);

        KeyboardAdapter keyboardAdapter = new KeyboardAdapter(this::onKeyChosen);
        keyboardAdapter.populateItems();
        binding.gridViewKeys.setLayoutManager(new GridLayoutManager(requireContext(), MAX_KEYS));
        binding.gridViewKeys.setAdapter(keyboardAdapter);

        binding.keyBackspace.setOnClickListener(view -> {
            if (!chosenKeys.isEmpty()) {
                chosenKeys.remove(chosenKeys.size() - 1);
                showChosenKeys();
            }
        });
        binding.cancel.setOnClickListener(view -> dismiss());
        binding.save.setOnClickListener(view -> save());
        showChosenKeys();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the dialog does not hold the view hierarchy after it is destroyed;
        // showChosenKeys must not run after this point.
        binding = null;
    }

    /**
     * Returns Unit because the adapter takes a Kotlin function; taps beyond the fourth key are
     * ignored and nothing is redrawn.
     */
    private Unit onKeyChosen(String key) {
        if (chosenKeys.size() < MAX_KEYS) {
            chosenKeys.add(key);
            showChosenKeys();
        }
        return Unit.INSTANCE;
    }

    private void showChosenKeys() {
        KeyTextView[] keyViews = {binding.keyEdit1, binding.keyEdit2, binding.keyEdit3, binding.keyEdit4};
        for (int i = 0; i < keyViews.length; i++) {
            // Slots past the chosen keys are bound with an empty label. Only the slot at index
            // chosenKeys.size() gets the last flag set: with two keys slot 2 is marked, and with
            // four keys no slot is.
            String key = i < chosenKeys.size() ? chosenKeys.get(i) : "";
            KeyTextViewBinder.bindKey("Non Terminal Light", keyViews[i], key, i, i == chosenKeys.size());
        }
        binding.save.setEnabled(!chosenKeys.isEmpty());
    }

    private void save() {
        if (chosenKeys.isEmpty()) {
            return;
        }
        ShortcutsTrainDBAdapter dbAdapter = AppComponent.getInstance().getShortcutsTrainDBAdapter();
        List<ShortcutsTrainDBModel> groups = dbAdapter.getItemList(null);
        // The last element of the list is taken as the end, so its position plus 100 places the
        // new group after it. For example, a last group at 300 gives 400, and with nothing stored
        // the new group starts at 0.
        double position = groups.isEmpty() ? 0 : groups.get(groups.size() - 1).getPosition() + 100;
        dbAdapter.add(new ShortcutsTrainDBModel(new ShortcutGroup(chosenKeys, position)));
        // Obtained from the activity's ViewModelProvider, so this is the same instance that other
        // fragments of the activity get.
        new ViewModelProvider(requireActivity()).get(CreateShortcutsViewModel.class)
                .getShortcutsCreate().setValue(true);
        dismiss();
    }
}
