package com.server.auditor.ssh.client.widget;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.server.auditor.ssh.client.R;

/**
 * Tells that the item being edited has changes not yet synced. The editor swaps its menu item to
 * the attention icon while the sheet is up; the item's icon from before is put back on dismiss.
 */
public class UnsyncedBottomSheet extends BottomSheetDialogFragment {

    private final String title;
    private final MenuItem menuItem;
    private final Drawable previousIcon;

    public UnsyncedBottomSheet(String title, MenuItem menuItem) {
        this.title = title;
        this.menuItem = menuItem;
        this.previousIcon = menuItem != null ? menuItem.getIcon() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unsynced_bottom_sheet, container, false);
        ((TextView) view.findViewById(R.id.unsynced_title)).setText(title);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (menuItem != null && previousIcon != null) {
            menuItem.setIcon(previousIcon);
            previousIcon.setAlpha(255);
        }
    }
}
