/*
 * An activity that shows the chain_hosts_flow navigation graph inside activity_entity_editor. The
 * intent can pick the theme through an int extra, and all intent extras are passed on as arguments
 * to the graph's start destination.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Intent;
import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EntityEditor extends TransparentStatusBarActivity {
    /**
     * The companion has no members besides its constructors.
     */
    public static final EntityEditor.EntityEditorCompanion Companion = new EntityEditor.EntityEditorCompanion(null);
    private NavController navController;

    public static final class EntityEditorCompanion {
        private EntityEditorCompanion() {
        }

        public EntityEditorCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    protected int getThemeMode() {
        int defaultTheme = super.getThemeMode();
        Intent intent = getIntent();
        // A missing intent or a missing "extraTheme" extra both fall back to the inherited theme
        // mode.
        return intent != null ? intent.getIntExtra("extraTheme", defaultTheme) : defaultTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and passed unchanged to setGraph; null extras are allowed.
        Bundle extras = getIntent().getExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity_editor);
        NavController navController = Navigation.findNavController(this, R.id.entity_edit_content);
        this.navController = navController;
        if (navController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
        }
        // The navigation controller is found in entity_edit_content, which must exist in the
        // layout just set.
        navController.setGraph(R.navigation.chain_hosts_flow, extras);
    }
}
