/*
 * Reads and writes promotion-related flags in a key-value repository, one string key per flag.
 * Only the back-up-and-sync flag is written here; the others are read with defaults that apply
 * while their key is absent.
 */
package app.repo;

import android.content.SharedPreferences;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PromoPrefs {
    public static final Companion Companion = new Companion(null);

    private final InsensitiveKeyValueRepository repository;

    public PromoPrefs(InsensitiveKeyValueRepository keyValueRepository) {
        Intrinsics.checkNotNullParameter(keyValueRepository, "keyValueRepository");
        this.repository = keyValueRepository;
    }

    public final void markBackUpPressed() {
        SharedPreferences.Editor editor = this.repository.edit();
        Intrinsics.checkNotNull(editor, "editor");
        // Writes the same key hasPressedBackUpAndSync reads; apply saves in the background, and
        // nothing here ever resets the flag.
        editor.putBoolean("has_user_pressed_back_up_and_sync", true);
        editor.apply();
    }

    public final boolean hasDesktopDevicePromo() {
        return this.repository.getBoolean("promotions_has_desktop_device", false);
    }

    public final boolean shouldShowCreateTeamPromo() {
        // Defaults to true, so the promo shows until false is stored under this key.
        return this.repository.getBoolean("authorized_feature_show_create_team_promo", true);
    }

    public final boolean hasPressedBackUpAndSync() {
        return this.repository.getBoolean("has_user_pressed_back_up_and_sync", false);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
