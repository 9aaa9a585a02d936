/*
 * Keeps a persisted set of notification ids whose action has been forced, stored as one JSON
 * string in a key-value repository. No list is cached between calls: each query reloads and parses
 * that string, and markForcedAction reads, appends and writes back the whole list.
 */
package startup;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ForcedActionStore {
    private final Gson jsonConverter;
    private final InsensitiveKeyValueRepository keyValueRepository;

    public ForcedActionStore(InsensitiveKeyValueRepository keyValueRepository, Gson jsonConverter) {
        Intrinsics.checkNotNullParameter(keyValueRepository, "keyValueRepository");
        Intrinsics.checkNotNullParameter(jsonConverter, "jsonConverter");
        this.keyValueRepository = keyValueRepository;
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns the stored ids, or an empty list when the key is missing or empty, or when its JSON
     * fails to parse or cast.
     */
    private ArrayList<Integer> loadForcedActionIds() {
        ArrayList<Integer> runIds = new ArrayList<>();

        try {
            String json = this.keyValueRepository.getString("key_notifications_forced_action_ids", null);
            if (json == null) {
                // Gson yields null for empty input, and the null check below turns that into the
                // empty default.
                json = "";
            }

            ForcedActionIds ids = jsonConverter.fromJson(json, ForcedActionIds.class);
            if (ids != null && ids.getIds() != null) {
                runIds = ids.getIds();
            }
        } catch (ClassCastException | JsonSyntaxException | NullPointerException e) {
            // do nothing
        }

        return runIds;
    }

    private void saveForcedActionIds(ArrayList<Integer> ids) {
        SharedPreferences.Editor editor = keyValueRepository.edit();
        Intrinsics.checkNotNull(editor, "editor");

        editor.putString("key_notifications_forced_action_ids", jsonConverter.toJson(new ForcedActionIds(ids)));
        // apply() queues the write asynchronously, so a failed write is not reported here.
        editor.apply();
    }

    public final boolean isForcedAction(int notificationId) {
        return loadForcedActionIds().contains(notificationId);
    }

    /**
     * Adds the id only if it is absent, so the list never holds duplicates: with [3] stored,
     * marking 5 saves [3, 5], and marking 3 again writes nothing.
     */
    public final void markForcedAction(int notificationId) {
        if (!isForcedAction(notificationId)) {
            ArrayList<Integer> ids = loadForcedActionIds();
            ids.add(notificationId);
            saveForcedActionIds(ids);
        }
    }
}
